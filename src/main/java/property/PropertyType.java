package property;

import com.renletro.rdcp.engine.EngineContext;

/**
 * 配置属性类型接口
 */
public interface PropertyType {
	/**
	 * 转换属性模板为值
	 * 
	 * @param v
	 *            属性值
	 * @param engineContext
	 *            引擎上下文对象
	 * @return 最终属性值
	 */
	Object convert(PropertyValue v, EngineContext engineContext);

	/**
	 * 获取属性类型显示名称
	 */
	String getDisplayName();

	/**
	 * 获取属性类型键
	 */
	String getKey();
}

/*
 * Renders a property's template with FreeMarker and returns the output string as the converted
 * value. ScriptType reuses render and then rewrites its output.
 */
package property;

import template.InvokeElementMethod;
import template.PropertyMethod;
import template.SectorDirective;

import com.renletro.foundation.utils.StringHashMap;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import com.renletro.rdcp.engine.EngineContext;

import java.util.Map;

/**
 * <p>
 * Title: FreeMarker属性类型
 * <p>
 * Description: FreeMarker属性类型
 */
public class FreeMarkerType implements PropertyType {
	@Override
	public final Object convert(final PropertyValue v,
								final EngineContext engineContext) {
		return render(v, engineContext);
	}

	@Override
	public String getDisplayName() {
		return "FreeMarker属性";
	}

	@Override
	public String getKey() {
		return "freemarker";
	}

	/**
	 * The shared variables are installed on every call so the template can use property, sector
	 * and invoke; the invoke object is created anew on each call and removed again in finally.
	 */
	public String render(final PropertyValue v,
						 final EngineContext engineContext) {
		// 初始化模板解释器
		FreeMarkerUtil.init();
		// 设置共享变量
		FreeMarkerUtil.setSharedVariable("property", PropertyMethod.getInstance());
		FreeMarkerUtil.setSharedVariable("sector", SectorDirective.getInstance());
		FreeMarkerUtil.setSharedVariable("invoke", new InvokeElementMethod());

		try {
			// 准备模板变量
			final Map data = new StringHashMap(true);
			// _cxt is the engine context and _config is the config on top of PropertyMethod's
			// stack, which is null when nothing has been pushed.
			data.put("_cxt", engineContext);
			data.put("_page", null);
			data.put("_config", PropertyMethod.currentConfig());

			// 解释模板
			return FreeMarkerUtil.render(v.getTemplate(), data);
		} catch (Exception ex) {
			throw new RuntimeException("处理属性 [" + v.getName() + "] 失败", ex);
		} finally {
			FreeMarkerUtil.removeSharedVariable("invoke");
		}
	}
}

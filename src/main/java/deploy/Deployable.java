package deploy;

import com.renletro.framework.module.runtime.RuntimeModule;

/**
 * 用于声明这是一个可部署的对象.
 */
public interface Deployable extends DeployComponent {
	/**
	 * 开始部署或配置这个组件，不接受任何参数
	 */
	public void deploy();
	
	/**
	 * 使用所属模块部署这个组件
	 */
	public void deployWith(RuntimeModule ownerModule);
}

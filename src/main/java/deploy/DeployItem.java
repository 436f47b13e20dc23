package deploy;

/**
 * 模块 addons 中声明的类，由 RuntimeModule 按其实现的接口归类
 */
public interface DeployItem {
}

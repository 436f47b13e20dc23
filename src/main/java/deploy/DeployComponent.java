package deploy;

/**
 * 模块的组件
 */
public interface DeployComponent extends DeployItem {
}

package deploy;

/**
 * 模块的部署监听
 */
public interface DeployListener extends DeployItem {
}

package deploy;

/**
 * 声明这是一个可被部署的组件
 */
public interface DeployMarker extends DeployComponent {
}

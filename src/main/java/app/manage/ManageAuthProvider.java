/*
 * Supplies the management service's signature inputs: the secret and server name come from the
 * MANAGE config section and default to empty strings, and the request time comes from the JSON
 * header.
 */
package app.manage;

import R.ServiceConfig;
import app.protocol.JsonPacket;
import app.protocol.Packet;

/**
 * <code>ManageAuthProvider</code>
 * <p>
 * 系统管理服务存取认证
 */
public final class ManageAuthProvider extends AuthChecker {

    @Override
    final String getSecret() {
        return ServiceConfig.getString("MANAGE", "SECRET", "");
    }
    @Override
    final String getRequestTime(Packet packet) {
            return ((JsonPacket) packet).getTime();
    }
    @Override
    final String getServerName() {
        return ServiceConfig.getString("MANAGE", "SERVER", "");
    }

}

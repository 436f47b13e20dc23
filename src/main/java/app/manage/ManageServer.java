/*
 * Registers ReplyTimestamper as processor and ManageAuthProvider as validator for command 6 in the
 * global registry. It then starts a 30-worker TcpServer on SERVICE/MANAGE_PORT, default 6001.
 */
package app.manage;

import R.ServiceConfig;
import app.server.HandlerRegistry;
import app.server.TcpServer;

/**
 * <code>ManageServer</code>
 * <p>
 * 系统管理分机服务
 */
public final class ManageServer {

    private TcpServer server;

    public final void start() {
        HandlerRegistry.registerProcessor((byte) 6, new ReplyTimestamper());
        
        HandlerRegistry.registerValidator((byte) 6, new ManageAuthProvider());
        
        server = new TcpServer(30);
        server.start(ServiceConfig.getInt("SERVICE", "MANAGE_PORT", 6001));
    }

    public final void stop() {
        if (server != null) {
            server.stop();
        }
        server = null;
    }
}

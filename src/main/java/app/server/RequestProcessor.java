/*
 * Turns a validated request packet into the reply to send, or into null when no reply should be
 * sent.
 */
package app.server;

import app.protocol.Packet;

/**
 * <code>RequestProcessor</code>
 * <p>
 * 数据请求处理过程接口
 */
public interface RequestProcessor {

    Packet process(Packet packet);

}

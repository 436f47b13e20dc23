/*
 * Answers command 6 with a command 7 JSON reply whose header code is the validation result; only
 * on success does the body carry RECEIVE_TIME, the server clock in milliseconds.
 */
package app.manage;

import app.protocol.JsonPacket;
import app.protocol.Packet;
import app.server.HandlerRegistry;
import app.server.RequestProcessor;

/**
 * <code>ReplyTimestamper</code>
 * <p>
 * 回复收到请求的时间
 */
public final class ReplyTimestamper implements RequestProcessor {

    public ReplyTimestamper() {
    }

    @Override
    public final Packet process(Packet packet) {
        final int r = HandlerRegistry.validate(packet);
        return r != 0 ?
                new JsonPacket().setCode(r)
                        .setCommand((byte) 7)
            : new JsonPacket().setCode(0)
                .putBodyValue("RECEIVE_TIME", System.currentTimeMillis())
                .setCommand((byte) 7);
    }
}

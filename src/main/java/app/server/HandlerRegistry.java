/*
 * Global dispatch tables keyed by command byte: validators decide whether a packet may proceed,
 * and processors turn it into a reply. Servers register handlers at start-up and connection
 * handlers look them up for each packet, so registering a command again replaces its earlier
 * handler.
 */
package app.server;

import app.protocol.Packet;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>HandlerRegistry</code>
 * <p>
 * 系统命令执行器
 */
public final class HandlerRegistry {

    private static Map processors = new HashMap();
    private static Map validators = new HashMap();
    private static Map smsProcessors = new HashMap();

    public HandlerRegistry() {
    }

    public static Packet process(Packet packet) {
        if (packet == null) {
            return null;
        }

        // The byte command is autoboxed to Byte, matching the keys stored by the register methods.
        final RequestProcessor p = (RequestProcessor) processors.get(packet.getCommand());
        return p == null ? null : p.process(packet);
    }

    /**
     * 为请求中特定的命令注册合法性验证执行器
     *
     * @param command   待注册的命令
     * @param validator 验证执行器
     */
    public static void registerValidator(byte command, RequestValidator validator) {
        validators.put(command, validator);
    }

    /**
     * 为请求中特定的命令注册处理过程执行器
     *
     * @param command      待注册的命令
     * @param processor    处理过程执行器
     */
    public static void registerProcessor(byte command, RequestProcessor processor) {
        processors.put(command, processor);
    }

    /**
     * 验证请求的合法性
     *
     * @param packet Data request packet
     * @return 如果返回 -1 表示请求为 NULL，0 表示验证通过，其他情况表示验证失败
     */
    public static int validate(Packet packet) {
        if (packet == null) {
            return -1;
        }

        final RequestValidator validator = (RequestValidator) validators.get(packet.getCommand());
        // Commands without a validator pass with 0.
        return validator == null ? 0 : validator.validate(packet);
    }

}

/*
 * Packet variant whose body is a JSON tree held as a ConfigItem, with a head object (code, key,
 * time, message) and an optional body object. setBody parses incoming bytes into that tree and
 * getBody serializes it back, so Packet.toBytes frames the JSON text like any binary body. Setters
 * return this for chaining.
 */
package app.protocol;

import config.ConfigItem;
import config.ConfigParser;

import com.renletro.idcardreader.util.Logger;

import java.io.UnsupportedEncodingException;

/**
 * <code>JsonPacket</code>
 * <p>
 * 采用JSON数据格式的请求数据包
 */
public final class JsonPacket extends Packet {

    /**
     * Always UTF-8, since the only public constructor passes that value.
     */
    private String charset = "UTF-8";

    private ConfigItem json = new ConfigItem();

    public JsonPacket() {
        this("UTF-8");
    }

    private JsonPacket(String encoding) {
        this.charset = encoding;
    }

    private ConfigItem getHeader() {
        // The head is created on first access, so even a getter such as getCode adds an empty head
        // to the tree.
        ConfigItem header = json.getItem("head");
        if (header == null) {
            header = new ConfigItem();
            json.put("head", header);
        }
        return header;
    }

    private ConfigParser getBodyObject() {
        // Returns null when there is no body. A body that is a ConfigParser other than ConfigItem
        // is refused by putBodyValue and getBodyValue with a RuntimeException.
        return (ConfigParser) json.get("body");
    }

    public final JsonPacket setCode(int code) {
        getHeader().put("code", code);
        return this;
    }

    public final JsonPacket setKey(String key) {
        getHeader().put("key", key);
        return this;
    }

    public final JsonPacket setTime(String time) {
        getHeader().put("time", time);
        return this;
    }

    public final JsonPacket setMessage(String msg) {
        getHeader().put("message", msg);
        return this;
    }

    public final JsonPacket putBodyValue(String key, Object value) {

        ConfigParser body = getBodyObject();
        if (body == null) {
            body = new ConfigItem();
            json.put("body", body);
        }

        if (body instanceof ConfigItem) {
            ((ConfigItem) body).put(key, value);
        } else {
            throw new RuntimeException("不能将值设置到 JSONArray 对象");
        }

        return this;
    }

    @Override
    public final boolean isBinary() {
        return false;
    }

    @Override
    public final Packet setBody(byte... bytes) {
        try {
            // Replaces the whole tree, header included, with the parsed text.
            json = ConfigParser.parse(new String(bytes, charset));

        } catch (final UnsupportedEncodingException e) {
            Logger.error("", e);
        }
        return this;
    }

    public final Object getBodyValue(String key) {
        Object result = null;

        ConfigParser body = getBodyObject();
        if (body == null) {
            result = null;

        } else if (body instanceof ConfigItem) {
            result = ((ConfigItem) body).get(key);

        } else {
            throw new RuntimeException("不能从 JSONArray 对象获取值");
        }

        return result;
    }

    @Override
    public final byte[] getBody() {

        byte[] result = null;
        try {
            result = json.toString().getBytes(charset);
        } catch (final UnsupportedEncodingException e) {
            Logger.error("", e);
            // On an encoding failure the packet goes out with an empty body rather than null.
            result = new byte[0];
        }
        return result;
    }

    public final Integer getCode() {
        return getHeader().getInteger("code");
    }

    public final String getKey() {
        return getHeader().getString("key");
    }

    public final String getMessage() {
        return getHeader().getString("message");
    }

    public final String getTime() {
        return getHeader().getString("time");
    }

}

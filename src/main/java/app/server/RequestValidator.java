package app.server;

import app.protocol.Packet;

/**
 * <code>RequestValidator</code>
 * <p>
 * 数据请求合法性验证接口
 * <p>
 * 返回 0 表示验证通过，否则表示验证失败
 */
public interface RequestValidator {

	public int validate(Packet packet);

}

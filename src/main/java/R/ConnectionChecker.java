package R;

/**
 * 验证SOCKET连接是否有效
 *
 */
public interface ConnectionChecker {
    /**
     * 验证已有的连接是否有效
     *
     * @param conn SOCKET连接
     *
     * @return 是否有效
     */
    boolean check(SocketConnection conn);
}

/*
 * Validates the wrapped connection by running SELECT 1 through QueryRunner, with this wrapper
 * itself as the connection, whenever check() is called.
 */
package dialect.limit;

import app.pool.WrappedConnection;

import com.renletro.foundation.dbutil.QueryRunner;

import java.sql.Connection;

/**
 * 通过执行 SELECT 1 验证连接的连通性。
 */
public final class ConnectionValidator extends WrappedConnection {

    public ConnectionValidator(Connection con) {
	super(con);
    }

    @Override
    protected final void check() {
    	QueryRunner.query(this, "SELECT 1", null);
    }

}

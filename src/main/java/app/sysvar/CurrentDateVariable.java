/*
 * Supplies the database's current timestamp, using a query chosen by the DBMS type that DBManager
 * reports.
 */
package app.sysvar;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.framework.core.LogUtil;
import com.renletro.framework.var.ValueSupplier;

/**
 * 获取当前日期
 *
 */
public final class CurrentDateVariable implements ValueSupplier {

    /**
     * 获取当前值
     *
     * @return 数据库当前日期
     */
    @Override
    public final Object get() {
        try {
            String sql;
            switch (DBManager.getDbmsType()) {
                case 1: // MySQL
                    sql = "SELECT NOW()";
                    break;
                case 4: // DB2
                    sql = "SELECT CURRENT TIMESTAMP  FROM SYSIBM.SYSDUMMY1";
                    break;
                // Any other DBMS type gets the DUAL form, and query or connection errors are
                // logged and give null.
                default:
                    sql = "SELECT SYSDATE FROM DUAL";
            }
            return QueryRunner.query(sql, QueryRunner.COLUMN_HANDLER);
        } catch (Exception ex) {
            LogUtil.errorWithCause("获取当前日期失败", ex);
            return null;
        }
    }
}

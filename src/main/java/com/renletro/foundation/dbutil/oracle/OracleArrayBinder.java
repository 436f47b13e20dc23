/*
 * Static helpers for Oracle-specific JDBC work. One fetches the next value of a named sequence and
 * creates the sequence if the first query fails. The other binds a Java string array to a
 * statement parameter as an Oracle ARRAY of the database type T_VARCHAR. Checked exceptions from
 * either path are rethrown unchanged without being declared.
 */
package com.renletro.foundation.dbutil.oracle;

import com.renletro.foundation.dbutil.QueryRunner;

import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

import org.apache.commons.logging.LogFactory;

public class OracleArrayBinder
{

    public OracleArrayBinder()
    {
    }

    /**
     * Returns the next value of the sequence, creating the sequence first if the query fails.
     */
    public static long nextSequenceValue(String seqName)
    {
        String sql4InitQuery = "SELECT " + seqName + ".NEXTVAL FROM DUAL";
        String sql4CreateSeq = "CREATE SEQUENCE " + seqName + " START WITH 1 " + "INCREMENT BY 1 " + "MINVALUE 1 NOCACHE NOCYCLE NOORDER ";
        try
        {
            return ((Long)QueryRunner.query(sql4InitQuery, QueryRunner.OBJECT_HANDLER)).longValue();
        }
        catch(Exception ex)
        {
        
            // Any failure of the first query, not only a missing sequence, leads to a CREATE
            // SEQUENCE attempt; a freshly created sequence starts at 1, so the retry then returns
            // 1.
            try
            {
                QueryRunner.update(sql4CreateSeq);
                return ((Long)QueryRunner.query(sql4InitQuery, QueryRunner.OBJECT_HANDLER)).longValue();
            }
            catch(Exception retryEx)
            {
                // The first failure is the one rethrown, with the retry failure attached as
                // suppressed.
                ex.addSuppressed(retryEx);
                throw sneakyThrow(ex);
            }
        }
        
    }

    public static void bindStringArray(int paramIndex, PreparedStatement pstmt, String paramValues[])
    {
        try
        {
            Connection connection = pstmt.getConnection();
            ArrayDescriptor arrayDesc = ArrayDescriptor.createDescriptor("T_VARCHAR", connection);
            pstmt.setArray(paramIndex, new ARRAY(arrayDesc, connection, paramValues));
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    static 
    {
        LogFactory.getLog(OracleArrayBinder.class);
    }
}

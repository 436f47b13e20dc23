/*
 * Calls a stored procedure with a TypedValue built from 2 as its one parameter, then prints that
 * value's getValue.
 */
package com.renletro.test;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.TypedValue;

public class OutParamTest {
    public static void main(String[] args) {
        TypedValue val = TypedValue.of(2);

        QueryRunner.callProcedure("{call Pro_agent_imp_number(?)}", new Object[] { val }, null);

        System.out.println(val.getValue());
    }
}

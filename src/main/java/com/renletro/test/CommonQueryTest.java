/*
 * Loads query definitions and a script root from paths relative to the working directory, then
 * runs the named query Q_SCRIPT_PROCESSOR from test/Q_Test.xml with no parameters in a default
 * context and prints the formatted result.
 */
package com.renletro.test;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.utils.ToString;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryConfig;
import com.renletro.framework.commonquery.proc.ScriptProcessor;

import java.util.HashMap;

public class CommonQueryTest {
    public static void main(String[] args) throws DbException {
        // Both roots are set before the query runs, since the named lookup and its script
        // processing read them.
        QueryConfig.init("3100_源代码/WebRoot/WEB-INF/querys");

        QueryContext context = QueryContext.createDefault();
        ScriptProcessor.setScriptRoot("3100_源代码/WebRoot/WEB-INF/scripts");

        Object obj = CommonQueryHelper.executeNamedWithContext("test/Q_Test.xml",
                "Q_SCRIPT_PROCESSOR", new HashMap(), context);

        System.out.println(ToString.format(obj));
    }
}

/*
 * Drives DBLoger by hand. main sets the log user id to 1, enables logging for SYS_V_VISIT_ITEM,
 * and then runs a DELETE through QueryRunner and prints the returned row count. The static fields
 * hold per-thread slots, a DDL writer and a sequence-name map.
 */
package com.renletro.foundation.dbutil.log;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.meta.TableDdlBuilder;
import com.renletro.foundation.dbutil.meta.TableDdlWriter;
import com.renletro.foundation.utils.StringHashMap;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TableUpdateLogger {

    /**
     * This logger is created under DBLoger's class, so its messages go to that category.
     */
    private static Log log = LogFactory.getLog(DBLoger.class);

    private static ThreadLocal logInfos = new ThreadLocal();

    private static ThreadLocal logUserName = new ThreadLocal();

    private static TableDdlWriter ddlWriter = new TableDdlBuilder();

    private static StringHashMap createdSequences = new StringHashMap(true);

    public static void main(String[] args) throws IOException, ClassNotFoundException {
        DBLoger.setUserId(Long.valueOf(1));
        DBLoger.enableLog("SYS_V_VISIT_ITEM");
        // Oracle accepts DELETE without FROM. The statement goes through QueryRunner's overload
        // that takes no connection.
        int size = QueryRunner.update("DELETE SYS_V_VISIT_ITEM WHERE ID>=52");
        System.out.println("共删除" + size + "条记录");
    }

}

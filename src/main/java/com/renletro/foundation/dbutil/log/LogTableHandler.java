/*
 * Registers tables for change logging while a SAX parser walks a configuration document. For each
 * table element, startElement saves its types attribute and clears any earlier name, characters
 * gathers the element's text as the table name, and endElement hands that name to DBLoger. The
 * three callbacks share tableName and eventTypes and depend on the parser calling them in document
 * order.
 */
package com.renletro.foundation.dbutil.log;

import com.renletro.foundation.utils.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Description:用于处理配置文件中的table元素，注册需要记录日志的表
 * </p>
 * 
 */
final class LogTableHandler extends DefaultHandler {

    /**
     * 用于暂存表名
     */
    private String tableName = null;

    /**
     * table元素的types属性
     */
    private String eventTypes = null;

    /**
     * 构造一个LogTableHandler
     */
    private LogTableHandler() {
        super();
    }

    /**
     * 供同包中的类构造LogTableHandler
     */
    LogTableHandler(byte unused) {
        // The byte argument is not read; this only delegates to the private constructor.
        this();
    }

    /**
     * 解析标签内容，暂存为表名
     */
    @Override
    public final void characters(char ch[], int start, int length) {
        // Each call appends to the stored text, so tableName holds all character runs of the
        // table element seen before endElement.
        tableName = (tableName == null ? "" : tableName) + new String(ch, start, length);
    }

    /**
     * table标签结束时按types属性注册日志记录表
     */
    @Override
    public final void endElement(String uri, String lname, String qname) {

        // The element name is matched case-insensitively, and a table element with empty text
        // registers nothing.
        if ("table".equalsIgnoreCase(qname) && !StringUtil.isEmpty(tableName)) {
           try {
                if (StringUtil.isEmpty(eventTypes)) {
                    DBLoger.enableLog(tableName.trim());
                } else {
                    // The types value is split on commas and each entry is trimmed, so "insert,
                    // delete" registers codes 0 and 2, and any other entry is skipped.
                    for (String eventType : eventTypes.trim().split(",")) {
                        if (eventType.trim().equalsIgnoreCase("insert")) {
                            DBLoger.enableLog(tableName.trim(), 0);
                        } else if (eventType.trim().equalsIgnoreCase("update")) {
                            DBLoger.enableLog(tableName.trim(), 1);
                        } else if (eventType.trim().equalsIgnoreCase("delete")) {
                            DBLoger.enableLog(tableName.trim(), 2);
                        }
                    }
                }
            } catch (Exception ex) {
                // A failed registration is logged and swallowed, so parsing continues with the
                // next table.
                DBLoger.log.error("注册日志记录表失败", ex);
            }
        }
    }

    /**
     * 处理标签，如果是table,则记录其types属性
     * 
     * @param uri
     *            命名空间
     * @param lname
     *            不包含命名空间的标签名
     * @param qname
     *            含命名空间的标签名
     * @param attributes
     *            标签属性列表
     */
    @Override
    public final void startElement(String uri, String lname, String qname, Attributes attributes) {
        if ("table".equalsIgnoreCase(qname)) {
            this.eventTypes = attributes.getValue("types");
            // This clears text left from an earlier table, since characters appends to whatever is
            // already stored.
            this.tableName = null;
        }
    }
}

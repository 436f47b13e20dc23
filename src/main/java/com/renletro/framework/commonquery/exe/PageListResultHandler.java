/*
 * Converts a result set into a paging-grid JSON document and writes it to the response writer, or
 * builds it in a StringWriter and returns the text. The document holds a success header, then a
 * body with page, total and records from the page request, a colName array and a rows array. Each
 * row carries an id and a cell array, and an optional userdata object comes from a second sum
 * query. Cell text comes from the PageListExecutor found in the context, which is given the column
 * metadata before any row is formatted. The context comes from the constructor, or else from
 * PageListExecutor.getContext() at conversion time.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.Query;
import com.renletro.framework.commonquery.config.QueryArgs;
import report.paging.PageRequest;

import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

final class PageListResultHandler implements RowConverter
{

    /**
     * Set only by the one-argument constructor. Once set, the stored context is used even if it is
     * null, with no fallback lookup.
     */
    private boolean contextProvided = false;
    private QueryContext context;

    public PageListResultHandler()
    {
        super();
        this.contextProvided = false;
    }

    public PageListResultHandler(QueryContext context)
    {
        super();
        this.context = context;
        contextProvided = true;
    }

    @Override
    public final Object convert(ResultSet rs)
    {
        try
        {
            QueryContext context = this.context;
            if (!contextProvided)
            {
                context = PageListExecutor.getContext();
            }
            PageListExecutor executor = (PageListExecutor) context.findByType(PageListExecutor.class);
            PageRequest pageInfo = (PageRequest) context.getParam("_Sunrise_PageInfo");
            // With no page request in the context, a default PageRequest supplies page, total and
            // records.
            if(pageInfo==null)pageInfo = new PageRequest();
            HttpServletResponse rsp = (HttpServletResponse) context.getParam("_Sunrise_Response");
            Writer writer = null;
            if (rsp != null)
            {
                    // Only the content type is set here, with no encoding.
                    rsp.setContentType("text/plain");
                    writer = rsp.getWriter();
            }
            // Without a response the document is built in memory and returned at the end.
            if (writer == null)
                writer = new StringWriter();

            ResultSetMetaData metaData = rs.getMetaData();
            executor.loadColumnFormats(metaData);
            // The JSON is built by string concatenation, and page, total and records are written
            // as quoted strings.
            writer.write("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},");
            writer.write("\"body\":");
            writer.write("{");
            writer.write("\"page\":\"" + pageInfo.getPageNo() + "\",");
            writer.write("\"total\":\"" + pageInfo.getPageCount() + "\",");
            writer.write("\"records\":\"" + pageInfo.getRecordCount() + "\",");
            int cols = metaData.getColumnCount();

            context.getQueryDef();
            
            String idCol = context.getStringAttr("id");

            String columnList = (String)context.getExtras().get("list-cols");
            // 当传入的Map有此属性时，这会使用此属性的值，而不使用queryDef的设置。
            if (StringUtil.isEmpty(columnList))
            {
                columnList = context.getStringAttr("list-cols");
            }

            String[] listColumns = null;
            if (StringUtil.isEmpty(columnList))
            {
                listColumns = null;
            }
            else
            {
                // For example, "name, age" splits into "name" and " age". Header text is written
                // as given, while matching against columns uses the trimmed name.
                listColumns = columnList.split(",");
            }

            // The id column defaults to the first column. With "id" set to "USER_ID" and columns
            // NAME, USER_ID, pkCol becomes 2. With no "id" attribute, equalsIgnoreCase(null) is
            // false, so it stays 1.
            int pkCol = 1;

            for (int i = 1; i <= cols; i++)
            {
                String columnName = RowCursor.getColumnLabelOrName(metaData, i);
                if (columnName.equalsIgnoreCase(idCol))
                {
                    pkCol = i;
                    break;
                }
            }

            Map<String, Integer> colNo = new StringHashMap<Integer>(true);
            writer.write("\"colName\":[");
            if ((listColumns == null) || (listColumns.length == 0))
            {
                for (int i = 0; i < cols; i++)
                {
                    String columnName = RowCursor.getColumnLabelOrName(metaData, i + 1);
                    if (i > 0)
                    {
                        writer.write(",");
                    }
                    writer.write("\"" + StringUtil.escapeJson(columnName) + "\"");
                }
            }
            else
            {
                for (int i = 0; i < listColumns.length; i++)
                {
                    if (i > 0)
                    {
                        writer.write(",");
                    }
                    writer.write("\"" + StringUtil.escapeJson(listColumns[i]) + "\"");

                    // The first column whose label or name equals the trimmed list entry, ignoring
                    // case, is recorded. An entry with no match gets no mapping; it fails only
                    // when a row is written, so an empty result set raises no error.
                    for (int k = 1; k <= metaData.getColumnCount(); k++)
                    {
                        String columnName = RowCursor.getColumnLabelOrName(metaData, k);
                        if (listColumns[i].trim().equalsIgnoreCase(columnName))
                        {
                            colNo.put(listColumns[i].trim(), new Integer(k));
                            break;
                        }
                    }
                }
            }
            writer.write("],");
            writer.write("\"rows\":[");
            int row_cnt = 0;

            while (rs.next())
            {
                if (row_cnt > 0)
                    writer.write(",");
                writer.write("{");
                // The row id is the formatted value of pkCol, escaped for JSON like every cell.
                writer.write("\"id\":\"" + StringUtil.escapeJson(executor.formatColumn(pkCol, metaData.getColumnType(pkCol), rs)) + "\",\"cell\":[");

                int col_cnt = 0;
                if ((listColumns == null) || (listColumns.length == 0))
                {
                    for (int i = 1; i <= cols; i++)
                    {
                        if (col_cnt > 0)
                        {
                            writer.write(",");
                        }
                        writer.write("\"" + StringUtil.escapeJson(executor.formatColumn(i, metaData.getColumnType(i), rs)) + "\"");
                        col_cnt++;
                    }
                }
                else
                {
                    for (String colName : listColumns)
                    {
                        if (col_cnt > 0)
                        {
                            writer.write(",");
                        }
                        Integer i = colNo.get(colName.trim());
                        if (i == null)
                        {
                            // Thrown from inside the loop, after part of the document may already
                            // have gone to the writer.
                            throw new Exception("未定义列 " + colName);
                        }
                        writer.write("\"" + StringUtil.escapeJson(executor.formatColumn(i, metaData.getColumnType(i), rs)) + "\"");

                        col_cnt++;
                    }
                }
                writer.write("]");
                writer.write("}");
                row_cnt++;
            }
            writer.write("]");
            // The trimmed sum SQL is used as the prefix of a fresh Query, built against the
            // context, and run through UserDataResultHandler. That handler returns a fragment
            // starting with a comma, so it follows the rows array directly.
            String sumSql = context.getStringAttr("sumSql");
            if (!StringUtil.isEmpty(sumSql))
            {
                String sql = sumSql.trim();
                Query query = new Query();
                query.setPrefix(sql);
                QueryArgs sumArgs = context.getConfig().buildSql(query, context);
                String json = (String) QueryRunner.query(sumArgs.getName().trim(), sumArgs.getValues(),
                        new UserDataResultHandler(this));
                writer.write(json);
            }

            // These close the body object and then the outer object.
            writer.write("}");
            writer.write("}");

            if (writer != null && (writer instanceof StringWriter))
            {
                return writer.toString();
            }
            return null;
        }
        catch (Throwable e)
        {
            // Any failure, checked or not, propagates unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception unchecked, keeping its original type
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}

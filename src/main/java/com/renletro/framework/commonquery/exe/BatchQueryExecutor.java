/*
 * Runs a semicolon-separated batch of SQL statements on one connection and renders all their
 * results through one template. Each statement takes the next run of positional values from the
 * query arguments, as many as it has '?' marks. SELECT/WITH statements and call escapes yield
 * result sets stored in the data model as resultSet_0, resultSet_1 and so on. Every other
 * statement yields an update count stored as updateResult_N. QueryRunner options are set before
 * the loop, then cleared and the connection closed in a finally block. The chosen output format is
 * kept in a package-visible thread-local for the calling thread.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.OneShotFlags;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.StrategyRegistry;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.FreeMarkerResultSet;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import report.paging.PageRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.LogFactory;

public class BatchQueryExecutor implements QueryExecutor
{
	// Matches a JDBC call escape such as "{call proc(?)}"
	private static String callPattern = "\\{(\r|\n|\\s)*(c|C)(a|A)(l|L){2,2}(\r|\n|\\s)+[^\\}]*\\}";

	// Counts the '?' parameter placeholders in a statement
	private static int countPlaceholders(String sql) {
		// Every '?' in the text counts, so "select * from t where a=? and b=?" gives 2.
		char[] arr = sql.toCharArray();
		int len = arr.length;
		int cnt = 0;
		for (int i = 0; i < len; i++)
		{
			if (arr[i] == '?')
			{
				cnt++;
			}
		}
		return cnt;
	}

	/**
	 * One handler of each kind is shared by all executions of this class: selectHandler serves
	 * SELECT/WITH statements and callHandler serves call escapes.
	 */
	private static FreeMarkerResultSetHandler selectHandler = new FreeMarkerResultSetHandler((byte) 0);
	private static CallableResultSetHandler callHandler = new CallableResultSetHandler((byte) 0);

	public BatchQueryExecutor()
	{
		super();
		LogFactory.getLog(super.getClass());
	}

	public static void main(String[] args) {
	}

	@Override
	public final Object execute(QueryArgs queryArgs, QueryContext context)
	{
		try
		{
			String sqlText = queryArgs.getName();

			// Text between separators forms one statement. String.split drops trailing empty
			// strings, and blank entries in the middle are skipped by the loop, so "a;;b;" runs
			// only a and b.
			String[] sqls = sqlText.split(";");
			
			context.getQueryDef();
			
			// May be null when the caller supplied no paging info. It is used for paged statements
			// and exposed to the template as pageInfo.
			PageRequest pageInfo = (PageRequest) context.getParam("_Sunrise_PageInfo");
			
			String pagingIndex = context.getStringAttr("pagingIndex");
			// For example, "1,3" gives [1,3]. These are 1-based positions among the split entries,
			// blank ones included, because they are compared with i + 1 in the loop.
			Integer[] resultIndexes = StringUtil.splitToIntegers(pagingIndex, ",");
			List<FreeMarkerResultSet> resultSetList = new ArrayList<FreeMarkerResultSet>();

			// paramIndex is the cursor into queryArgs.getValues(). resultIndex numbers result sets
			// and updateIndex numbers update counts, each counted separately from 0.
			int paramIndex = 0;
			int resultIndex = 0;
			int updateIndex = 0;
			Map dataModel = new StringHashMap(context.getExtras(), true);
			dataModel.put("pageInfo", pageInfo);

			String type = context.getStringAttr("content-type");
			if(StringUtil.isEmpty(type))
			{
				type = "text/plain";
			}
			
			String enc = context.getStringAttr("encoding");
			if(StringUtil.isEmpty(enc))
			{
				enc = "UTF-8";
			}
			
			String formatStr = context.getStringAttr("format");
			String format;
			if(StringUtil.isEmpty(formatStr))
			{
				format = "json";
			}
			else
			{
				format = formatStr;
			}

			// Set before any statement runs, so code reached from the loop or the template sees
			// this request's format on this thread.
			formatHolder.set(format);
			HttpServletResponse rsp = (HttpServletResponse) context.getParam("_Sunrise_Response");
			Writer writer;
			StringWriter sw = null;
			// Output goes to the response when there is one, else to a writer passed in as
			// "_Sunrise_Writer". Failing both, it goes to an in-memory StringWriter whose text
			// becomes the return value. Content type and encoding are set before getWriter,
			// because the servlet API ignores an encoding set after the writer is obtained.
			if (rsp != null)
			{
				rsp.setContentType(type);
				rsp.setCharacterEncoding(enc);
				writer = rsp.getWriter();
			}
			else
			{
				writer = (Writer) context.getParam("_Sunrise_Writer");
				if (writer == null)
				{
					sw = new StringWriter();
					writer = new PrintWriter(sw);
				}
			}
			Connection conn = DBManager.getConnection();
			OneShotFlags options = new OneShotFlags();
			options.clearOpen(false);
			options.clearVisible(false);
			
			// These options stay on QueryRunner for the whole batch and are reset to null in the
			// finally block, even when a statement fails.
			QueryRunner.setOptions(options);

			try
			{
				for (int i = 0; i < sqls.length; i++)
				{
					if (StringUtil.isEmpty(sqls[i]))
					{
						continue;
					}

					// Example with values [a,b,c] and text "update t set x=? where y=?;select *
					// from u where z=?". The first statement copies a,b and moves paramIndex to 2;
					// the second copies c. With fewer values than marks, arraycopy throws
					// IndexOutOfBoundsException, which propagates.
					int num = countPlaceholders(sqls[i]);
					Object[] params = new Object[num];

					System.arraycopy(queryArgs.getValues(), paramIndex, params, 0, num);

					// Statements listed in "pagingIndex" (1-based) are run as paged queries
					boolean isResultIndex = false;
					// Null entries from the paging list are ignored, and the first match marks the
					// statement as paged.
					for (int j = 0; j < resultIndexes.length; j++)
					{
						if (resultIndexes[j] == null)
							continue;
						if (i + 1 == resultIndexes[j].intValue())
						{
							isResultIndex = true;
							break;
						}
					}
					// Trimmed only for classification and execution. The placeholder count was
					// taken on the untrimmed text, which holds the same '?' marks.
					String sql = sqls[i].trim();

					// The keyword test is a case-insensitive prefix match, so "with x as (...)
					// select ..." counts as a query. Text that is neither a query nor a call
					// escape falls through to update.
					if ((sql.toUpperCase().startsWith("SELECT")) || (sql.toUpperCase().startsWith("WITH")))
					{
						FreeMarkerResultSet value;
						if (isResultIndex)
						{
							// Paged statements go through StrategyRegistry together with pageInfo,
							// and plain queries go straight to QueryRunner.
							value = (FreeMarkerResultSet) StrategyRegistry.queryValue(conn, sql, pageInfo, params,
									selectHandler);
						}
						else
						{
							value = (FreeMarkerResultSet) QueryRunner.query(conn, sql, params, selectHandler);
						}

						resultSetList.add(value);
						dataModel.put("resultSet_" + resultIndex, value);
						resultIndex++;
					}
					else if (StringUtil.matches(sql, callPattern))
					{
						FreeMarkerResultSet value = (FreeMarkerResultSet) QueryRunner.callProcedure(conn, sql, params, callHandler);

						resultSetList.add(value);
						dataModel.put("resultSet_" + resultIndex, value);
						resultIndex++;
					}
					else
					{
						// The update count is stored under updateResult_ followed by the running
						// update number, which then advances.
						dataModel.put("updateResult_" + updateIndex++, QueryRunner.update(conn, sql, params));
					}

					// Advanced only for statements that ran, which is safe because a skipped blank
					// entry has no '?' marks.
					paramIndex += num;
				}

				// These entries are written before the extras are merged in, so an extra with the
				// same key, such as resultSet_0, replaces the result.
				dataModel.put("resultSets", resultSetList);
				dataModel.put("_cxt", context);
				// 同步更新Map模式
				dataModel.putAll(context.getExtras());

				TemplateWriter tw = new TemplateWriter(dataModel, context);
				tw.write(writer);

				if (sw != null)
				{
					// Text is returned only when output went to the in-memory writer; otherwise
					// the output has already been written and the method returns null.
					return sw.toString();
				}
				return null;
			}
			finally
			{
				QueryRunner.setOptions(null);
				
				if (conn != null)
				{
					DBManager.closeConnection(conn);
				}
			}
		}
		catch (Throwable e)
		{
			// Any Throwable, including checked SQL or I/O exceptions, leaves unwrapped and with
			// its own type.
			throw sneakyThrow(e);
		}
	}

	@Override
	public final String getName()
	{
		return "batchquery";
	}

	// Rethrows any exception unchecked, keeping its original type
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so nothing is checked. The declared return value
		// never exists and only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
	
	// Output format of the current request
	static final ThreadLocal formatHolder = new ThreadLocal();
	
}

/*
 * Runs a paged select and renders it in the output format named by the query definition's suffix.
 * execute builds or reuses a PageRequest from servlet parameters, stores the query context in a
 * thread-local, and parses the col-formats attribute into columnFormats through accept. It then
 * hands the first SQL statement to a handler chosen by suffix and engine. loadColumnFormats must
 * run in the same thread before formatColumn, which reads the per-column Format objects that
 * loadColumnFormats placed in the context. Unless paging is "false", the query goes through
 * StrategyRegistry with the page request instead of a plain QueryRunner call.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.dbutil.RowCursor;
import com.renletro.foundation.dbutil.StrategyRegistry;
import com.renletro.foundation.utils.KeyValueHandler;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import codegen.ByteVector;
import report.paging.PageRequest;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

/**
 * 用于输出分页的数据。
 */
public class PageListExecutor implements KeyValueHandler, QueryExecutor {

	public static int timeout = 60000;
	/**
	 * Per-thread query context set by execute and read by getContext, getFormat and
	 * loadColumnFormats.
	 */
	private static ThreadLocal context = new ThreadLocal();
	/**
	 * Handler instances are static, so every execute call on any thread uses the same object for
	 * each output style.
	 */
	private static DefaultQueryHandler plainHandler = new DefaultQueryHandler();
	private static BaseQueryHandler poiHandler = new BaseQueryHandler();
	private static PageListResultHandler defaultHandler = new PageListResultHandler();
	private static JsonPageWriter easyuiHandler = new JsonPageWriter();
	private static TemplateResultHandler ftlHandler = new TemplateResultHandler();

	private static TemplateResultHandler2 templateHandler = new TemplateResultHandler2();
	private static CsvExportHandler csvHandler = new CsvExportHandler();

	/**
	 * Default number pattern: at least one integer digit and up to eleven fraction digits, with
	 * trailing zeros dropped, so 3.50 prints as 3.5.
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("#0.###########");
	/**
	 * Default date pattern with year, month and day only, so the time part of TIME and TIMESTAMP
	 * columns is dropped unless col-formats gives a pattern.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Column-name-to-pattern map filled by accept from col-formats. It belongs to the instance and
	 * is not emptied between executes, so patterns from earlier calls on the same executor stay.
	 */
	private Map columnFormats = new StringHashMap(true);

	/**
	 * Counts '?' marks to know how many values the first statement consumes.
	 */
	private static int countPlaceholders(String s) {
		char[] cs = s.toCharArray();
		int count = 0;
		for (int i = 0; i < cs.length; i++)
			if (cs[i] == '?')
				count++;

		return count;
	}

	/**
	 * Returns the Format stored under "fmt_" plus the key. The __fmt_loaded marker makes any call
	 * before loadColumnFormats throw. Columns that loadColumnFormats gave no format yield null.
	 */
	private static Format getFormat(final Object key) {
		if (!"loaded".equals(getContext().getParam("__fmt_loaded")))
			throw new RuntimeException("请先调用 initColumnFormats 方法");
		return (Format) getContext().getParam("fmt_" + key);
	}

	public static QueryContext getContext() {
		return (QueryContext) context.get();
	}

	/**
	 * Hands out clones, because DecimalFormat and SimpleDateFormat are not synchronized and the
	 * shared instances must not be changed by callers.
	 */
	public static DecimalFormat getDecimalFormat() {
		return (DecimalFormat) decimalFormat.clone();
	}
	
	public static SimpleDateFormat getDateFormat() {
		return (SimpleDateFormat) dateFormat.clone();
	}
	
	/**
	 * Escapes double quotes, carriage returns and newlines as backslash sequences and prints the
	 * result. It touches no executor state.
	 */
	public static void main(String[] args) {
		String s = "123\"2333\n\raasdf";
		
		s = s.replaceAll("\"", "\\\\\"");
		s = s.replaceAll("\r", "\\\\r");
		s = s.replaceAll("\n", "\\\\n");
		
		System.out.println(s);
		
	}

	public PageListExecutor() {
		new HashMap();
		new DecimalFormat();
		new SimpleDateFormat();
	}

	@Override
	public final Object execute(final QueryArgs queryArgs, final QueryContext queryContext) {
		// Exposes this instance, with its columnFormats, to code that reads the context under
		// _Executor.
		queryContext.setParam("_Executor", this);
		PageRequest pageRequest = (PageRequest) queryContext.getParam("_Sunrise_PageInfo");
		// A page request already in the context is used as is. Otherwise a new one is stored, and
		// it is filled from servlet parameters only when a request is present.
		if (pageRequest == null) {
			pageRequest = new PageRequest();
			queryContext.setParam("_Sunrise_PageInfo", pageRequest);
			
			if (queryContext.getParam("_Sunrise_Request") != null) {
				final ServletRequest request = (ServletRequest) queryContext.getParam("_Sunrise_Request");
				
				Integer pg = StringUtil.toInteger(request.getParameter("page"));
				// A null or non-positive page number becomes 1.
				if (pg == null || pg.intValue() <= 0)
					pg = 1;
				pageRequest.setPageNo(pg);
				
				// Page size is taken from _pageSize, then pageSize, then rows, and the first
				// non-null value wins. A null or non-positive result becomes 15, so _pageSize=0
				// ends the search and yields 15.
				Integer pgSize = StringUtil.toInteger(request.getParameter("_pageSize"));
				if (pgSize == null)
					pgSize = StringUtil.toInteger(request.getParameter("pageSize"));
				if (pgSize == null)
					pgSize = StringUtil.toInteger(request.getParameter("rows"));
				if (pgSize == null || pgSize.intValue() <= 0)
					pgSize = 15;
				pageRequest.setPageSize(pgSize);
				
				// Sort order and sort field each prefer orderType and orderField and fall back to
				// order and sort. Empty values leave the page request's own settings untouched.
				String sortOrder = request.getParameter("orderType");
				if (sortOrder == null)
					sortOrder = request.getParameter("order");
				String sortField = request.getParameter("orderField");
				if (sortField == null)
					sortField = request.getParameter("sort");
				
				if (!StringUtil.isEmpty(sortOrder))
					pageRequest.setSortOrder(sortOrder);
				
				if (!StringUtil.isEmpty(sortField))
					pageRequest.setSortField(sortField);
			}
		}
		
		// A caller-supplied converter is used only when the suffix matches none of the built-in
		// formats.
		final RowConverter resultHandler = (RowConverter) queryContext.getParam("_Sunrise_ResultHandler");
		try {
			// Set before any handler runs, so getContext in this thread returns this query's
			// context.
			context.set(queryContext);
			final String outputType = queryContext.getQueryDef().getSuffix();
			final String engine = (String) queryContext.getExtras().get("engine");
			// Paging comes from the extras, then from the paging attribute, then from the first
			// comma-separated entry of pagingIndex. Only the value false, in any case, turns
			// paging off.
			String paging = (String) queryContext.getExtras().get("paging");
			if (StringUtil.isEmpty(paging))
				paging = queryContext.getStringAttr("paging");
			
			if (StringUtil.isEmpty(paging)) {
				String pageIndex = (String) queryContext.getExtras().get("pagingIndex");
				if (!StringUtil.isEmpty(pageIndex))
					paging = pageIndex.trim().split(",")[0];
			}
			
			String templateSql = queryArgs.getName();
			if (StringUtil.isEmpty(templateSql))
				throw new Exception("查询语句不能为空");
			
			// Only the statement before the first semicolon runs. When a semicolon is present, the
			// values are cut to that statement's '?' count, so "…a=?;…b=?" with values [1,2] runs
			// with [1].
			final int sepPos = templateSql.indexOf(";");
			if (sepPos != -1) {
				templateSql = templateSql.substring(0, sepPos);
			}
			Object[] args;
			if (sepPos != -1) {
				args = new Object[countPlaceholders(templateSql)];
				System.arraycopy(queryArgs.getValues(), 0, args, 0, args.length);
			} else
				args = queryArgs.getValues();
			
			// Feeds col-formats to accept with ',' and '=' as separators, so columnFormats is
			// filled before any handler can call loadColumnFormats.
			ByteVector.parseKeyValues(queryContext.getStringAttr("col-formats"), ",", "=", this);

			// easyui, ftl, template, a caller converter and the default all page unless paging is
			// false. excel never pages and picks the poi, csv or plain handler by engine. Every
			// branch passes the SQL through applyOrder with the page request.
			if ("easyui".equalsIgnoreCase(outputType))
				return "false".equalsIgnoreCase(paging) ?
						QueryRunner.query(QueryRunner.applyOrder(templateSql, pageRequest), args, easyuiHandler) :
					StrategyRegistry.queryValue(null, QueryRunner.applyOrder(templateSql, pageRequest),
							pageRequest, args, easyuiHandler);
			else if ("excel".equalsIgnoreCase(outputType))
				return "poi".equalsIgnoreCase(engine) ?
							QueryRunner.query(QueryRunner.applyOrder(templateSql, pageRequest), args, poiHandler) :
						"csv".equalsIgnoreCase(engine) ?
							QueryRunner.query(QueryRunner.applyOrder(templateSql, pageRequest), args, csvHandler) :
						QueryRunner.query(QueryRunner.applyOrder(templateSql, pageRequest), args, plainHandler);
			else if ("ftl".equalsIgnoreCase(outputType))
				return "false".equalsIgnoreCase(paging) ?
						QueryRunner.query(QueryRunner.applyOrder(templateSql, pageRequest), args, ftlHandler) :
					StrategyRegistry.queryValue(null, QueryRunner.applyOrder(templateSql, pageRequest),
							pageRequest, args, ftlHandler);
			else if ("template".equalsIgnoreCase(outputType))
				return "false".equalsIgnoreCase(paging) ?
						QueryRunner.query(QueryRunner.applyOrder(templateSql, pageRequest), args, templateHandler) :
					StrategyRegistry.queryValue(null, QueryRunner.applyOrder(templateSql, pageRequest),
							pageRequest, args, templateHandler);
			else if (resultHandler != null)
				return "false".equalsIgnoreCase(paging) ?
						QueryRunner.query(QueryRunner.applyOrder(templateSql, pageRequest), args, resultHandler) :
					StrategyRegistry.queryValue(null, QueryRunner.applyOrder(templateSql, pageRequest),
							pageRequest, args, resultHandler);
			else
				return "false".equalsIgnoreCase(paging) ? 
						QueryRunner.query(QueryRunner.applyOrder(templateSql, pageRequest), args, defaultHandler) :
					StrategyRegistry.queryValue(null, QueryRunner.applyOrder(templateSql, pageRequest),
							pageRequest, args, defaultHandler);
				
		} catch (Throwable te) {
			// Rethrows the original throwable, checked or not, without wrapping it.
			throw sneakyThrow(te);
		}
	}

	@Override
	public final String getName() {
		return "pagelist";
	}

	/**
	 * 从给定的结果集当前行中读取某个字段的值并转为字符串。
	 * @param columnIndex 列索引
	 * @param jdbcType JDBC 数据类型
	 * @param rs 结果集
	 * @return 字符串
	 * @throws IOException I/O 异常
	 * @throws SQLException SQL 错误
	 */
	final String formatColumn(int columnIndex, int jdbcType, ResultSet rs)
			throws IOException, SQLException {
		String value = "";
		
		// Null cells become an empty string before the type switch, because the primitive getters
		// would turn SQL NULL into 0 or false.
		if(rs.getObject(columnIndex)==null)return "";
		
		switch (jdbcType) {
		case Types.BOOLEAN:
			value = rs.getBoolean(columnIndex) ? "true" : "false";
			break;
			
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NVARCHAR:
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
			// Text is re-encoded from the database charset to the application charset.
			value = StringUtil.convertCharset(rs.getString(columnIndex), DBManager.getDbCharset(),
					DBManager.getAppCharset());
			break;

		case Types.CLOB:
			value = ByteVector.clobToString(rs.getClob(columnIndex));
			break;

		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			// Numeric and date-time cells use the Format that loadColumnFormats stored under the
			// column index. If that method has not run, getFormat throws.
			value = getFormat(columnIndex).format(rs.getDouble(columnIndex));
			break;

		case Types.BLOB:
		case Types.BINARY:
		case Types.LONGVARBINARY:
			// Binary columns yield a fixed message instead of data.
			value = "BLOB字段暂不支持";
			break;

		case Types.DATE:
			value = getFormat(columnIndex).format(rs.getTimestamp(columnIndex));
			break;

		case Types.TIME:
			value = getFormat(columnIndex).format(rs.getTimestamp(columnIndex));
			break;

		case Types.TIMESTAMP:
			value = getFormat(columnIndex).format(rs.getTimestamp(columnIndex));
			break;

		case Types.BIT:
		case Types.SMALLINT:
		case Types.INTEGER:
			value = String.valueOf(rs.getInt(columnIndex));
			break;

		case Types.TINYINT:
			value = String.valueOf(rs.getShort(columnIndex));
			break;

		case Types.BIGINT:
			value = String.valueOf(rs.getLong(columnIndex));
			break;

		// Any other type falls back to StringUtil.asString on the raw object.
		default:
			value = StringUtil.asString(rs.getObject(columnIndex));
			break;
		}
		return value;

	}

	@Override
	public final void accept(final String key, final String value) {
		// Both sides are trimmed, so " amount = #,##0.00 " maps amount to #,##0.00. A repeated
		// name keeps the last pattern.
		columnFormats.put(key.trim(), value.trim());
	}
	
	/**
	 * Builds one Format per column and stores it in this thread's context, then marks the context
	 * loaded. Date-time columns get a SimpleDateFormat from columnFormats or a clone of the
	 * yyyy-MM-dd default. Numeric columns get a DecimalFormat in the same way, and other types
	 * store null. An invalid pattern makes the format constructor throw here.
	 */
	public final void loadColumnFormats(ResultSetMetaData meta) throws SQLException {
		final int count = meta.getColumnCount();
		for (int i = 1; i <= count; i++) {
			final String colName = RowCursor.getColumnLabelOrName(meta, i);
			int type = meta.getColumnType(i);
			Format fmt = null;
			switch (type) {
			case Types.TIMESTAMP:
			case Types.TIME:
			case Types.DATE: {	
				fmt = columnFormats.containsKey(colName) ?
						new SimpleDateFormat((String) columnFormats.get(colName)) : (Format) dateFormat.clone();
				break;
			}
			
			case Types.NUMERIC:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.DECIMAL: {
				fmt = columnFormats.containsKey(colName) ?
						new DecimalFormat((String) columnFormats.get(colName)) : (Format) decimalFormat.clone();
				break;
			}
			}
			
			// Stored under both the label and the index, because formatColumn looks formats up by
			// column number.
			getContext().setParam("fmt_" + colName, fmt);
			getContext().setParam("fmt_" + i, fmt);
		}
		getContext().setParam("__fmt_loaded", "loaded");
		
	}

	// 不经包装地重新抛出任意异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
		
}

/*
 * Runs SQL through JDBC as static helpers: queries pass their ResultSet to a RowConverter, updates
 * return row counts, procedure calls copy OUT values back into the caller's array, and paged
 * queries add sorting and then hand off to StrategyRegistry. When no connection is passed, one is
 * taken from DBManager and closed in the finally block. Per-thread state lives in two
 * ThreadLocals: OneShotFlags set through setOptions decide whether statements and result sets are
 * closed, and statementHolder keeps the statement whose parameters were last bound until the call
 * ends. Failures are recorded with DBManager and surfaced as the unchecked DbException.
 */
package com.renletro.foundation.dbutil;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.ToString;
import com.renletro.foundation.dbutil.log.DBLoger;
import com.renletro.foundation.dbutil.oracle.OracleArrayBinder;
import report.paging.PageRequest;
import report.paging.ResultList;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 执行SQL基础类
 *
 */
public final class QueryRunner 
{

	private static Log LOG = LogFactory.getLog(QueryRunner.class);
	
	/** 返回单一字段的handler **/
	public static final RowConverter OBJECT_HANDLER		= new LongHandler();
	
	/** 返回单一字符域的handler **/
	public static final RowConverter STRING_HANDLER 	= new StringHandler();

	/** 返回ResultList的handler **/
	public static final RowConverter RESULT_LIST_HANDLER;

	/** 返回首行首列时间的handler **/
	public static final RowConverter COLUMN_HANDLER;

	static {
		new StringArrayHandler();
		COLUMN_HANDLER = new TimestampHandler();
		new DoubleHandler();
		RESULT_LIST_HANDLER = new ResultHandler();
	}
	
	/**
	 * Holds this thread's OneShotFlags; query, update and callProcedure read it at call start and
	 * never reset it, so a value stays in effect for later calls on the same thread until
	 * setOptions replaces it.
	 */
	private static final ThreadLocal optionsHolder = new ThreadLocal();

	/**
	 * Set by fillParameters once every parameter is bound, and reset to null in the finally block
	 * of each executing method.
	 */
	private static final ThreadLocal statementHolder = new ThreadLocal();

	/**
	 * Accepts one or more dot-separated identifiers that start with a letter or underscore and
	 * continue with letters, digits, _, $ or #, such as schema.t_name$1; anything else, like
	 * spaces or parentheses, makes applyOrder throw.
	 */
	private static final Pattern SORT_FIELD_PATTERN =
		Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_$#]*(\\.[\\p{L}_][\\p{L}\\p{N}_$#]*)*");

	//执行一个不需要返回值的SQL(包括insert update delete), 直接返回更新的行数
	public static int update(String sql) {
		// The cast makes params a null array rather than a one-element array holding null, so no
		// parameters are bound.
		return update(null, sql, (Object [])null);
	}

	public static int update(String sql, Object... params) {
		return update(null, sql, params);
	}

	public static int update(Connection conn, String sql) 
	{
		return update(conn, sql, (Object [])null);
	}
	
	public static int count(Connection conn, String fromSql, Object[] params) {
		// Wraps the statement as a subquery, so "SELECT * FROM T" becomes "SELECT COUNT(*) AS CNT
		// FROM (SELECT * FROM T)", and narrows the Long from OBJECT_HANDLER to int.
		return ((Long)query(conn,"SELECT COUNT(*) AS CNT FROM (" + fromSql + ")",params, OBJECT_HANDLER)).intValue();
	}


	/**
	 * 执行一个标准的分页SQL语句
	 *
	 * @param sql 执行的sql语句
	 * @return 返回的结果集
	 */
	public static ResultList queryPaged(String sql, PageRequest pageRequest, Class beanClass) throws DbException {

		return queryPagedInternal(null, sql, pageRequest, null, beanClass);
	}

	private static ResultList queryPagedInternal(Connection conn, String sql, PageRequest pageRequest, Object[] params,Class beanClass)
	throws DbException
	{
		boolean mustClose = false;
		// A missing page request is replaced by a default one before sorting and fetching.
		if (pageRequest == null)
			pageRequest = new PageRequest();
		try {

			if (conn == null) {
				conn = DBManager.getConnection();
				mustClose = true;
			}

			sql = applyOrder(sql,pageRequest);
			//调用策略模式的SQL Fetch.
			return StrategyRegistry.queryBeans(conn,sql,pageRequest,params, beanClass);
		}
		catch (DbException ex) {
			// A DbException is recorded and rethrown unchanged; any other exception is recorded
			// and wrapped below.
			DBManager.recordError(ex);
			throw ex;
		}
		catch (Exception ex) {
			DBManager.recordError(ex);
			throw new DbException(ex);
		}
		finally {
			statementHolder.set(null);

			if (mustClose)
				DBManager.closeConnection(conn);
		}
	}

	public static OneShotFlags getOptions() {
		return (OneShotFlags)optionsHolder.get();
	}

	public static void setOptions(OneShotFlags options) {
		optionsHolder.set(options);
	}
	
	public static Object query(String sql, RowConverter rsh)
	{
		return query(null, sql, (Object[])null, rsh);
	}

	public static Object callProcedure(String sql, Object[] params, 
			CallableHandler ch)
	{
		return callProcedure((Connection)null, sql, params, ch); 
	}

	//执行一个查询操作，<br>
	//从结果集中取出结果并通过rsh进行结果转换
	//将转换后的结果集返回
	public static Object query(String sql, Object[] params, RowConverter rsh)
	{
		return query(null, sql, params, rsh);
	}

	public static Object queryBean(String sql, Object[] params, Class beanClass) {
		return queryBean(null,sql,params,beanClass);
	}
	
	public static Object query(Connection conn, String sql, RowConverter rsh) 
	{
		return query(conn, sql, (Object[])null, rsh);
	}
	

	/**
	 * 调用存储过程，存储过程的参数来源于 params 数组，
	 * 既有IN Parameter 也有 OUT Parameter。
	 * @param ch 特化的返回结果处理对象
	 * @return 实际返回的结果，此由ch去决定
	 */
	public static Object callProcedure(Connection conn, String sql, Object[] params, 
			CallableHandler ch)
	{
		CallableStatement c = null;
		boolean mustClose = false;
		// Options are read once before the try, so the finally block acts on the flags the call
		// started with.
		OneShotFlags options = (OneShotFlags)optionsHolder.get();
		try {
			if (conn == null) {
				conn = DBManager.getConnection();
				mustClose = true;
			}
			// The SQL text is converted from the application charset to the database charset
			// before preparing; update does the same, query does not.
			String realSql;
			//实际SQL语句，转码处理
			realSql = StringUtil.convertCharset(sql, DBManager.getAppCharset(), DBManager.getDbCharset());
			LOG.debug("语句:\n[" + realSql +"]" + "\n参数:\n"+ToString.valueOf(params));
			c = conn.prepareCall(realSql);
			if(params != null) {
				fillParameters(c, params);
			}
			c.execute();
			//对Out后的参数再处理一遍...也就是将Out参数的Value填充到
			//params数组中...
			if (params != null) {
				// Array element i is JDBC index i + 1; each TypedValue registered as OUT in
				// fillParameters receives the value read back from that index.
				for (int i = 0; i < params.length; i++) {
					if (params[i] != null && params[i] instanceof TypedValue) {
						((TypedValue)params[i]).setValue(c.getObject(i+1));
					}
				}
			}
			return (ch == null) ? null : ch.call(c);
		} catch(Exception e) {
			DBManager.recordError(e);
			LOG.debug("执行SQL失败",e);
			throw new DbException("执行SQL失败，信息："+e.getMessage());
		} finally {
			statementHolder.set(null);
			// When options are set and isVisible() is false, the statement is not closed here.
			if (options == null || options.isVisible())
				closeQuietly(c);
			if (mustClose)
				DBManager.closeConnection(conn);
		}
	}

	/**
	 * 执行一个查询操作，将查询的结果通过RowConverter进行转换。
	 *
	 * sql语句中的“？”替换为params数组中相应元素的内容
	 * 将转换后的结果集返回
	 * @param conn DB连接
	 * @param sql 查詢語句
	 * @param params 参数array
	 * @param rsh 转换接口
	 */
	public static Object query(Connection conn, String sql, Object[] params, 
			RowConverter rsh)
	{
		OneShotFlags options = (OneShotFlags)optionsHolder.get();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean mustClose = false;
		try {
			LOG.debug("语句:\n[" + sql +"]" + "\n参数:\n"+ToString.valueOf(params));
			if (conn == null) {
				conn = DBManager.getConnection();
				mustClose = true;
			}
			ps = conn.prepareStatement(sql);

			fillParameters(ps, params);

			rs = ps.executeQuery();
			// A null converter still executes the query but returns null.
			return (rsh == null) ? null : rsh.convert(rs);
		}
		catch (DbException dbe) {
			DBManager.recordError(dbe);
			throw dbe;
		}
		catch (Exception ex) {
			DBManager.recordError(ex);
			LOG.error("执行查询失败", ex);

			throw new DbException(
				"查询失败，信息：" + ex.getMessage(), ex);
		}
		finally {
			statementHolder.set(null);
			// The result set is closed here only when options exist and isOpen() is true;
			// otherwise it is left to the statement close below, which under JDBC also closes its
			// current result set.
			if (options != null && options.isOpen())
				closeQuietly(rs);

			if (options == null || options.isVisible())
				closeQuietly(ps);

			if (mustClose)
				DBManager.closeConnection(conn);
		}
	}
	
	public static Object queryBean(Connection conn, String sql, Object[] params, Class clazz)
	{
		return query(conn, sql, params, new BeanHandler(clazz));
	}
	
	/**
	 * 根据PageRequest传递的排序参数进行排序
	 */
	public static String applyOrder(String sql, PageRequest pageRequest) {
		if (pageRequest != null) 
		{
			String sortField = pageRequest.getSortField();
			String sortOrder = pageRequest.getSortOrder();			
			// Sorting is applied only for a non-blank sort field; a blank order defaults to ASC,
			// and both are trimmed and validated before being spliced into the SQL.
			if(sortField!=null && sortField.trim().length()!=0){
				if(sortOrder==null || sortOrder.trim().length()==0){
					sortOrder="ASC";
				}
				sortField = sortField.trim();
				sortOrder = sortOrder.trim();
				if (!SORT_FIELD_PATTERN.matcher(sortField).matches()) {
					throw new DbException("排序字段不合法：" + sortField);
				}
				if (!"ASC".equalsIgnoreCase(sortOrder) && !"DESC".equalsIgnoreCase(sortOrder)) {
					throw new DbException("排序方式不合法：" + sortOrder);
				}
				
				// The new key goes first in the last "order by" found case-insensitively, keeping
				// existing keys after it: "select * from ass order by a desc" with abc and asc
				// becomes "select * from ass order by abc asc, a desc"; without one, " ORDER BY
				// abc asc" is appended.
				int p = sql.toLowerCase().lastIndexOf("order by");
				if(p!=-1){
					sql = sql.substring(0,p+8) + " " + sortField + " " +sortOrder +","+ sql.substring(p+8);				 
				}else{
					sql = sql + " ORDER BY " + sortField + " " + sortOrder;
				}
			}
		}
		return sql;
	}

	/**
	 * 释放资源
	 * @param rs ResultSet
	 */
	public static void closeQuietly(ResultSet rs) {
		if (rs != null)
		{
			try {
				rs.close();
			} catch (Exception ex) {
				LOG.debug("关闭ResultSet失败", ex);
			}
		}
	}

	/**
	 * 释放资源
	 * @param s Statement
	 */
	public static void closeQuietly(Statement s) {
		if (s != null)
		{
			try {
				s.close();
			} catch (Exception ex) {
				LOG.debug("关闭Statement失败", ex);
			}
		}
	}
	
	/**
	 * 关闭连接
	 */
	public static void closeConnection(Connection conn) {
		DBManager.closeConnection(conn);
	}

	/**
	 * 填充SQL语句中的变量
	 */
	private static void fillParameters(PreparedStatement stmt, Object[] params)
		throws java.sql.SQLException 
		{
		if(params == null) {
			return; 
		}
		for (int i = 0; i < params.length; ++i) 
		{
			Object indexedParam = params[i];
			if (indexedParam != null) 
			{
				// Dispatch by parameter type: SqlType binds a typed NULL, TypedValue registers an
				// OUT parameter and is only accepted on a CallableStatement, Strings are
				// charset-converted, and remaining values, including null, go through setObject.
				if(indexedParam instanceof SqlType) 
				{
					stmt.setNull(i + 1, ((SqlType)indexedParam).getType());
				} 
				else if(indexedParam instanceof DbUtilStub) 
				{
					throw new SQLException("暂时不支持其它类型的使用");
				} else if (indexedParam instanceof TypedValue) {
					if (!(stmt instanceof CallableStatement) ) {
						throw new SQLException("OutParam 只能用于存储过程调用");
					}
					((CallableStatement)stmt).registerOutParameter(i + 1, 
							((TypedValue)indexedParam).getType());
				} else if (indexedParam instanceof String){
					//当值为String时，输入参数则应当进行Java->DBCodeSet转变...
					String input = (String) indexedParam;
					stmt.setString(i + 1,StringUtil.convertCharset(input, DBManager.getAppCharset(), DBManager.getDbCharset()));
				} else if (indexedParam instanceof String[]) {
					// 0 为Oracle数据库
					if (DBManager.getDbmsType() == 0) {
						// Bound only when getDbmsType() returns 0; for any other value this
						// parameter is not set.
						OracleArrayBinder.bindStringArray(i + 1, stmt, (String[])indexedParam);
					}
				} else 
				{
					stmt.setObject(i + 1, indexedParam);
				}
			} 
			else 
			{
				stmt.setObject(i + 1, indexedParam);
			}
		}
		
		//记录当前的Parapared Stategy对象
		statementHolder.set(stmt);
		}

	public static int update(Connection conn, String sql, Object ... params)
	{
		// DML on the tables given to DBLoger.enableLog is run and logged by DBLoger
		int logged = conn == null ? DBLoger.logSql(sql, params == null ? new Object[0] : params) : -1;
		// Only connection-less calls reach DBLoger, otherwise logged is -1; a non-negative value
		// is returned as the row count without executing the statement here, and null params were
		// handed to it as an empty array.
		if (logged >= 0)
			return logged;
		OneShotFlags options = (OneShotFlags)optionsHolder.get();
		PreparedStatement ps = null;
		boolean mustClose = false;
		try 
		{
			if(conn == null) 
			{
				conn = DBManager.getConnection();
				mustClose = true;
			}
			
			String realSql;
			//实际SQL语句，转码处理
			realSql = StringUtil.convertCharset(sql, DBManager.getAppCharset(), DBManager.getDbCharset());
			LOG.debug("语句:\n[" + realSql +"]" + "\n参数:\n"+ToString.valueOf(params));
			ps = conn.prepareStatement(realSql);
			if(params != null) {
				fillParameters(ps, params);
			}
			// Returns the count from executeUpdate; on failure the exception is recorded and
			// rethrown as a DbException carrying only its message.
			return ps.executeUpdate();
		} 
		catch(Exception e) {
			DBManager.recordError(e);
			LOG.debug("执行SQL失败",e);
			throw new DbException("执行SQL失败，信息："+e.getMessage());
		} finally {
			statementHolder.set(null);
			if (options == null || options.isVisible())
				closeQuietly(ps);
				
			if (mustClose)	
				DBManager.closeConnection(conn);
		}
	}
	
	
	public static List queryList(String sql, Object []params , Class clazz)
	{
		return queryList(null, sql, params, clazz);
	}
	
	public static List queryList(Connection conn, String sql, Object []params , Class clazz)
	{
		return (List)query(conn, sql, params, new BeanListHandler(clazz));
	}

	public static void main(String[] args) 
	{
		PageRequest pageinfo = new PageRequest();
		pageinfo.setSortField("abc");
		pageinfo.setSortOrder("asc");
		String sql = applyOrder("select * from ass order by a desc",pageinfo);
		System.out.println(sql);
	}
}

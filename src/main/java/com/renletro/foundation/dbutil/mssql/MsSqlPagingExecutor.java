/*
 * Runs paged SQL Server queries through a stored procedure named Pager_SP, which the class can
 * create on first use when configured. buildSql inlines the parameters into the SQL text, which is
 * sent as one string together with the page number and size. The result sets are then read in
 * order: an extra set skipped depending on version, a row with PageCount and TotalCount, then the
 * page rows. The total is written back into the PageRequest. queryBeans maps the rows to beans and
 * queryValue hands them to a RowConverter; both open and close their own connection when given
 * null.
 */
package com.renletro.foundation.dbutil.mssql;

import com.renletro.foundation.dbutil.BeanListHandler;
import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.OneShotFlags;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.QueryStrategy;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.ToString;
import lombok.SneakyThrows;
import report.paging.PageRequest;
import report.paging.ResultList;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sql Server数据库分页接口
 */
public final class MsSqlPagingExecutor implements QueryStrategy
{
	/**
	 * 只在第一次从数据库取数据的时候
	 * 创建分页过程
	 */
	private static volatile boolean pagerCreated = false;
	

	private Log log = LogFactory.getLog(getClass());
	
	
	/**
	 * Replaces each "?" in turn with a literal. A null after a plain "=" turns the comparison into
	 * IS NULL, other nulls become NULL, numbers go through ToString.format and other values are
	 * quoted by quoteLiteral. For example "name = ? AND code > ?" with (null, "O'Neil") gives
	 * "name  IS NULL AND code > 'O''Neil'". Fewer values than placeholders throws an Exception
	 * naming the first unset position.
	 */
	private String buildSql(String sql, Object... params)throws Exception
	{
		int pos = sql.indexOf("?");
		String buffer = "";
		int count = 0;
		int start = 0;
		// pos++ moves past the placeholder just handled, and the search runs on the original sql,
		// so inlined values are never scanned again.
		for(; pos != -1; pos++, pos = sql.indexOf("?", pos))
		{
			count++;
			if(count > params.length)
			{
				throw new Exception("第 ["+count+"] 个参数没有设置值");
			}
			String head = buffer + sql.substring(start, pos);
			Object value = params[count - 1];
			// head holds everything built so far, but since the eq test needs the trimmed head to
			// end in "=", the last "=" is the one just before this placeholder.
			int lastEquals = head.lastIndexOf("=");
			String trimmed = head.trim();
			// ">=", "<=" and "!=" are excluded, so a null after them becomes the literal NULL
			// rather than IS NULL.
			boolean eq = trimmed.endsWith("=") && !trimmed.endsWith(">=") && !trimmed.endsWith("<=") && !trimmed.endsWith("!=");
			if(value==null && eq)
			{
				// 值为NULL时，从最后一个等号起改为 IS NULL
				buffer = head.substring(0, lastEquals) + " IS NULL";
			}else{
				buffer = head + (value ==null?"NULL": (value instanceof Number==true?ToString.format((Number)value)
						:	 quoteLiteral(String.valueOf(value)))
						);
			}
			start = pos + 1;
		}
		return buffer + sql.substring(start);
	}

	private static String quoteLiteral(String value)
	{
		// Doubles each single quote so the value stays one string literal, e.g. it's becomes
		// 'it''s'.
		return "'" + value.replace("'", "''") + "'";
	}
	// -----------------------------------------------------------------------------------
	
	/**
	 * 在每次做分页查询之前，确保创建了存储过程。
	 * @param conn
	 */
	private void ensurePagerProcedure(Connection conn)
	{
		// Does nothing unless the config key param.auto_pagesp is true, which defaults to false.
		if(DBManager.getConfig().getBoolean("param.auto_pagesp",false))
		{
			// The flag is checked again under the class lock so only one thread drops and
			// recreates the procedure.
			synchronized(MsSqlPagingExecutor.class)
			{
			if(!pagerCreated)
			try
			{
				String sql="IF EXISTS (SELECT 1\n            " +
						"FROM  sysobjects\n           " +
						"WHERE  id = object_id('Pager_SP')\n            AND   type = 'P')\n  " +
						" DROP PROCEDURE Pager_SP";
				// 先删除数据库原有过程
				QueryRunner.update(conn,sql);
				
				// The procedure opens a scroll cursor on @sqlstr and returns a
				// PageCount/TotalCount row. It then fetches @pagesize rows from position
				// (currentpage-1)*pagesize+1. Page 3 of size 20 starts at row 41, and 45 rows give
				// PageCount ceiling(45/20)=3.
				sql="CREATE PROCEDURE Pager_SP\n" +
						" @sqlstr NVARCHAR(4000), --查询字符串\n" +
						" @currentpage int, --第N页 \n" +
						"@pagesize int --每页行数\n" +
						" AS\n" +
						" SET NOCOUNT on\n" +
						" DECLARE @P1 int, --P1是游标的id\n" +
						" @rowcount int\n" +
						" EXEC sp_cursoropen @P1 output,@sqlstr,@scrollopt=1,@ccopt=1,@rowcount=@rowcount output\n" +
						" SELECT ceiling(1.0*@rowcount/@pagesize) AS [PageCount],@rowcount AS [TotalCount]--,@currentpage AS [CurrentPage]\n" +
						" SET @currentpage=(@currentpage-1)*@pagesize+1\n" +
						" EXEC sp_cursorfetch @P1,16,@currentpage,@pagesize \n" +
						" EXEC sp_cursorclose @P1\n" +
						" SET nocount OFF";
				
				QueryRunner.update(conn,sql);
			}catch(Exception e)
			{
				// A failure of either the drop or the create is only logged.
				log.warn("创建分页存储过程失败，可能该存储过程已经创建");
			}
			finally
			{
				// Set in finally, so a failed attempt is not retried while the class stays loaded.
				pagerCreated =true;
			}
			}
			
			
		}
	}
	
	@Override
	@SneakyThrows
	public final ResultList queryBeans(Connection conn,String sql,PageRequest pageRequest,Object[] params,Class beanClass)
	{
		// 当前页面的数据总是从数据库中拿！不允许缓存！
		ResultList r = new ResultList();
		// True only when the connection is obtained here, so a caller's connection is never closed
		// by this method.
		boolean mustClose =false;
		
		
		ResultSet rs=null;
		CallableStatement st=null;
		try
		{
			if(pageRequest!=null)
			{
				if(conn==null)
				{
					conn=DBManager.getConnection();
					mustClose =true;
				}else
				{
					mustClose=false;
				}
				
				// This check without the lock skips the call once the flag is set. With
				// auto_pagesp off the flag stays false, and ensurePagerProcedure returns at once
				// on every call.
				if(!pagerCreated)
				{
					ensurePagerProcedure(conn);
				}
				
				
				// The procedure takes a single SQL string, so parameters cannot be bound and are
				// inlined here.
				sql = buildSql(sql,params);
				
				log.debug("\n执行语句: ["+sql+"]");
				
				String callString = "EXEC Pager_SP ?,?,?";
				st = conn.prepareCall(callString);
				st.setString(1, sql);
				// Page numbers count from 1, following the procedure's start position formula.
				st.setInt(2, pageRequest.getPageNo());
				st.setInt(3, pageRequest.getPageSize());

				boolean hasResultSet=st.execute();//执行存储过程，并知道返回的是一个resultset还是一个值
				int intTotalCount=0;
				if(hasResultSet)
				{
					rs=st.getResultSet();
					
					// version comes from configuration with default 2000, so the extra set is
					// skipped only when 2005 or more is configured.
					if(DBManager.getConfig().getInt("version", 2000)>=2005)
					{
						// 需要跳过一个结果集
						if(st.getMoreResults())
						{
							rs=st.getResultSet();
						}	
					}
					
					
					// The first row of this set carries the totals; without it the count stays 0.
					if(rs.next())
					{
						intTotalCount=rs.getInt("TotalCount");
						int intPageCount=rs.getInt("PageCount");
					}
					
					
					// The set after the totals holds the page rows, mapped to instances of
					// beanClass.
					if(st.getMoreResults())
					{
						rs=st.getResultSet();
						r.setItems(new BeanListHandler(beanClass).toBeanList(rs));
					}
				}
								
				pageRequest.setRecordCount(intTotalCount);
				// Ensures a non-null item list, empty when the procedure returned no page set.
				if(r.getItems()==null)
				{
					r.setItems(new ArrayList());
				}
				
			}else
			{
				throw new Exception("没有任何分页的信息");
			}
		}catch (SQLException e)
		{
			log.error("执行查询失败", e);
			throw new Exception("查询失败，信息：" + e.getMessage());
		}finally
		{
			
			
			OneShotFlags options =QueryRunner.getOptions();
			// The result set is closed only when there are no OneShotFlags or isOpen is true, and
			// the statement only when there are none or isVisible is true.
			if (options == null || options.isOpen())
			{
				QueryRunner.closeQuietly(rs);
			}
			if (options == null || options.isVisible())
			{
				QueryRunner.closeQuietly(st);
			}
			
			if(mustClose)
			{
				QueryRunner.closeConnection(conn);
			}
		}
		return r;
	}

	@Override
	@SneakyThrows
	public final Object queryValue(Connection conn,String sql,PageRequest pageRequest,Object[]params,RowConverter converter)
	{
		int pageCount = 0, recordCount = 0;      // 总页数，总记录数
		boolean mustClose = false;

		// 当前页面的数据总是从数据库中拿！不允许缓存！

		Object r=null;
		ResultSet rs = null;
		CallableStatement st = null;
		try
		{
			if (pageRequest != null)
			{
				if (conn == null)
				{
					conn = DBManager.getConnection();
					mustClose = true;
				}
				else
				{
					mustClose = false;
				}

				if(!pagerCreated)
				{
					ensurePagerProcedure(conn);
				}


				sql = buildSql(sql,params);

				log.debug("\n执行语句: ["+sql+"]");

				String callString = "EXEC Pager_SP ?,?,?";
				st = conn.prepareCall(callString);
				st.setString(1, sql);
				st.setInt(2, pageRequest.getPageNo());
				st.setInt(3, pageRequest.getPageSize());

				boolean hasResultSet=st.execute();//执行存储过程，并知道返回的是一个resultset还是一个值

				if(hasResultSet)
				{
					rs=st.getResultSet();

					if(DBManager.getConfig().getInt("version", 2000)>=2005)
					{
						// 需要跳过一个结果集
						if(st.getMoreResults())
						{
							rs=st.getResultSet();
						}
					}


					if(rs.next())
					{
						recordCount=rs.getInt("TotalCount");
						pageCount=rs.getInt("PageCount");
					}

					// Set inside the hasResultSet branch, so when the call returns no result set
					// the PageRequest's count is left as it was.
					pageRequest.setRecordCount(recordCount);

					if (st.getMoreResults())
					{
						rs = st.getResultSet();
						r=converter.convert(rs);
					}
				}
			}else
			{
				throw new Exception("没有任何分页的信息");
			}
		}catch (SQLException se)
		{
			log.error("执行查询失败", se);
			throw new Exception("查询失败，信息：" + se.getMessage());
			
		}finally
		{
			OneShotFlags options =QueryRunner.getOptions();
			if (options == null || options.isOpen())
			{
				QueryRunner.closeQuietly(rs);
			}
			if (options == null || options.isVisible())
			{
				QueryRunner.closeQuietly(st);
			}
			
			if(mustClose)
			{
				QueryRunner.closeConnection(conn);
			}
		}
		return r;
	}
	
	@Override
	public final int getDialectId()
	{
		// The same dialect value ColumnReader passes to TypeMapping.
		return 2;
	}

}

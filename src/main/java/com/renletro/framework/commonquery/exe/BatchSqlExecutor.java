/*
 * Runs each semicolon-separated statement of the query text as an update, in order, giving each
 * the next run of argument values, as many as it has '?' marks. It collects the update counts in
 * statement order. Depending on the query definition's suffix, it either renders a template over
 * the context extras or returns a JsonResult holding status 0 and the counts.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import com.renletro.framework.struts2.JsonResult;
import com.renletro.framework.struts2.JsonStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatchSqlExecutor implements QueryExecutor
{

	// Counts the '?' parameter placeholders in a statement
	private static int countPlaceholders(String sql) {
		char[] arr = sql.toCharArray();
		int len = arr.length;
		int cnt = 0;
		for (int i = 0; i < len; i++) {
			if (arr[i] == '?') {
				cnt++;
			}
		}
		return cnt;
	}

	public BatchSqlExecutor()
	{
		super();
	}

	public static void main(String[] args) throws DbException {
		BatchSqlExecutor executor = new BatchSqlExecutor();
		String sql = "select * from abc where a=? and b=? and c like '%?%'";
		
		// Prints 3, since the count covers every '?' in the text, including the one inside the
		// quoted literal.
		int num = countPlaceholders(sql);
		System.out.println(num);
	}
	
	@Override
	public Object execute(QueryArgs queryArgs, QueryContext context)
	{
		String sqlText = queryArgs.getName();

		String[] sqls = sqlText.split(";");

		// Chooses the output branch after the loop. "ftl" or "template", in any case, selects the
		// template; any other value, null included, selects JSON.
		String templateType =  context.getQueryDef().getSuffix();
		
		int paramIndex = 0;
		List<Integer> resultList = new ArrayList<Integer>();
		
		for (int i = 0; i < sqls.length; i++)
		{
			if (StringUtil.isEmpty(sqls[i]))
			{
				continue;
			}

			int num = countPlaceholders(sqls[i]);
			Object[] params = new Object[num];

			// Example: with values [1,2,3], "update a set x=? where y=?;delete from b where z=?"
			// passes 1,2 to the first statement and 3 to the second. Too few values makes
			// arraycopy throw IndexOutOfBoundsException.
			System.arraycopy(queryArgs.getValues(), paramIndex, params, 0, num);
			
			// Each statement is a separate QueryRunner.update call. Blank entries were skipped
			// above, so the list holds one count per non-blank statement.
			Integer result = QueryRunner.update(sqls[i],params);
			
			resultList.add(result);

			paramIndex += num;
		}
		
		Object result = null;
		if ("ftl".equalsIgnoreCase(templateType) || "template".equalsIgnoreCase(templateType))
		{
			Map dataModel = new StringHashMap(true);
			dataModel.put("_cxt", context);
			// 同步更新Map模式
			dataModel.putAll(context.getExtras());

			TemplateWriter tw = new TemplateWriter(dataModel, context);
			// Rendered with a null writer, and result stays null, so this branch returns null.
			tw.write(null);
		}
		else
		{
			// The array order matches the order in which the statements ran.
			result = new JsonResult(
					new JsonStatus(0,"批量更新成功"), 
					resultList.toArray(new Integer[resultList.size()]));
		}
		
		return result;
	}

	@Override
	public String getName()
	{
		return "batch";
	}
}

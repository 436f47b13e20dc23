package com.renletro.framework.commonquery.proc;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.Query;
import com.renletro.framework.commonquery.config.QueryField;

/**
 * "query-ref" processor: runs the query "id" from "file" (default: the current query's file, read
 * from the same kind of source) with the same extras, and stores its result in the extras under
 * "var" when that is set.
 */
public final class QueryRefProcessor
  implements QueryProcessor
{
  @Override
  public final String getName()
  {
    return "query-ref";
  }

  @Override
  public final void process(QueryContext context, QueryField field)
  {
    Query current = context.getQueryDef();
    String file = field.getAttributeOrDefault("file", current.getQueryId());
    String id = field.getAttribute("id");
    if (StringUtil.isEmpty(id)) {
      throw new IllegalArgumentException("query-ref 必需指定 id 参数");
    }
    Query ref = context.getConfig().getQuery(file, id, current.getExecuteMode());
    Object result = CommonQueryHelper.executeWithContext(ref, context.getExtras(), context.copy(true));
    String var = field.getAttribute("var");
    if (!StringUtil.isEmpty(var)) context.getExtras().put(var, result);
  }
}

/*
 * Renders the field's "value" attribute as a FreeMarker template over the query's extras and
 * writes the text back into those same extras under "var", where later steps of the query can read
 * it.
 */
package com.renletro.framework.commonquery.proc;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryField;
import com.renletro.framework.freemarker.FreeMarkerUtil;

/**
 * "set-value" processor: renders "value" against the extras and stores it there under "var".
 */
public final class SetValueProcessor
  implements QueryProcessor
{
  @Override
  public final String getName()
  {
    return "set-value";
  }

  @Override
  public final void process(QueryContext context, QueryField field)
  {
    String var = field.getAttribute("var");
    if (StringUtil.isEmpty(var)) {
      throw new IllegalArgumentException("set-value 必需指定 var 参数");
    }
    // Rendering finishes before the put, so a template that refers to var itself sees its previous
    // value.
    context.getExtras().put(var, FreeMarkerUtil.render(field.getAttribute("value"), context.getExtras()));
  }
}

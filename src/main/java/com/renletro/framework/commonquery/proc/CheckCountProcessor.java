/*
 * Guards a query with a row count. Every attribute it reads (count-sql, exp-count, min-count,
 * max-count, break-message) is rendered as a FreeMarker template against the context's extras, so
 * earlier processors can feed values into it. The rendered count SQL is parsed by the query
 * configuration into SQL text and bind values and run through QueryRunner. The count is compared
 * with whichever bounds are set, and a violated bound throws an exception carrying break-message,
 * which ProcessorRunner records as a processor failure.
 */
package com.renletro.framework.commonquery.proc;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryField;
import com.renletro.framework.freemarker.FreeMarkerUtil;

public final class CheckCountProcessor
  implements QueryProcessor
{
  @Override
  public final String getName()
  {
    return "check-count";
  }

  @Override
  public final void process(QueryContext context, QueryField field)
  {
    try {
      String countSql = FreeMarkerUtil.render(field.getAttribute("count-sql"), context.getExtras());
      if (StringUtil.isEmpty(countSql)) {
        throw new Exception("check-count 必需指定 count-sql 参数");
      }

      String sExpCount = field.getAttribute("exp-count");
      String sMinCount = field.getAttribute("min-count");
      String sMaxCount = field.getAttribute("max-count");
      // A bound for which toInteger returns null is treated as not set.
      Integer expCount = StringUtil.toInteger(FreeMarkerUtil.render(sExpCount, context.getExtras()));
      Integer minCount = StringUtil.toInteger(FreeMarkerUtil.render(sMinCount, context.getExtras()));
      Integer maxCount = StringUtil.toInteger(FreeMarkerUtil.render(sMaxCount, context.getExtras()));
      // At least one bound is required, since without one the check could never fail.
      if ((expCount == null) && (minCount == null) && (maxCount == null)) {
        throw new Exception("check-count 要求至少提供以下参数中的一个 exp-count、min-count、max-count");
      }

      String message = FreeMarkerUtil.render(field.getAttribute("break-message"), context.getExtras());
      if (StringUtil.isEmpty(message)) {
        throw new Exception("check-count 要求必需提供 break-message 参数");
      }

      // parseSql returns the SQL as the name along with its bind values; an empty name skips the
      // check entirely without an error.
      QueryArgs args = context.getConfig().parseSql(countSql, context.getExtras(), context);
      if (!StringUtil.isEmpty(args.getName())) {
        // The count query must return a Long, and intValue keeps only its low 32 bits.
        int c = ((Long)QueryRunner.query(args.getName(), args.getValues(), QueryRunner.OBJECT_HANDLER)).intValue();
        // Each set bound is checked on its own: with min-count 1 and max-count 3, a count of 0 or
        // 4 throws break-message, while 2 passes.
        if ((expCount != null) && (c != expCount.intValue()))
          throw new Exception(message);
        if ((minCount != null) && (c < minCount.intValue()))
          throw new Exception(message);
        if ((maxCount != null) && (c > maxCount.intValue()))
          throw new Exception(message);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

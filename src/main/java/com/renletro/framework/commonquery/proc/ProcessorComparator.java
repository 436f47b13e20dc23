/*
 * Orders processor fields by the integer in each field's format, treating a null result from
 * toInteger as -1 so those fields come before ones numbered 0 or more; formats "2", none and "1"
 * sort as none, "1", "2".
 */
package com.renletro.framework.commonquery.proc;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.config.QueryField;

import java.util.Comparator;

final class ProcessorComparator
  implements Comparator
{
  @Override
  public final int compare(Object arg0, Object arg1)
  {
    Integer order0 = StringUtil.toInteger(((QueryField)arg0).getFormat());
    Integer order1 = StringUtil.toInteger(((QueryField)arg1).getFormat());
    if (order0 == null) order0 = Integer.valueOf(-1);
    if (order1 == null) order1 = Integer.valueOf(-1);
    return order0.intValue() - order1.intValue();
  }
}

/*
 * Contract for named processors run by ProcessorRunner: getName is the key that a field's name
 * looks up, and process acts on the query context using that field's attributes.
 */
package com.renletro.framework.commonquery.proc;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryField;

import java.io.IOException;

public abstract interface QueryProcessor
{
  public abstract String getName();

  public abstract void process(QueryContext context, QueryField field)
    throws DbException, IOException, ClassNotFoundException;
}

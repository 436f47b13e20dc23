package com.renletro.framework.commonquery.proc;

import com.renletro.framework.commonquery.QueryContext;

/**
 * The "__result" object that ScriptProcessor hands to a script, bound to the running context.
 */
public final class ProcessorState
{
  private final QueryContext context;

  ProcessorState(ScriptProcessor processor, QueryContext context)
  {
    this.context = context;
  }
}

/*
 * Runs a query's before and after processors. Processors are kept in a name-keyed map that the
 * static initializer fills with the built-ins and then with those from Configuration.load(), so a
 * configured processor can replace a built-in of the same name. runBefore and runAfter sort the
 * query's fields with ProcessorComparator and run each field whose type is "before" or "after"
 * respectively. A field's processor is found by its name, or else created from the class named in
 * its alias. Failures are collected into a ProcessResult instead of propagating, and a failing
 * field can halt the rest.
 */
package com.renletro.framework.commonquery.proc;

import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.Configuration;
import com.renletro.framework.commonquery.config.QueryField;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessorRunner
{
  /**
   * Declared before the static block so it is initialized when register runs.
   */
  private static Map processors = new StringHashMap(true);
  private static ProcessorComparator processorComparator = new ProcessorComparator();
  private static Log log = LogFactory.getLog(ProcessorRunner.class);

  /**
   * A name takes precedence over an alias, and an alias creates a new instance on each call; a
   * class that fails to instantiate is logged and yields null, so the caller skips the field with
   * a warning.
   */
  private static QueryProcessor findProcessor(QueryField field) {
    QueryProcessor processor = null;
    if (!StringUtil.isEmpty(field.getName()))
      processor = (QueryProcessor)processors.get(field.getName());
    else if (!StringUtil.isEmpty(field.getAlias())) {
      try {
        processor = (QueryProcessor)ClassUtils.newInstanceOf(field.getAlias());
      }
      catch (Exception e)
      {
        log.error("初始化 QueryProcessor [" + field.getAlias() + "] 失败", e);
      }
    }
    return processor;
  }

  public static ProcessResult runBefore(QueryContext context) {
    return runProcessors(context, 0);
  }

  // type: 0 runs the "before" processors, 1 the "after" processors
  private static ProcessResult runProcessors(QueryContext context, int type)
  {
    // The array returned by getFields is sorted in place into format order before fields are
    // filtered by type.
    ProcessResult result = new ProcessResult();
    QueryField[] fields = context.getQueryDef().getFields();
    Arrays.sort(fields, processorComparator);
    QueryField field = null;
    int failures = 0;
    for (int i = 0; i < fields.length; i++) {
      QueryField current = fields[i];
      try {
        // A field runs only when type is 0 and its type is "before", or type is 1 and its type is
        // "after", ignoring case; all other fields, including those of the other phase, are
        // skipped.
        if (!(type == 0) || (!"before".equalsIgnoreCase(current.getType())))
        {
          if (type != 1) continue; if (!"after".equalsIgnoreCase(current.getType()))
            continue;
        }
        field = current;
        QueryProcessor processor = findProcessor(field);
        if (processor != null) {
          // Runtime exceptions, and checked ones that processors rethrow undeclared, both land in
          // the catch below because it catches Exception.
          processor.process(context, field); continue;
        }
        log.warn("查询[" + context.getQueryDef().getQueryName() + "]中不存在名称为[" + field.getName() + "]的QueryProcessor，忽略执行");
      }
      catch (Exception e)
      {
        // While failures is nonzero, the failure code and message stay set.
        failures++;
        log.error("执行预/后处理器[" + field.getName() + "]失败", e);
        // Each failure overwrites the stored exception and keeps code 1, so after several failures
        // the result holds the last one.
        result.setCode(1);
        result.setException(e);
        result.setMessage("执行QueryProcessor失败");

        // A default value of "true" on the failing field sets stop and ends the loop; otherwise
        // the later fields still run.
        if ("true".equalsIgnoreCase(field.getDefaultValue())) {
          result.setStop("true".equalsIgnoreCase(field.getDefaultValue()));

          break;
        }
      }
    }
    // Success is reported only when no field failed, so a single failure keeps code 1 even if
    // later fields succeed.
    if (failures == 0) {
      result.setCode(0);
      result.setMessage("执行QueryProcessor成功");
    }
    return result;
  }

  static {
    register(new CheckCountProcessor());
    register(new QueryRefProcessor());
    register(new ScriptProcessor());
    register(new SetValueProcessor());
    try {
      QueryProcessor[] configuredProcessors = Configuration.load().getProcessors();
      for (int i = 0; i < configuredProcessors.length; i++)
        register(configuredProcessors[i]);
    }
    catch (Exception e)
    {
      log.error("初始化自定义预/后处理器失败", e);
    }
  }

  /**
   * A later registration under the same name replaces the earlier one.
   */
  private static void register(QueryProcessor processor)
  {
    processors.put(processor.getName(), processor);
  }

  public static ProcessResult runAfter(QueryContext context) {
    return runProcessors(context, 1);
  }
}

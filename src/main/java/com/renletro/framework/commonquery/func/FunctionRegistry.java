/*
 * Maps function names to QueryFunction instances and dispatches calls to them. The static
 * initializer registers the built-in functions first and then those from Configuration.load(), so
 * a configured function with a built-in's name replaces it in the map. invoke sends an empty name
 * to the default function and any other name to the registered one, and turns every failure into
 * an unchecked exception whose message names the failed function or argument.
 */
package com.renletro.framework.commonquery.func;

import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.Configuration;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FunctionRegistry
{
  private static Log log = LogFactory.getLog(FunctionRegistry.class);

  /**
   * Handles calls whose name is empty, so it needs no entry in the map.
   */
  private static QueryFunction defaultFunction = new TypeConvertFunction();
  /**
   * Declared above the static block so it is already initialized when register is first called;
   * moved below it, it would still be null there.
   */
  private static Map functions = new StringHashMap(true);

  public static FunctionResult invoke(String name, QueryContext context, FunctionArgument... params)
  {
    try
    {
      try
      {
        FunctionResult result;
        if (StringUtil.isEmpty(name))
          result = defaultFunction.execute(context, params);
        else {
          QueryFunction qf = (QueryFunction)functions.get(name);
          if (qf == null) {
            // An unknown name fails here and is wrapped by the generic catch below as "执行函数 [name]
            // 失败", with this exception as its cause.
            throw new Exception("不能处理函数 [" + name + "]");
          }
          result = qf.execute(context, params);
        }
        return result;
      } catch (FunctionException e) {
        throw new Exception(e.getMessage());
      } catch (Exception e) {
        // With an empty name the message names the first argument, params[0], instead of the
        // function.
        throw new Exception((StringUtil.isEmpty(name) ? "处理参数 [" + params[0].getName() + "] " : new StringBuilder("执行函数 [").append(name).append("] ").toString()) + "失败", e);
      }
    } catch (Throwable t) {
      // Every exception leaves invoke unchecked, so callers need no throws clause.
      throw rethrow(t);
    }
  }

  static {
    register(new EndWithFunction());
    register(new StartWithFunction());
    register(new InFunction());
    register(new LikeFunction());
    register(new ExceptionFunction());
    register(new ArrayFunction());
    register(new EncryptFunction());
    register(new GuidFunction());
    try {
      // A failure to load the configuration is logged and leaves only the built-ins registered.
      QueryFunction[] funcs = Configuration.load().getFunctions();
      for (QueryFunction func : funcs)
        register(func);
    }
    catch (Exception e)
    {
      log.error("初始化自定义函数失败", e);
    }
  }

  /**
   * Entries are keyed by getName(), so a later function with the same name replaces the earlier
   * one.
   */
  public static void register(QueryFunction func)
  {
    functions.put(func.getName(), func);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

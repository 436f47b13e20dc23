/*
 * Runs JavaScript as a query processor. process takes a new engine from the instance's
 * ScriptEngineManager and copies the context's extras into its engine-scope bindings, together
 * with the context as __cxt, the query definition as __query and a ProcessorState as __result. It
 * then evaluates either the inline script attribute or a file, resolving file paths against the
 * static script root shared by all instances. A non-null return value is stored into the extras
 * under the var attribute, where later processors and templates can read it. main is a standalone
 * timing run of the engine that process does not call.
 */
package com.renletro.framework.commonquery.proc;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryField;
import report.entity.ReportFailure;
import codegen.ByteVector;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScriptProcessor
  implements QueryProcessor
{
  /**
   * Set through setScriptRoot and shared by every instance; while it is empty, file paths are used
   * as given, relative to the working directory.
   */
  private static String scriptRoot = null;
  private ScriptEngineManager engineManager = new ScriptEngineManager();
  private Log log = LogFactory.getLog(getClass());

  public static void setScriptRoot(String root) {
    scriptRoot = root;
  }

  /**
   * Times the engine lookup and one evaluation, printing the elapsed milliseconds and the result
   * to standard output.
   */
  public static void main(String[] args) throws ScriptException { long start = System.currentTimeMillis();
    ScriptEngineManager manager = new ScriptEngineManager();
    ScriptEngine engine = manager.getEngineByName("js");
    System.out.println(System.currentTimeMillis() - start);
    ScriptContext ctx = engine.getContext();
    ctx.setAttribute("a", new int[] { 1, 2 }, ScriptContext.ENGINE_SCOPE);
    ctx.setAttribute("user", new ReportFailure(), ScriptContext.ENGINE_SCOPE);
    ctx.setAttribute("root", ByteVector.toMap(new String[] { "a", "b", "c" }, new Object[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3) }), ScriptContext.ENGINE_SCOPE);
    ctx.setAttribute("out", new PrintWriter(System.out), ScriptContext.ENGINE_SCOPE);
    long start1 = System.currentTimeMillis();
    System.out.println(System.currentTimeMillis() - start1);

    engine.put("a", "java.lang.System.exit(0);");
    Object obj = engine.eval("importPackage(java.lang);System.currentTimeMillis();");
    System.out.println(obj);
    System.out.println(System.currentTimeMillis() - start1);
    System.out.println("======");
  }

  @Override
  public final String getName()
  {
    return "script";
  }

  /**
   * The script attribute takes precedence over file, and with neither the call fails. A JavaScript
   * engine must be available to the manager, since getEngineByName returns null when none matches.
   */
  @Override
  public final void process(QueryContext context, QueryField field) {
    try {
      String var = field.getAttribute("var");
      String script = field.getAttribute("script");
      String file = field.getAttribute("file");
      String encoding = field.getAttributeOrDefault("encoding", "UTF-8");

      ScriptEngine engine = this.engineManager.getEngineByName("JavaScript");
      Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
      ProcessorState result = new ProcessorState(this, context);
      // Extras are copied before the reserved names are bound, so an extra named __cxt, __query or
      // __result is overwritten.
      bindings.putAll(context.getExtras());
      bindings.put("__cxt", context);
      bindings.put("__query", context.getQueryDef());
      bindings.put("__result", result);

      Object ret = null;
      if (!StringUtil.isEmpty(script)) {
        try {
          ret = engine.eval(script);
        } catch (Exception e) {
          this.log.error("执行脚本发生错误", e);
          throw new Exception("运行脚本失败", e);
        }
      }
      else {
        if (StringUtil.isEmpty(file)) {
          throw new Exception("必需指定脚本(script)或者脚本文件(file)");
        }
        File f;
        if (StringUtil.isEmpty(scriptRoot)) {
          this.log.warn("没有设置脚本文件根目录");
          f = new File(file);
        } else {
          f = new File(scriptRoot, file);
        }
        // A missing path or a directory fails before anything is read.
        if ((!f.exists()) || (f.isDirectory())) {
          throw new Exception("文件不存在 [" + file + "]");
        }

        // The reader decodes the file with the encoding attribute, UTF-8 by default, and both
        // streams are closed after evaluation even when it fails.
        try (FileInputStream in = new FileInputStream(f);
             InputStreamReader reader = new InputStreamReader(in, encoding))
        {
          ret = engine.eval(reader);
        } catch (Exception e) {
          this.log.error("执行脚本发生错误", e);
          throw new Exception("运行脚本失败", e);
        }
      }
      // Without var, or with a null result, the extras stay unchanged; only the script's return
      // value is written back.
      if ((StringUtil.isEmpty(var)) || (ret == null)) return;
      context.getExtras().put(var, ret);
    } catch (Throwable t) {
      // Every failure escapes unchecked and reaches ProcessorRunner's catch, which records it as a
      // processor failure.
      throw rethrow(t);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

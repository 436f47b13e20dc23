/*
 * Runs a configured query by choosing a query executor, wrapping the call with pre- and
 * post-processors, and optionally running it in a database transaction. A static registry maps
 * executor names to instances. Class initialization fills it with the built-in executors and then
 * with any that the configuration supplies, and registerExecutor can add more later. The
 * named-query entry points look up a Query in the context's configuration and pass it to
 * executeWithContext. That method binds the query and request to the context, resolves an
 * executor, builds the SQL arguments and runs them, rethrowing checked failures as DbException.
 */
package com.renletro.framework.commonquery;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.config.Configuration;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryConfig;
import com.renletro.framework.commonquery.config.QueryExecutor;
import com.renletro.framework.commonquery.config.QueryParam;
import com.renletro.framework.commonquery.config.Query;
import com.renletro.framework.commonquery.exe.AutoUpdateExecutor;
import com.renletro.framework.commonquery.exe.BatchQueryExecutor;
import com.renletro.framework.commonquery.exe.BatchSqlExecutor;
import com.renletro.framework.commonquery.exe.BeanQueryExecutor;
import com.renletro.framework.commonquery.exe.ResultSetQueryExecutor;
import com.renletro.framework.commonquery.exe.SimpleQueryExecutor;
import com.renletro.framework.commonquery.exe.TreeQueryExecutor;
import com.renletro.framework.commonquery.exe.TreeExecutor;
import com.renletro.framework.commonquery.exe.UpdateExecutor;
import com.renletro.framework.commonquery.exe.PageListExecutor;
import com.renletro.framework.commonquery.exe.BatchCallExecutor;
import com.renletro.framework.commonquery.exe.CallResultExecutor;
import com.renletro.framework.commonquery.exe.CallExecutor;
import com.renletro.framework.commonquery.exe.ComboQueryHandler;
import com.renletro.framework.commonquery.exe.FormBeanQueryHandler;
import com.renletro.framework.commonquery.exe.FormDataQueryHandler;
import com.renletro.framework.commonquery.exe.FormMapQueryHandler;
import com.renletro.framework.commonquery.exe.LabelValueQueryHandler;
import com.renletro.framework.commonquery.proc.ProcessResult;
import com.renletro.framework.commonquery.proc.ProcessorRunner;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import query.ConditionDirective;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CommonQuery辅助类，供外部需要调用CommonQuery服务的地方使用
 */
public class CommonQueryHelper {
    private static Log log = LogFactory.getLog(CommonQueryHelper.class);

    /**
     * Static registry shared by all threads, keyed by executor name; it also caches executors
     * created from a query's data source under keys prefixed "_C_".
     */
    private static Map executors = new StringHashMap(true);

    static {
        // Built-ins are registered first, so a configured executor whose getName matches a
        // built-in name replaces it in the map.
        registerExecutor(new PageListExecutor());
        registerExecutor(new UpdateExecutor());
        registerExecutor(new BatchSqlExecutor());
        registerExecutor(new CallExecutor());
        registerExecutor(new BatchCallExecutor());
        registerExecutor(new LabelValueQueryHandler());
        registerExecutor(new BatchQueryExecutor());
        registerExecutor(new SimpleQueryExecutor());
        registerExecutor(new ResultSetQueryExecutor());
        registerExecutor(new TreeQueryExecutor());
        registerExecutor(new FormDataQueryHandler());
        registerExecutor(new AutoUpdateExecutor());
        registerExecutor(new BeanQueryExecutor());
        registerExecutor(new FormMapQueryHandler());
        registerExecutor(new FormBeanQueryHandler());
        registerExecutor(new CallResultExecutor());
        registerExecutor(new TreeExecutor());
        registerExecutor(new ComboQueryHandler());

        //加载配置中自定义的Executors
        try {
            // If loading the configured executors fails, the error is logged and class
            // initialization still completes with only the built-in executors.
            QueryExecutor[] execs = Configuration.load().getExecutors();
            for (QueryExecutor e : execs)
                registerExecutor(e);
        } catch (Exception e) {
            log.error("初始化自定义查询执行器失败，如果没有使用非系统内置的执行器，则可忽略该错误", e);
        }
    }

    /**
     * An unknown name throws a plain Exception, which executeWithContext wraps into a DbException.
     */
    private static QueryExecutor getExecutor(String resultType) throws Exception {
        QueryExecutor executor = (QueryExecutor) executors.get(resultType);
        if (executor == null) throw new Exception("没有找到查询执行器 [" + resultType + "]");
        return executor;
    }

    /**
     * The default context created here also becomes the current context for this thread, because
     * the QueryContext constructor stores itself in its ThreadLocal.
     */
    public static Object execute(Query query, Map request) {
        return executeWithContext(query, request, QueryContext.createDefault());

    }

    /**
     * 使用自定义上下文执行查询
     *
     * @param query   查询配置
     * @param request 请求参数
     * @param ctx     上下文
     * @return 查询结果
     */
    @SneakyThrows
    public static Object executeWithContext(Query query, Map request, QueryContext ctx) {
        //初始化
        FreeMarkerUtil.init();
        // Binds the "condition" template variable to this call's context, so templates rendered
        // during this call see this ctx.
        FreeMarkerUtil.setSharedVariable("condition", new ConditionDirective(ctx));

        // A null request becomes an empty map, so the request.get lookups below never fail on
        // null.
        if (request == null) request = new HashMap();
        ctx.setQueryDef(query);
        ctx.setExtras(request);
        QueryConfig config = ctx.getConfig();

        /*
        添加事务支持
         */
        QueryParam transVal = query.getParam("trans");
        boolean transaction = false;

        if (transVal != null) {
            try {
                final String value = (transVal.isTemplated() ? FreeMarkerUtil.render(transVal.getValue(), ctx.getExtras()) : transVal.getValue());
                // Templated values are rendered against the request extras first, then trimmed,
                // and only "true" in any case enables a transaction; for example " TRUE " gives
                // true, while "yes" or "1" gives false.
                transaction = "true".equalsIgnoreCase(StringUtil.trim(value));
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        if (transaction) {
            // The transaction starts before the pre-processor, so the pre-processor, the executor
            // and the post-processor all run inside it.
            DBManager.beginTransaction();
        }

        Object result = null;
        try {
            try {
                //1.在执行查询前调用preProcessor
                ProcessResult pr = ProcessorRunner.runBefore(ctx);
                if (pr != null) {
                    // The call stops only when the code is nonzero and the stop flag is set; a
                    // nonzero code without stop continues. A DbException is thrown built from the
                    // message when there is no exception, the exception itself when it is already
                    // a DbException, and a wrapper around it otherwise.
                    if (pr.getCode() != 0 && pr.isStop()) {
                        if (pr.getException() == null)
                            throw new DbException(pr.getMessage());
                        else if (pr.getException() instanceof DbException)
                            throw (DbException) pr.getException();
                        else
                            throw new DbException(pr.getException());
                    }

                }

                ctx.getConfig();
                // The context is filled from the query after pre-processing and before the
                // executor is resolved and the SQL is built.
                QueryConfig.fillContext(query, ctx);


                //2.如果指定了执行器，则直接调用
                //分别从request、resultType中获取执行器
                Object executorName = request.get("_executor");
                // Executor resolution order: request "_executor", then request "_exetype", then
                // the query's resultType, then a class named by the query's data source. A request
                // value that is not a String is ignored and resolution falls through to
                // resultType.
                if (executorName == null) executorName = request.get("_exetype");

                QueryExecutor executor = null;
                if (executorName != null && executorName instanceof String) {
                    executor = getExecutor((String) executorName);
                } else if (!StringUtil.isEmpty(query.getResultType())) {//从resultType中获取
                    executor = getExecutor(query.getResultType());
                } else if (!StringUtil.isEmpty(query.getDataSource())) {
                    final String exeCache = ctx.getStringAttr("exe_cache"); //是否对执行器进行cache
                    final String dataSource = query.getDataSource();

                    // Caching is on when "exe_cache" is absent or empty. Any other value enables
                    // it only if it parses as "true", so "false" or "no" turns it off.
                    final boolean cache = Boolean.parseBoolean((exeCache != null && !exeCache.isEmpty() ? exeCache : "true"));
                    String key = "_C_" + dataSource;
                    // A data source of "a.b.MyExec" is stored under "_C_a.b.MyExec", and later
                    // calls reuse that instance. An entry cached earlier is reused even when
                    // caching is now off.
                    executor = (QueryExecutor) executors.get(key);
                    if (executor == null) {
                        executor = (QueryExecutor) ClassUtils.newInstanceOf(dataSource);
                        if (cache) executors.put(key, executor);
                    }
                }

                if (executor != null) {
                    // The value is cast to String, so a non-String "_exeresult" or "result" raises
                    // ClassCastException, which is wrapped into DbException below.
                    String exeresult = (String) request.get("_exeresult");
                    if (StringUtil.isEmpty(exeresult)) exeresult = (String) request.get("result");

                    if (!StringUtil.isEmpty(exeresult))//如果request中指定了exeresult，则放入query对象
                        query.setSuffix(exeresult);

                    //生成sql
                    QueryArgs sql = config.buildSql(query, ctx);
                    result = executor.execute(sql, ctx);
                } else {
                    // With no executor the result stays null, but the post-processor below still
                    // runs.
                    log.debug("查询配置 [" + query.getQueryName() + "] 没有指定执行器，不进行处理");
                }

                //3.调用postProcessor
                pr = ProcessorRunner.runAfter(ctx);
                if (pr != null) {
                    if (pr.getCode() != 0 && pr.isStop()) {
                        if (pr.getException() == null)
                            throw new DbException(pr.getMessage());
                        else if (pr.getException() instanceof DbException)
                            throw (DbException) pr.getException();
                        else
                            throw new DbException(pr.getException());
                    }

                }
            } catch (DbException e) {
                // A DbException is rethrown unchanged so it is not wrapped twice; every other
                // Exception is wrapped once.
                throw e;
            } catch (Exception e) {
                throw new DbException(e);
            }
        } catch (Throwable e) {
            // A failure of any kind rolls back a transaction begun above before it propagates, so
            // no transaction is left open.
            if (transaction)
                DBManager.rollbackTransaction();
            throw e;
        }

        if (transaction) {
            // The commit is reached only when everything above completed without throwing.
            DBManager.commitTransaction();
        } else if (transaction) {
            DBManager.rollbackTransaction();
        }

        return result;
    }

    /**
     * Uses a fresh default context, which becomes this thread's current context.
     */
    public static Object executeNamed(String module, String name, Map request) throws DbException {
        return queryNamed(module, name, request, QueryContext.createDefault());
    }

    /**
     * @see RowConverter
     */
    public static Object executeWithHandler(String module, String name, Map request, RowConverter rh) throws DbException {
        return executeWithHandlerAndContext(module, name, request, QueryContext.createDefault(), rh);
    }

    /**
     * Looks up the query with 0 as the third getQuery argument, where queryNamed passes 1. A null
     * request is replaced by an empty map for the extras only, and executeWithContext replaces it
     * again.
     */
    public static Object executeNamedWithContext(String module, String name, Map request, QueryContext context)
            throws DbException {
        try {
            context.setExtras(request == null ? new HashMap() : request);
            QueryConfig conf = context.getConfig();
            Query q = conf.getQuery(module, name, 0);
            return executeWithContext(q, request, context);
        } catch (Exception e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    public static Object executeWithHandlerAndContext(String module, String name, Map request,
                                                      QueryContext context, RowConverter rh) throws DbException {
        try {
            context.setExtras(request == null ? new HashMap() : request);
            QueryConfig conf = context.getConfig();
            Query q = conf.getQuery(module, name, 1);
            // This changes the Query object returned by getQuery. Lookup by resultType then uses
            // the executor registered as "resultset", unless the request names one through
            // "_executor" or "_exetype".
            q.setResultType("resultset");

            // The row converter travels to the executor as a context parameter under this key.
            context.setParam("_Sunrise_ResultHandler", rh);

            return executeWithContext(q, request, context);
        } catch (Exception e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    public static void registerExecutor(QueryExecutor executor) {
        // Map.put replaces any executor already registered under the same name.
        executors.put(executor.getName(), executor);
    }

    /**
     * @param module  模块名称
     * @param name    查询名称
     * @param request 请求参数
     * @param context 上下文
     * @return 查询结果
     */
    public static Object queryNamed(String module, String name, Map request,
                                    QueryContext context) throws DbException {
        try {
            // A null request is stored as an empty map in the context extras before the query
            // lookup, which can then read extras.
            context.setExtras(request == null ? new HashMap() : request);
            QueryConfig conf = context.getConfig();
            Query q = conf.getQuery(module, name, 1);
            return executeWithContext(q, request, context);
        } catch (Exception e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
        try {
            System.out.println(Boolean.valueOf("true"));
            System.out.println(Boolean.valueOf("true123"));
            System.out.println(Boolean.valueOf(""));
            System.out.println(Boolean.valueOf(null));
        } catch (Exception e) {
            log.error("ERROR", e);
        }
    }
}

/*
 * Holds the data of one query call: its configuration, query definition, typed parameters, request
 * extras and string attributes. Every newly constructed context, including one made by copy,
 * stores itself in a ThreadLocal, so getCurrent returns the one most recently created on the
 * calling thread.
 */
package com.renletro.framework.commonquery;

import com.renletro.foundation.utils.StringHashMap;
import com.renletro.framework.commonquery.config.QueryConfig;
import com.renletro.framework.commonquery.config.Query;

import java.util.Iterator;
import java.util.Map;

/**
 * CommonQuery 上下文(数据)，新建时存储在当前线程的threadLocal中
 */
public final class QueryContext {
    /**
     * This class only sets the ThreadLocal and never clears it; a later create on the same thread
     * overwrites it.
     */
    private static final ThreadLocal current = new ThreadLocal();
    /**
     * the current query definition
     */
    private Query queryDef;
    /**
     * parameters values
     */
    private Map params = new StringHashMap(true);

    /**
     * Extra informations
     */
    private Map extras = null;

    /**
     * extended properties
     */
    private Map stringAttrs = new StringHashMap(true);

    /**
     * Query Configuration
     */
    private QueryConfig config;

    private QueryContext(QueryConfig config) {
        super();
        this.config = config;
        current.set(this);
    }

    public static QueryContext createDefault() {
        return create(QueryConfig.getInstance());
    }

    public static QueryContext create(QueryConfig config) {
        return new QueryContext(config);
    }

    /**
     * 获取当前的线程对应的Context
     *
     * @return QueryContext
     */
    public static QueryContext getCurrent() {
        return (QueryContext) current.get();
    }

    public final QueryContext copy(boolean cloneExtras) {
        // The copy shares the configuration and gets a shallow copy of params, while its extras,
        // string attributes and query definition start empty. It also becomes the thread's current
        // context.
        QueryContext ctx = QueryContext.create(this.config);
        ctx.params.putAll(this.params);
        return ctx;
    }

    /**
     * Returns the first non-null parameter that is an instance of type, in the map's iteration
     * order, or null when none matches.
     */
    public final Object findByType(Class type) {
        Iterator it = this.params.values().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if ((obj != null) && (type.isInstance(obj)))
                return obj;
        }
        return null;
    }

    public final Object getParam(String key) {
        return this.params.get(key);
    }

    public final void setQueryDef(Query query) {
        this.queryDef = query;
    }

    public final void setParam(String key, Object value) {
        this.params.put(key, value);
    }

    public final void setStringAttr(String key, String value) {
        this.stringAttrs.put(key, value);
    }

    public final void setExtras(Map request) {
        // Keeps the caller's map itself, so setExtra writes into that same request map.
        this.extras = request;
    }

    public final Object getExtra(String key) {
        return getExtras().get(key);
    }

    public final void setExtra(String key, Object value) {
        getExtras().put(key, value);
    }

    public final QueryConfig getConfig() {
        return this.config;
    }

    public final String getStringAttr(String key) {
        return ((String) this.stringAttrs.get(key));
    }

    public final Map getExtras() {
        // The extras map is created lazily, so getExtra and setExtra work even if setExtras was
        // never called.
        if (this.extras == null)
            this.extras = new StringHashMap();
        return this.extras;
    }

    public final Query getQueryDef() {
        return this.queryDef;
    }

    public final Map getStringAttrs() {
        return this.stringAttrs;
    }
}

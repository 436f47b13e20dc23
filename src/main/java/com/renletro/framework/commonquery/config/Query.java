/*
 * Holds one parsed query definition (id, name, SQL prefix and suffix, data source, parent
 * reference, parameters and fields), plus the static entry points that obtain one. A definition
 * comes from a module URL, an inline XML fragment or a config key that QueryConfig resolves as a
 * file or classpath resource. The loaders log failures and return null instead of throwing.
 * inheritFrom merges a parent definition into this one, and execute runs the definition through
 * CommonQueryHelper with a row converter placed in a fresh QueryContext.
 */
package com.renletro.framework.commonquery.config;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.core.LogUtil;
import com.renletro.framework.module.runtime.ModuleURL;
import com.renletro.framework.module.runtime.TagRouter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import codegen.ByteVector;

/**
 * <p>
 * 标题：查询属性
 * </p>
 * <p>
 * 功能描述：通用查询查询属性
 * </p>
 * 
 */
public final class Query
{
	
    private String queryId;
    
    /**
     * the name of query
     */
    private String queryName;
    
    private String resultType;
    
    /**
     * data source of the query
     */
    private String dataSource;
    
    private String prefix;
    
    private String suffix;
    
    /**
     * parent query reference: [config file;]query id
     */
    private String sql;
    
    /**
     * query parameters
     */
    private Map params = new StringHashMap( true );
    
    /**
     * field properties
     */
    private List fields = new ArrayList();
    
    /**
     * source type: 0-from file, otherwise from classpath
     */
    private int executeMode = 1;
    
    /**
     * prefix inclusion(s)
     */
    private List inclusions = new ArrayList();
    
    /**
     * prefix exclusion(s)
     */
    private List exclusions = new ArrayList();
    
    private static Query loadFromModule(ModuleURL mu, String queryId)
    {
    	Query result = null;
    	try
    	{
    		String modulePath = mu.getModulePath();
    		String pagePath;
    		//必须增加一个目录: querys
    		if( mu.isTildeStyle() )
    		{
    			// Tilde-style URLs read from a querys directory; for example, page path user/list
    			// becomes querys/user/list.xml.
    			pagePath = "querys/" + mu.getPagePath();
    		}
    		else
    		{
        		// Otherwise the data source name is the directory, so page user/list with data
        		// source ds1 becomes ds1/user/list.xml.
        		pagePath = mu.getDsName() + "/" + mu.getPagePath();
    		}
    		
    		// The check is case-insensitive, so a path already ending in .XML is left as it is.
    		if( !pagePath.toLowerCase().endsWith(".xml") )
    		{
    			pagePath = pagePath + ".xml";
    		}
    		
    		TagRouter tr = TagRouter.getInstance();
    		
    		byte[] data = ByteVector.loadResourceBytes(modulePath, pagePath, tr.getModuleExtends(mu.getModulePath()));
    		
    		// The key passed on is the bare page path, not the resolved file path. Because this
    		// parses directly instead of calling getQuery, executeMode keeps its default of 1 and
    		// any parent reference in sql is not followed.
    		return QueryConfig.getInstance().parseQuery( mu.getPagePath(), new ByteArrayInputStream(data), queryId );
    	}
    	catch(Exception ex)
    	{
        	// Any failure, including a query id missing from the file, is logged and the method
        	// returns null.
        	LogUtil.errorWithCause( "", ex );
    	}
    	
    	return result;
    }
    
    /**
     * parse query
     * 
     * @param queryText
     * @return query
     */
    public static Query parseInline(String queryText)
    {
    	Query result = null;
    	
    	try
    	{
    		String tmpQueryName = "RAM_QUERY";
    		// The fragment is wrapped in a query-config root element, so callers pass only the
    		// query elements; RAM_QUERY is given both as the key and as the query id the parser is
    		// asked for.
    		String xmlTxt = "<?xml version='1.0' encoding='UTF-8'?><query-config>" + queryText + "</query-config>";
    		result = QueryConfig.getInstance().parseQueryString( tmpQueryName, xmlTxt, tmpQueryName );
    	}
    	catch(Exception ex)
    	{
        	LogUtil.errorWithCause( "", ex );
    	}
    	
    	return result;
    }
    
    public static Query load( String queryKey, String queryId )
    {
    	Query result = null;
		try
		{
			ModuleURL mu = new ModuleURL( queryKey );
			
			// A key that ModuleURL accepts is read from a module. Any other key goes to
			// QueryConfig with source type 0 and is read as a file path; that path also resolves
			// parent references and sets executeMode to 0.
			if( mu.isValid() )
			{
				result = loadFromModule( mu, queryId );
			}
			else
			{
				result = QueryConfig.getInstance().getQuery( queryKey, queryId, 0 );
			}
		}catch(Exception ex)
		{
        	LogUtil.error( ex );
		}
		
		return result;
    }
    
    public static Query loadCached( String queryKey, String queryId )
	{
    	Query result = null;
		try
		{
			// Source type 1 makes QueryConfig read the key as a classpath resource; whether its
			// cache is used depends on QueryConfig.mode, not on this method.
			result = QueryConfig.getInstance().getQuery( queryKey, queryId, 1 );
		}catch(Exception ex)
		{
        	LogUtil.errorWithCause( "", ex );
		}
		
		return result;
	}
    
    /**
     * add prefix column inclusions
     * 
     * @param columns
     * @return Query
     */
    public final Query addInclusions(String... columns)
    {
    	// Columns are appended in call order and duplicates are kept; returning this allows
    	// chained calls.
    	this.inclusions.addAll( Arrays.asList( columns ) );
    	return this;
    }
    
    /**
     * add prefix column exclusions
     * 
     * @param columns
     * @return Query
     */
    public final Query addExclusions(String... columns)
    {
    	this.exclusions.addAll( Arrays.asList( columns ) );
    	return this;
    }
    
    /**
     * execute current query
     * 
     * @param params query parameters
     * @param rsh customized result processor
     * @return query result
     */
    public final Object execute( Map params, RowConverter rsh )
    {
    	QueryContext qcxt = QueryContext.createDefault();
    	
    	// This changes the shared instance itself, so the result type stays resultset for any
    	// later use of the same object.
    	this.setResultType( "resultset" );
    	
    	if( qcxt != null )
    	{
    		// The converter is stored under a fixed key; with no context it is dropped, and only
    		// params reach the helper.
    		qcxt.setParam( "_Sunrise_ResultHandler", rsh );
    	}
    	
    	return CommonQueryHelper.executeWithContext( this, params, qcxt );
    }
    
	public final String getQueryId()
	{
		return queryId;
	}
	
	public final void setExecuteMode( int executeMode )
	{
		this.executeMode = executeMode;
	}
	
	protected final void addParam( QueryParam param )
	{
		// Params are keyed by name, so a later param with the same name replaces the earlier one.
		this.params.put( param.getName(), param );
	}
	
	public final void addField( QueryField field )
	{
		this.fields.add( field );
	}
	
	/**
	 * inherit all properties of parent query
	 * 
	 * @param pq parent query
	 */
	public final void inheritFrom( Query pq, int overrided )
	{
		//父查询存在
		if( pq != null )
		{
            LogUtil.debug( "查询 [" + this.queryName + "] 继承查询 [" + pq.queryName + "]，参数策略: 1" );
			
			//SQL前缀
			String parentPrefix = pq.prefix;
			// A blank parent prefix leaves the child's prefix untouched.
			if( !StringUtil.isBlank( parentPrefix ) )
			{
				// The parent prefix goes first with no separator: parent "select a from t " and
				// child "where b = 1" give "select a from t where b = 1"; a blank child prefix
				// takes the parent's as is.
				this.prefix = !StringUtil.isBlank( this.prefix ) ? parentPrefix + this.prefix : parentPrefix;
			}
			
			//字段属性
			this.fields.addAll( pq.fields );
			
			//参数继承
			for (Iterator it = pq.params.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry pentry = (Map.Entry) it.next();
                
                // Parent fields have just been appended after the child's own, duplicates
                // included. Params merge by key: a name the child already defines keeps the
                // child's param, and every other parent param is copied in.
                boolean isContained = this.params.containsKey( pentry.getKey() );
                
                if( isContained )
                {
                	this.params.get( pentry.getKey() );
                }
                else
                {
                	this.params.put( pentry.getKey(), pentry.getValue() );
                }
            }
		}
	}
	
	public final String getQueryName()
	{
		return queryName;
	}
	
	public final void setQueryId(String queryId)
	{
		this.queryId = queryId;
	}
	
	public final void setQueryName(String queryName)
	{
		this.queryName = queryName;
	}
	
	public final String getResultType()
	{
		return this.resultType;
	}
	
	public final void setResultType(String resultType)
	{
		this.resultType = resultType;
	}
	
	public final String getPrefix()
	{
		return this.prefix;
	}
	
	public final String getSuffix()
	{
		return this.suffix;
	}
	
	public final void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	
	public final void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}
	
	public final QueryField[] getFields()
	{
		// A new array is built on each call, so changing it does not touch the stored list.
		return (QueryField[]) this.fields.toArray( new QueryField[this.fields.size()] );
	}
	
	public final QueryParam getParam(String name)
	{
		return (QueryParam) this.params.get( name );
	}
	
	public final Map getParams()
	{
		// This is the live map, so a caller's changes affect this query and what fillContext
		// copies.
		return this.params;
	}
	
	public final int getExecuteMode()
	{
		return this.executeMode;
	}

	public final void setSql( String sql )
	{
		this.sql = sql;
	}

	public final String getSql()
	{
		return sql;
	}

	public final void setDataSource( String dataSource )
	{
		this.dataSource = dataSource;
	}
	
	public final String getDataSource()
	{
		return dataSource;
	}
	
}

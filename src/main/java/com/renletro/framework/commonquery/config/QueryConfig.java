/*
 * Loads query definitions from XML and turns their SQL templates into SQL text plus ordered
 * argument values. getQuery finds a file or classpath resource and parses it with a
 * QueryConfigParser that receives this instance, optionally keeping a per-key cache. It then
 * resolves a parent reference stored in the query's sql field and merges the parent through
 * Query.inheritFrom. At execution time fillContext copies query parameters into a QueryContext.
 * buildSql renders the prefix with FreeMarker, and parseSql then replaces each bracketed variable
 * or function call with the SQL and values returned by FunctionRegistry. Checked failures are
 * rethrown undeclared through sneakyThrow.
 */
package com.renletro.framework.commonquery.config;

import com.renletro.foundation.utils.PropertyUtil;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.func.FunctionArgument;
import com.renletro.framework.commonquery.func.FunctionRegistry;
import com.renletro.framework.commonquery.func.FunctionResult;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * 标题：查询配置文件
 * </p>
 * <p>
 * 功能描述：查询配置文件SAX解析接口
 * </p>
 * 
 */
public class QueryConfig
{
    /**
     * Created lazily by getInstance or replaced by init; every caller of getInstance shares it.
     */
    private static QueryConfig instance = null;
    
    private Log log = LogFactory.getLog( this.getClass() );
    
    /**
     * 1: load querys from source each time, otherwise use the cache
     */
    int mode = 1;
    
    /**
     * cached querys per config key
     */
    Map cache = new StringHashMap( true );
    
    /**
     * application configuration directory
     */
    private String configPath = null;
    
    /**
     * SAX document parser factory
     */
    private SAXParserFactory parserFactory = null;
    
    /**
     * Regular expression of a char
     */
    private String charRegex = "(\\w|[^\\x00-\\xff])";
    
    /**
     * Regular expression of a name
     */
    private String nameRegex = charRegex + "+(\\.|" + charRegex + ")*";
    
    /**
     * Regular expression for the suffix of [xxxx] and (xxxx)
     */
    private String suffixRegex = "(\\s*\\w*)?";
    
    /**
     * Regular expression for the function parameter: varible
     */
    private String argRegex = "(['|\"]{0,1})" + nameRegex + "(['|\"]{0,1})" + suffixRegex;
    
    /**
     * Regular expresion of a function<br>
     * like: [getxxx('001')]
     */
    private String functionRegex = "\\[[\\w|\\-]+\\(\\s*(" + argRegex + "(\\s*,\\s*" + argRegex + ")*){0,1}\\s*\\)\\]";
    
    /**
     * Regular expression of a variable<br>
     * include: [xxxx] or ['xxxx']
     */
    private String variableRegex = "\\[" + argRegex + "\\]";
    
    /**
     * Regular expression for both function and variable
     */
    private String expressionRegex = functionRegex + "|" + variableRegex;
    
    /**
     * Regular expression for the delimiters of expression
     */
    private String delimiterRegex = "\\[|\\(|,|\\)|\\]";
    
    /**
     * pattern for expression expression
     */
    private Pattern expressionPattern = Pattern.compile( expressionRegex );
    
    /**
     * pattern for functions in the sql 
     */
    private Pattern functionPattern = Pattern.compile( functionRegex );
    
    /**
     * pattern for variable in the sql 
     */
    private Pattern exprPattern = Pattern.compile( variableRegex );
    
    /**
     * make the constructor private
     */
    private QueryConfig(String configPath)
    {
        this.configPath = configPath;
        this.parserFactory = SAXParserFactory.newInstance();
        try
        {
            // These turn off external general and parameter entities for every parser the factory
            // makes. If the factory rejects a feature, the error is logged at debug and the
            // factory is kept; a failure on the first feature also skips the second.
            this.parserFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            this.parserFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        }
        catch (Exception e)
        {
            log.debug( e.getMessage() );
        }
    }
    
    /**
     * get the QueryConfig instance
     * 
     * @return QueryConfig
     */
    public static QueryConfig getInstance()
    {
        // The first call builds the instance from the web-root setting, defaulting to
        // src/main/webapp, plus /WEB-INF/querys.
        if (instance == null) init( FrameworkConfig.getInstance().getSetting( "web-root", "src/main/webapp" ) + "/WEB-INF/querys" );
        return instance;
    }
    
    public static QueryConfig create( String configPath )
	{
    	// Builds a separate instance; the shared one is not replaced.
    	return new QueryConfig( configPath );
	}
    
    private Query loadFromFile( String queryKey, String queryId )
			throws Exception
	{
    	//得到查询配置文件路径
        File f = new File( queryKey );
        
        //如果查询配置文件不存在，指定搜索路径
        if( !f.exists() || !f.isFile() ) f = new File( configPath, queryKey );
        
        //配置文件依然找不到
        if (!f.exists() || !f.isFile())
        {
            // Reached when neither the key as given nor the key under configPath names a regular
            // file. For example, Q_USER.xml is tried in the working directory first, then as
            // configPath/Q_USER.xml.
            throw new Exception( "配置文件 [" + queryKey + "] 或者 [" + f.getAbsolutePath() + "] 都不存在，无法装载查询 [" + queryId + "]" );
        }
        
        InputStream in = new FileInputStream(f);
        try
        {
            return parseQuery( queryKey, in, queryId );
        }
        finally
        {
            // parseQuery does not close its stream, so the file is closed here even when parsing
            // throws.
            in.close();
        }
	}
    
    /**
     * get value from paramters adaptive for form bean
     */
    private static Object resolveValue(String key, Map parameters)
    {
    	Object result = null;
    	
        // An exact key wins, even for a dotted name and even when its value is null.
        if (parameters.containsKey( key ))
        {
        	result = parameters.get( key );
        }
        else
        {
            int pos = key.indexOf( "." );
            
            if( pos == -1 )
            {
            	// An undotted, absent key gives whatever the map returns for a missing key.
            	result = parameters.get( key );
            }
            else
            {
                // Only the first dot splits: user.address.city reads parameters.get("user"), then
                // the property path address.city from that object via PropertyUtil.
                Object ref = parameters.get( key.substring( 0, pos ) );
                result = PropertyUtil.getPropertyValue( ref, key.substring( pos + 1 ) );
            }
        }
        
        return result;
    }
    
    /**
     * fill query parameters into the query context
     * 
     * @param query QueryAttributes
     * @param qcxt QueryContext
     */
    public static void fillContext( Query query, QueryContext qcxt )
    {
        Map params = query.getParams();
        
        // Nothing is filled when either argument is null.
        if (params == null || qcxt == null) return;
        
        //参数填充
        for (Iterator it = params.keySet().iterator(); it.hasNext();)
        {
        	String key = (String)it.next();
        	
        	QueryParam param = (QueryParam)params.get( key );
        	
        	if( param.isTemplated() )
        	{
            	// Templated params, the default, are rendered with the context's extras as the
            	// model; the rest are copied as written.
            	qcxt.setStringAttr( key, FreeMarkerUtil.render( param.getValue(), qcxt.getExtras() ) );
        	}
        	else
        	{
            	qcxt.setStringAttr( key, param.getValue() );
        	}
        }
    }
    
    /**
     * load the querys corresponding to configPath
     * 
     * @param configPath
     */
    public static void init(String configPath)
    {
        try
        {
            // Exceptions from creation are discarded.
            instance = QueryConfig.create( configPath );
        }
        catch (Exception e)
        {
        }
    }
    
    public static void main(String[] args)
    {
    	
    	Query q = QueryConfig.getInstance().getQuery( "F:\\Temp\\2015\\03\\Q_MAINTENANCE.xml", "Q_SRC_SYS_STATUS_SELECT", 0 );
    	
    	System.out.println(q);
    }
    
    /**
     * parse query xml, and return a QueryAttributes
     * 
     * @param queryKey
     * @param in
     * @param queryId
     * @return QueryAttributes
     * @throws Exception
     */
    public final Query parseQuery( String queryKey, InputStream in, String queryId ) throws Exception
    {
        // A fresh parser is made for each call; it gets this instance, the key and the id to look
        // for.
        QueryConfigParser qcp = new QueryConfigParser( this, queryKey, queryId, (byte) 0 );
        
        SAXParser parser = parserFactory.newSAXParser();
        // The stream is left open; each caller closes it.
        parser.parse( in, qcp );
        
        Query result = qcp.getQuery();
        
        //如果没有找到查询， 抛出异常
        if (null == result) throw new Exception( "配置文件 [" + queryKey + "] 中不存在id为 [" + queryId + "] 的查询" );
        
        return result;
    }
    
	public final Query getQuery( String queryKey, String queryId, int sourceType )
	{
		try
		{
			Query result = null;
			
			// The cache is used only when mode is not 1. The field starts at 1, so by default
			// every call reads and parses the source again.
			boolean useCache = mode == 1 ? false : true;
			
			if (useCache)
			{
				//初始化配置文件缓存
				Map querys = (Map) this.cache.get( queryKey );
				
				//缓存中不存在配置文件缓存，装载
				if (querys == null)
				{
					querys = new StringHashMap( true );
					// The empty map is registered before loading. The query returned by the load
					// below is not kept by this method, and the lookup afterwards reads only this
					// map.
					this.cache.put( queryKey, querys );
					
					try
					{
					//来源于文件路径
					if( sourceType == 0 ) loadFromFile( queryKey, queryId );
					else
					{
						InputStream in = QueryConfig.class.getResourceAsStream( queryKey );
						
						if( in == null )
						{
							in = ClassLoader.getSystemClassLoader().getResourceAsStream( queryKey );
						}
						
						//通过类加载器
						parseQuery( queryKey, in, queryId );
					}
					}
					catch (Exception e)
					{
						// On any load failure the entry is removed, so the next call retries
						// instead of finding an empty map.
						this.cache.remove( queryKey );
						throw e;
					}
				}
				
				//得到查询
				result = (Query) querys.get( queryId );
				
				//未找到查询， 抛出异常
				if( result == null )
				{
					// Also reached when the per-key map exists but holds no query under this id.
					throw new Exception( "配置文件 [" + queryKey + "] 中不存在id为 [" + queryId + "] 的查询" );
				}
			}
			else
			{
				//来源于文件路径
				if( sourceType == 0 ) result = loadFromFile( queryKey, queryId );
				else
				{
					// The class-relative lookup runs first, and a key starting with / is taken
					// from the classpath root; the system class loader is tried next.
					InputStream in = QueryConfig.class.getResourceAsStream( queryKey );
					
					if( in == null )
					{
						in = ClassLoader.getSystemClassLoader().getResourceAsStream( queryKey );
					}
					
					//通过类加载器
					try
					{
						result = parseQuery( queryKey, in, queryId );
					}
					finally
					{
						if( in != null ) in.close();
					}
				}
			}
			
			// Records where the definition came from: 0 for a file, any other value for the
			// classpath. This also changes a cached instance.
			result.setExecuteMode( sourceType );
			
			String parentRef = result.getSql();
	        
	        if (!StringUtil.isBlank( parentRef ))
	        {
	            try
	            {
	                // Examples with queryKey /q/a.xml: Q2 inherits Q2 from /q/a.xml itself;
	                // b.xml;Q2 inherits from /q/b.xml; /x/b.xml;Q2 uses /x/b.xml as given. Any
	                // piece after the second is ignored.
	                String[] temp = parentRef.trim().split( ";" );
	                // Only a value made of nothing but semicolons, such as ;;, splits to an empty
	                // array, because split drops trailing empty strings.
	                if( temp.length <= 0 )
	                {
	                    log.debug( "不正确的继承写法 [" + parentRef + "]，忽略处理" );
	                }
	                else
	                {
	                    String otherConfigName = queryKey;
	                    String otherSqlName = null;
	                    
	                    //仅设置了id属性
	                    if( temp.length < 2 )
	                    {
	                    	otherSqlName = temp[0].trim();
	                    }
	                    else
	                    {
	                        if( temp[0].startsWith( "/" ) )
	                        {
	                        	otherConfigName = temp[0].trim();
	                        }
	                        else
	                        {
	                        	//取得当前文件目录
	                            int pos = queryKey.lastIndexOf( "/" );
	                            
	                            if( pos >= 0 )
	                            {
	                                otherConfigName = queryKey.substring( 0, pos + 1 ) + temp[0].trim();
	                            }
	                            else
	                            {
	                            	// A key with no slash leaves the relative file name as
	                            	// written, and it is resolved later like any other key.
	                            	otherConfigName = temp[0].trim();
	                            }
	                        }
	                        
	                        otherSqlName = temp[1].trim();
	                    }
	                    
	                    Query pq =  null;
	                    
	                    // The parent comes from the same kind of source as the child. It is loaded
	                    // directly rather than through getQuery, so the cache is not consulted and
	                    // the parent's own sql reference is not followed. Classpath parents try
	                    // the class-relative lookup, then the system class loader.
	                    if( sourceType == 0 ) pq = loadFromFile( otherConfigName, otherSqlName );
	                    else
	                    {
	                        InputStream in = QueryConfig.class.getResourceAsStream( otherConfigName );
	                        if( in == null ) in = ClassLoader.getSystemClassLoader().getResourceAsStream( otherConfigName );
	                        try
	                        {
	                            pq = parseQuery( otherConfigName, in, otherSqlName );
	                        }
	                        finally
	                        {
	                            if( in != null ) in.close();
	                        }
	                    }
	                    
	                    if( pq != null ) result.inheritFrom( pq, 1 );
	                    else log.debug( "未能装载父查询 [" + parentRef + "]" );
	                }
	            }
	            catch (Exception e)
	            {
	                log.debug( "查询 [" + result.getQueryName() + "] 无法继承 [" + parentRef + "]，原因：" + e.getMessage() );
	                
	                // Rethrowing means a child whose parent cannot be loaded or merged is not
	                // returned either.
	                throw e;
	            }
	            
	        }
			
			return result;
		}
		catch (Throwable ex)
		{
			// Nothing is wrapped; checked exceptions leave this method unchanged and undeclared.
			throw sneakyThrow( ex );
		}
	}
    
    /**
     * parse query xml, and return a QueryAttributes
     * 
     * @param queryKey
     * @param in
     * @param queryId
     * @return QueryAttributes
     * @throws Exception
     */
    public final Query parseQueryString( String queryKey, String in, String queryId )
		throws IOException, ParserConfigurationException, SAXException
	{
		try
		{
			QueryConfigParser qcp = new QueryConfigParser( this, queryKey, queryId, (byte) 0 );
			
			SAXParser parser = parserFactory.newSAXParser();
			// The XML is read as characters through a StringReader, so the encoding in an XML
			// declaration does not affect decoding.
			parser.parse( new InputSource( new StringReader( in ) ), qcp );
			
			Query result = qcp.getQuery();
			
			//如果没有找到查询， 抛出异常
			if (null == result) throw new Exception( "传入的查询配置格式不正确" );
			
			return result;
		}
		catch (Throwable ex)
		{
			// Despite the declared exceptions, any throwable, including the plain Exception above,
			// leaves here unchanged.
			throw sneakyThrow( ex );
		}
	}
    
    /**
     * build sql fro the queryDef,
     * 
     * @param query QueryAttributes
     * @param qcxt QueryContext
     * @return QueryArgs
     */
    public final QueryArgs buildSql( Query query, QueryContext qcxt )
    {
        //前缀部分sql
        String prefix = query.getPrefix();
        // Only the prefix becomes SQL here.
        return buildSqlFromTemplate( prefix, qcxt );
    }
    
    /**
     * build sql from a template string with QueryContext
     * 
     * @param preSql String
     * @param qcxt QueryContext
     * @return QueryArgs
     */
    public final QueryArgs buildSqlFromTemplate( String preSql, QueryContext qcxt )
    {
        // FreeMarker runs first on the whole template, so bracket expressions it produces are
        // parsed too. The same extras map serves both as the model and as the parameter source.
        Map map = qcxt.getExtras();
        
        //属性替换
        String sql = FreeMarkerUtil.render( preSql, map );
        
        //SQL解析替换
        return parseSql( sql, map, qcxt );
    }
    
    /**
     * parse sql, replace the [...] to ?
     * 
     * @param sql the sql to be parsed
     * @param parameters the parameter source; keys may refer to nested
     *            properties as key.subkey
     * @param qcxt QueryContext, passed to the functions
     * @return QueryArgs
     */
    public final QueryArgs parseSql( String sql, Map parameters, QueryContext qcxt )
    {
        try
        {
        QueryArgs result = new QueryArgs();
        StringBuffer outBuf = new StringBuffer();
        
        // At each position the function form is tried before the variable form. The function form
        // is [name(args)], with a name of word characters or hyphens, e.g. [toDate(start,
        // 'yyyy')]. The variable form is [arg], e.g. [user.id] or [id alias]. An arg is an
        // optional quote, then a name of word characters, non-Latin-1 characters and dots, then an
        // optional quote and an optional space-separated suffix.
        Matcher mExpr = expressionPattern.matcher( sql );
        List funcArguments = new ArrayList();
        List parameterValues = new ArrayList();
        
        int offset = 0;
        
        //解析占位变量
        while( mExpr.find() )
        {
            // Text between matches is copied untouched; offset marks the end of the previous
            // match.
            outBuf.append( sql, offset, mExpr.start() );
            offset = mExpr.end();
            
            // The list is reused for each expression, so it is cleared first.
            funcArguments.clear();
            
            //占位变量表达式
            String expr = mExpr.group();
            
            //检查SQL表达式是函数还是变量
            if( Pattern.matches( functionRegex, expr ) )
            {
                //xxx[后缀] or xxx('')
                String[] tempValues = expr.split( delimiterRegex );
                // Splitting on [ ( , ) ] yields the name and then one piece per argument.
                // [toDate(start, 'yyyy')] gives "", "toDate", "start" and " 'yyyy'"; blank pieces
                // are skipped.
                String function = null;
                
                for( int i = 0; i < tempValues.length; i++ )
                {
                    //跳过空参数
                    if( StringUtil.isBlank( tempValues[i] ) ) continue;
                    
                    //第一个参数为函数名
                    if( function == null )
                    {
                        function = tempValues[i].trim();
                    }
                    else
                    {
                        //参数列表: (arg, arg)
                        String[] arg = tempValues[i].trim().split( " " );
                        // Each piece is split on single spaces: the first part is the value and
                        // the second, if any, the alias, so "start s" gives value start and alias
                        // s.
                        FunctionArgument fa = new FunctionArgument();
                        String value = arg[0].trim();
                        
                        //参数为常量
                        if( value.indexOf( '"' ) == 0 
                                || value.indexOf( '\'' ) == 0 )
                        {
                            // A leading quote marks a constant: 'yyyy' becomes yyyy as both name
                            // and value. When no quote closes it, only the opening quote is
                            // dropped.
                            String simpleValue = null;
                            if( value.lastIndexOf( '"' ) == value.length() - 1 
                                    || value.lastIndexOf( '\'' ) == value.length() - 1 )
                            {
                                simpleValue = value.substring( 1,  value.length() - 1 );
                            }
                            else
                            {
                                simpleValue = value.substring( 1 );
                            }
                            
                            fa.setName( simpleValue );
                            fa.setValue( simpleValue );
                        }
                        //参数为变量
                        else
                        {
                            // Any other value is a parameter name, resolved against the map,
                            // dotted names included.
                            fa.setName( value );
                            fa.setValue( resolveValue( fa.getName(), parameters ) );
                        }
                        
                        //赋予别名
                        if( arg.length > 1 )
                        {
                            fa.setAlias( arg[1].trim() );
                        }
                        
                        funcArguments.add( fa );
                    }
                }
                
                //执行函数
                FunctionResult fr = FunctionRegistry.invoke( function
                					, qcxt
                					, (FunctionArgument[]) funcArguments.toArray( new FunctionArgument[funcArguments.size()] ) );
                
                // The registry's SQL replaces the expression, and its params are appended in
                // order, so the value list follows the order of expressions in the text.
                outBuf.append( fr.getSql() );
                
                if( fr.getParams() != null 
                        && fr.getParams().length > 0 )
                {
                    parameterValues.addAll( Arrays.asList( fr.getParams() ) );
                }
            }
            //检查是否是SQL表达式
            else if( Pattern.matches( variableRegex, expr ) )
            {
                // [id alias] splits into "" and "id alias"; the first non-blank piece is taken.
                String[] arg = expr.split( delimiterRegex );
                
                String value = null;
                for( int i = 0; i < arg.length; i++ )
                {
                    //检查参数是否为空
                    if( StringUtil.isBlank( arg[i] ) ) continue;
                    
                    value = arg[i].trim();
                    break;
                }
                
                arg = value.split( " " );
                FunctionArgument fa = new FunctionArgument();
                fa.setName( arg[0].trim() );
                fa.setValue( resolveValue( fa.getName(), parameters ) );
                
                if( arg.length > 1 )
                {
                    fa.setAlias( arg[1].trim() );
                }
                
                //执行函数
                FunctionResult fr = FunctionRegistry.invoke( null, qcxt, fa );
                // A plain variable goes to the registry with a null function name and a single
                // argument.
                outBuf.append( fr.getSql() );
                
                if( fr.getParams() != null 
                        && fr.getParams().length > 0 )
                {
                    parameterValues.addAll( Arrays.asList( fr.getParams() ) );
                }
            }
            else
            {
                throw new Exception( "不正确的表达式 [" + expr + "]" );
            }
        }
        
        // The tail after the last expression is kept. The finished SQL goes into name and the
        // collected values into values, in order.
        outBuf.append( sql, offset, sql.length() );
        result.setName( outBuf.toString() );
        result.setValues( parameterValues.toArray() );
        
        return result;
        }
        catch (Throwable ex)
        {
            throw sneakyThrow( ex );
        }
    }
    
    /**
     * rethrows any throwable without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        // T is erased, so this cast never fails and the throwable is rethrown as it came in.
        throw (T) thrown;
    }
    
}

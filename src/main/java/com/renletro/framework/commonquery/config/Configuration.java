/*
 * Reads the classpath resource /commonQuery.xml on each load() call and turns it into three lists
 * of plugin objects: query executors, query functions and pre/post processors. The constructor
 * hands itself to a ConfigurationHandler, which writes into the package-visible lists and logs
 * through the shared log field while the SAX parser runs. Each getter then copies its list into a
 * fresh typed array.
 */
package com.renletro.framework.commonquery.config;

import com.renletro.framework.commonquery.func.QueryFunction;
import com.renletro.framework.commonquery.proc.QueryProcessor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 标题：通用查询配置文件
 * </p>
 * <p>
 * 功能描述：通用查询配置文件
 * </p>
 * 
 */
public class Configuration
{
	Log log = LogFactory.getLog( getClass() );
	
	/**
	 * Filled by ConfigurationHandler in document order; package access is what lets the handler
	 * append here.
	 */
	List executors = new ArrayList();
	
	List functions = new ArrayList();
	
	List processors = new ArrayList();
	
	/**
	 * make the constructor private
	 */
	private Configuration(InputStream is)
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			parser.parse(is, new ConfigurationHandler( this ));
			
			// The stream is closed here only after a successful parse; on failure the catch block
			// closes it if it is non-null.
			is.close();
		}catch(Throwable ex)
		{
			try
			{
				if (is != null) is.close();
			}catch(Throwable closeEx)
			{
			}
			// The original throwable leaves unchanged, checked or not, so load() can throw it
			// without declaring it.
			throw sneakyThrow(ex);
		}
	}
	
	public static Configuration load()
	{
		// getResourceAsStream gives null when the resource is absent; the parse call then throws,
		// and the constructor rethrows that failure.
		InputStream is = Configuration.class.getResourceAsStream( "/commonQuery.xml" );
		return new Configuration(is);
	}
	
	public final QueryFunction[] getFunctions()
	{
		return (QueryFunction[]) functions.toArray( new QueryFunction[functions.size()] );
	}
	
	public final QueryExecutor[] getExecutors()
	{
		return (QueryExecutor[]) executors.toArray( new QueryExecutor[executors.size()] );
	}
	
	public final QueryProcessor[] getProcessors()
	{
		return (QueryProcessor[]) processors.toArray( new QueryProcessor[processors.size()] );
	}

	public static void main(String[] args)
	{
		// Running this parses the classpath file and instantiates every listed class.
		Configuration.load();
	}
	
	/**
	 * rethrows any throwable without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site and erased here, so the cast never
		// fails; the return type only lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}
}

/*
 * Renders a result set through the inline FreeMarker template in the "template" attribute. The
 * data model holds the context extras plus pageInfo and a resultSet wrapper over the rows. When
 * the format is json, which is the default, the template output is wrapped as the body of a JSON
 * success envelope. Output goes to the response, else to a "_Sunrise_Writer" parameter, else to a
 * StringWriter whose text is returned. The context comes from the constructor, or else from
 * PageListExecutor.getContext().
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.FreeMarkerResultSet;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import report.paging.PageRequest;

import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public final class TemplateResultHandler2 implements RowConverter
{
	private boolean contextProvided=false;
	private QueryContext context;
	
    public TemplateResultHandler2()
    {
    	super();
    	contextProvided=false;
    }

    public TemplateResultHandler2(QueryContext qc)
    {
    	super();
    	this.context = qc;
    	contextProvided = true;
    }
    
	@Override
	public final Object convert(final ResultSet rs)
	{
		try
		{
		    QueryContext context = this.context;
		    if(!contextProvided)
		    {
		        context = PageListExecutor.getContext();
		    }
		        
			Writer writer;
		       
			HttpServletResponse rsp = (HttpServletResponse)context.getParam("_Sunrise_Response");
			if(rsp!=null)
			{
				String type = context.getStringAttr("content-type");
				if(StringUtil.isEmpty(type))
				{
					type = "text/plain";
				}
				
				String enc = context.getStringAttr("encoding");
				if(StringUtil.isEmpty(enc))
				{
					enc = "UTF-8";
				}
				
				// Set before getWriter, because an encoding set after the writer is obtained has
				// no effect.
				rsp.setContentType(type);
				rsp.setCharacterEncoding(enc);
			    writer = rsp.getWriter();
			}
			else
			{
				writer = (Writer)context.getParam("_Sunrise_Writer");
			}
			
			
			if(writer==null)
			{
			     writer = new StringWriter();
			}
			
			
			String format = context.getStringAttr("format");
			if(StringUtil.isEmpty(String.valueOf(context.getExtras().get("_template_type"))))
			{
			    context.getStringAttr("template-type");
			}
			
			if(StringUtil.isEmpty(format))
			{
			    format = "json";
			}
			
			PageRequest pageInfo = (PageRequest) context.getParam("_Sunrise_PageInfo");
			
			Map resultMap = new StringHashMap(context.getExtras(), true);
			resultMap.put("pageInfo", pageInfo);
			// The wrapper's flag is true exactly when the format is json.
			resultMap.put("resultSet", new FreeMarkerResultSet(rs,"json".equalsIgnoreCase(format)));
			
			String template = context.getStringAttr("template");
			// Example: template output {"rows":[]} becomes {"header":{...},"body":{"rows":[]}}. In
			// json mode the template must therefore emit exactly one JSON value.
			if ("json".equalsIgnoreCase(format))
	        {
	            writer.write("{\"header\":{\"code\":\"0\",\"message\":\"success\",\"isAlert\":\"false\"},");
	            writer.write("\"body\":");
	        }
	      //模板生成
	        FreeMarkerUtil.processTemplateString(template, resultMap, writer);
	        
	        if ("json".equalsIgnoreCase(format))
	        {
	            writer.write("}");
	        }
			
			if(writer!=null && (writer instanceof StringWriter))
			{
				// Text is returned only for the in-memory writer; output sent to the response or a
				// supplied writer yields null.
				return writer.toString();
			}
			
			return null;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	// Rethrows any exception unchecked, keeping its original type
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}

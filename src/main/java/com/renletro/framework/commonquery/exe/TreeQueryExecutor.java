/*
 * Runs a query through a ResultSetMapper configured with the id, name, parent, type and
 * parent-type column names plus a root flag, which yields a list of roots. It then renders the
 * list as "roots", alongside the context extras, through a FreeMarker template. The template is
 * the file named by the "ftl" attribute, or the bundled zTree.ftl resource. Output goes to the
 * response, a "_Sunrise_Writer" parameter, or a StringWriter whose text is returned.
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;
import com.renletro.framework.freemarker.FreeMarkerUtil;
import app.mapper.ResultSetMapper;

import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public final class TreeQueryExecutor implements QueryExecutor
{
	public TreeQueryExecutor()
	{
		super();
	}

	@Override
	public final Object execute(QueryArgs queryArgs, QueryContext context)
	{
		try
		{
			String id = context.getStringAttr("id-col");
			String name = context.getStringAttr("name-col");
			String pid = context.getStringAttr("parent-col");
			String type = context.getStringAttr("type-col");
			String ptype = context.getStringAttr("parent-type-col");
			String rootFlag = context.getStringAttr("root-flag");
			// A non-empty root flag is itself rendered as a template against the extras, so it can
			// refer to request values. A null or empty flag is passed on unchanged.
			rootFlag = StringUtil.isEmpty(rootFlag) ? rootFlag : FreeMarkerUtil.render(rootFlag, context.getExtras());
			String tplFile = context.getStringAttr("ftl");

			// Defaults apply only to null attributes, so an empty string is kept as the column
			// name. The parent-type column has no default and may stay null.
			if (id == null)
			{
				id = "id";
			}
			if (name == null)
			{
				name = "name";
			}
			if (pid == null)
			{
				pid = "parent";
			}
			if (type == null)
			{
				type = "type";
			}

			ResultSetMapper mapper = new ResultSetMapper(id, name, pid, type, ptype, rootFlag);
			
			List roots = (List) QueryRunner.query(queryArgs.getName(), queryArgs.getValues(), mapper);

			Map dataModel = new StringHashMap(context.getExtras(), true);
			dataModel.put("roots", roots);

			HttpServletResponse rsp = (HttpServletResponse) context.getParam("_Sunrise_Response");
			Writer writer;
			if (rsp != null)
			{
				String contentType = context.getStringAttr("content-type");
				if (StringUtil.isEmpty(contentType))
				{
					contentType = "text/plain";
				}

				String enc = context.getStringAttr("encoding");
				if (StringUtil.isEmpty(enc))
				{
					enc = "UTF-8";
				}

				// Content type and encoding are set before getWriter so the encoding applies to
				// the writer.
				rsp.setContentType(contentType);
				rsp.setCharacterEncoding(enc);
				writer = rsp.getWriter();
			}
			else
			{
				writer = (Writer) context.getParam("_Sunrise_Writer");
			}

			if (writer == null)
			{
				writer = new StringWriter();
			}

			// An empty or missing "ftl" attribute falls back to the classpath template.
			if (!StringUtil.isEmpty(tplFile))
			{
				FreeMarkerUtil.processFile(tplFile, dataModel, writer);
			}
			else
			{
				FreeMarkerUtil.processResource("/com/renletro/framework/commonquery/zTree.ftl", dataModel, writer);
			}

			if (writer instanceof StringWriter)
			{
				return writer.toString();
			}

			return null;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final String getName()
	{
		return "tree";
	}

	// Rethrows any exception unchecked, keeping its original type
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}

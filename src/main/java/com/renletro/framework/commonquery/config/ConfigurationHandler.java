/*
 * SAX callback that fills a Configuration while its file is parsed. Text inside exe, func and
 * processor elements, matched case-insensitively, is handed to ClassUtils.newInstanceOf, and the
 * result is cast and appended to the executors, functions or processors list. Text is gathered
 * across characters calls and used up at the next endElement that finds it non-blank.
 */
package com.renletro.framework.commonquery.config;

import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.func.QueryFunction;
import com.renletro.framework.commonquery.proc.QueryProcessor;

import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>标题：通用查询配置文件SAX解析接口</p>
 * <p>功能描述：SAX解析接口</p>
 */
final class ConfigurationHandler extends DefaultHandler
{
	private Configuration cfg;

	private String text = null;

	ConfigurationHandler(Configuration cfg)
	{
		this.cfg = cfg;
	}

	/**
	 * SAX may deliver text in several chunks; the non-blank chunks, trimmed, are joined, so
	 * whitespace between tags never clears it.
	 */
	public final void characters(char[] buf, int ofs, int len)
	{
		String tmp = new String( buf, ofs, len );
		if (!StringUtil.isBlank( tmp )) this.text = (this.text == null) ? tmp.trim() : this.text + tmp.trim();
	}

	public final void endElement(String uri, String localName, String qName)
	{
		// Text is cleared only in this branch, so text held from one element is used up by
		// whichever element ends next, whether or not its name is recognised.
		if (!StringUtil.isBlank( this.text ))
		{
			try
			{
				if ("exe".equalsIgnoreCase( qName ))
				{
					cfg.log.debug( "实例化自定义查询执行器: " + this.text );
					cfg.executors.add( (QueryExecutor) ClassUtils.newInstanceOf( this.text ) );
				}
				else if ("func".equalsIgnoreCase( qName ))
				{
					cfg.log.debug( "实例化自定义函数: " + this.text );
					cfg.functions.add( (QueryFunction) ClassUtils.newInstanceOf( this.text ) );
				}
				else if ("processor".equalsIgnoreCase( qName ))
				{
					cfg.log.debug( "实例化自定义预/后处理器：" + this.text );
					cfg.processors.add( (QueryProcessor) ClassUtils.newInstanceOf( this.text ) );
				}
			}
			catch (Exception e)
			{
				// A class that fails to load, instantiate or cast is logged and skipped, and
				// parsing continues with the remaining entries.
				this.cfg.log.error( "装载通用查询配置文件失败", e );
			}

			this.text = null;
		}
	}
}

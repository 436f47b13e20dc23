/*
 * Builds Query objects from a query configuration XML document as a SAX handler: startElement
 * creates the Query, QueryParam or QueryField for an element, characters gathers its text, and
 * endElement fills the object from that text. In mode 1, only the query whose id matches targetId
 * is built, and it is kept for getQuery. In other modes, each finished Query is put into the Map
 * that config.cache must already hold under the group id; this happens when the next query element
 * starts or when query-config ends. Child elements that arrive while no query is open, or after
 * the single target was found, are dropped.
 */
package com.renletro.framework.commonquery.config;

import com.renletro.foundation.utils.StringUtil;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Query配置的DefaultHandler实现类，用于解析Query配置信息。
 */
final class QueryConfigParser extends DefaultHandler {

	/**
	 * The group becomes each Query's queryId, and in mode 1 targetId is compared with each query's
	 * id attribute, ignoring case.
	 */
	private QueryConfigParser(QueryConfig config, String queryId, String queryName) {
		this.config = config;
		group = queryId;
		targetId = queryName;
	}

	QueryConfigParser(QueryConfig config, String queryId, String queryName, byte marker) {
		this(config, queryId, queryName);
	}

	/**
	 * 返回当前已解析完成的Query对象。
	 * 
	 * @return Query
	 */
	public final Query getQuery() {
		// In mode 1 this is the query whose id matched, or null if no id matched.
		return currentQuery;
	}

	@Override
	public final void characters(char[] arr, int start, int len) {
		// SAX may deliver one text node in several chunks, so chunks are appended. The text is
		// replaced only on the first call after a query start, and endElement resets it to empty
		// after using it, so whitespace between elements is also gathered and is removed by the
		// trim in endElement.
		String str = new String(arr, start, len);
		if (!textStart) {
			text = text + str;
		} else {
			text = str;
		}
		textStart = false;
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		text = (text == null) ? "" : text.trim();

		// mode 为 1 时表示单一解析
		if ("query-config".equalsIgnoreCase(qName)) {
			if (currentQuery != null && config.mode != 1) {
				((Map<String, Query>) (config.cache.get(group))).put(currentQuery.getQueryName(), currentQuery);
			}
		} else if ("stmt".equalsIgnoreCase(qName)) {
			// Statement text outside a kept query is thrown away, so it cannot leak into the next
			// element's text.
			if (currentQuery == null || skipStmts) {
				text = "";
			} else {
				currentQuery.setPrefix(text);
				text = "";
			}
		} else if ("param".equalsIgnoreCase(qName)) {
			// A param inside a processor becomes an attribute of that field; otherwise it is added
			// to the query's own parameter list.
			if (currentParam != null) {
				currentParam.setValue(text);
				if (currentProcessor != null) {
					if (currentQuery == null || skipStmts) {
						return;
					}
					currentProcessor.putAttribute(currentParam.getName(), currentParam.getValue());
				} else {
					if (currentQuery == null || skipStmts) {
						return;
					}
					currentQuery.addParam(currentParam);
				}
				text = "";
				currentParam = null;
			}
		} else if ("processor".equalsIgnoreCase(qName)) {
			if (currentQuery != null && !skipStmts) {
				currentQuery.addField(currentProcessor);
			}
			// The processor is cleared even when it was not added, so later params attach to the
			// query again.
			currentProcessor = null;
		} else if ("accept".equalsIgnoreCase(qName)) {
			if (currentQuery != null && !skipStmts) {
				// Each accept or denied body is lower-cased and added as a one-element array.
				currentQuery.addInclusions(new String[] { text.toLowerCase() });
				text = "";
			}
		} else if ("denied".equalsIgnoreCase(qName)) {
			if (currentQuery != null && !skipStmts) {
				currentQuery.addExclusions(new String[] { text.toLowerCase() });
				text = "";
			}
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attr) {
		if ("query".equalsIgnoreCase(qName)) {
			textStart = true;
			// A new query element closes the previous one. In mode 1 the target has already been
			// found, so everything after it is skipped; otherwise the previous query is cached and
			// a new one begins.
			if (currentQuery != null) {
				if (config.mode == 1) {
					skipStmts = true;
					return;
				} else {
					((Map<String, Query>) (config.cache.get(group))).put(currentQuery.getQueryName(), currentQuery);
					currentQuery = null;
				}
			}

			String qid = attr.getValue("id");
			// A query with no id builds nothing, so its children are dropped by the null checks in
			// endElement.
			if (StringUtil.isEmpty(qid)) {
				return;
			}

			if (config.mode == 1) {
				if (!qid.equalsIgnoreCase(targetId)) {
					return;
				}
			}

			String exe = attr.getValue("exe");
			String type = attr.getValue("type");
			String exeClass = attr.getValue("exe_class");
			String result = attr.getValue("result");

			currentQuery = new Query();
			currentQuery.setQueryId(group);
			currentQuery.setQueryName(qid);
			// exe takes precedence over type: exe="x" type="y" gives result type x, and a missing
			// or empty exe gives y.
			currentQuery.setResultType(StringUtil.isEmpty(exe) ? type : exe);
			currentQuery.setDataSource(exeClass);
			currentQuery.setSuffix(result);
			currentQuery.setSql(attr.getValue("extends"));
		} else if ("stmt".equalsIgnoreCase(qName)) {
		} else if ("param".equalsIgnoreCase(qName)) {
			currentParam = new QueryParam();
			currentParam.setName(attr.getValue("name"));
			// Templating is on unless the freemarker attribute equals "false" (ignoring case); a
			// missing attribute means true.
			currentParam.setTemplated(!"false".equalsIgnoreCase(attr.getValue("freemarker")));
		} else if ("processor".equalsIgnoreCase(qName)) {
			currentProcessor = new QueryField();
			currentProcessor.setName(attr.getValue("name"));
			currentProcessor.setType(attr.getValue("type"));
			// The attributes are mapped as coded: seq sets the format, break sets the default
			// value and class sets the alias.
			currentProcessor.setFormat(attr.getValue("seq"));
			attr.getValue("trans");
			currentProcessor.setDefaultValue(attr.getValue("break"));
			currentProcessor.setAlias(attr.getValue("class"));
		}
	}

	/** QueryConfig instance */
	private QueryConfig config = null;

	/** Query 的分组ID */
	private String group = null;

	/** 当单一解析时, 所需查询的Query ID */
	private String targetId = null;

	/** 当前正处理的Query对象 */
	private Query currentQuery = null;

	/** 当前正处理的字段处理器对象 */
	private QueryField currentProcessor = null;

	/** 标记是否跳过stmt 语句 */
	private boolean skipStmts = false;

	/** 当前元素下的文本值 */
	private String text = "";

	/** 当前正处理的参数 */
	private QueryParam currentParam = null;

	/** 用来辅助判断text变量何时重新赋值 */
	private boolean textStart = true;
}

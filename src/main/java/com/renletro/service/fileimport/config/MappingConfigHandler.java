/*
 * Reads an import mapping XML with SAX and keeps only the mapping whose id matches the requested
 * one. startElement opens that mapping and turns each col or mask-col inside it into a
 * ColumnMapping, looking up the destination column's database type. endElement closes columns and
 * the mapping, and records listener names from the text gathered by characters.
 */
package com.renletro.service.fileimport.config;

import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.foundation.utils.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class MappingConfigHandler extends DefaultHandler {
	//所属的配置对象
	private ImportMappingConfig owner;
	//结果配置信息
	private MappingConfig result;
	//要读取的映射ID
	private String targetId;

	/**
	 * Cleared after every end tag except the mapping's own.
	 */
	private String text = null;
	//是否处于目标映射中
	private boolean inMapping = false;
	//当前的列
	private ColumnMapping currentColumn = null;

	public MappingConfigHandler(ImportMappingConfig owner, String targetId) {
		super();
		this.owner = owner;
		this.targetId = targetId;
	}

	/**
	 * Returns "" when the table or field is not named, the table is unknown, or the column is
	 * missing. Database errors become a SAXException, which stops the whole parse.
	 */
	private String resolveColumnType(ColumnMapping column) throws SAXException {
		if (StringUtil.isEmpty(column.getDistTable()) || StringUtil.isEmpty(column.getDistField())) {
			return "";
		}
		//取指定表的信息
		try {
			TableMeta table = MetaDataHelper.getTableInfo(null, null, column.getDistTable());
			if (table == null) {
				return "";
			}
			ColumnInfo col = table.getColumn(column.getDistField());
			return col == null ? "" : col.getTypeName();
		} catch (Exception ex) {
			owner.log.error("获取字段类型失败", ex);
			throw new SAXException("获取数据库信息出错: 不能获取"
					+ column.getDistTable() + "表" + column.getDistField() + "字段的类型");
		}
	}

	final MappingConfig getResult() {
		return result;
	}

	@Override
	public final void characters(char[] buf, int start, int len) {
		//获取文本值
		String s = new String(buf, start, len);
		// SAX may split an element's text over several calls. Each non-empty chunk replaces text,
		// so only the last trimmed chunk is kept.
		if (!StringUtil.isEmpty(s)) {
			text = s.trim();
		}
	}

	@Override
	public final void endElement(String namespace, String name, String qname) {
		if (result != null && inMapping) {
			if ("col".equalsIgnoreCase(qname) || "mask-col".equalsIgnoreCase(qname)) {
				currentColumn = null;
			} else if ("mapping".equals(qname)) {
				inMapping = false;
				// Returning here skips the text reset. Columns after this point are ignored until
				// another matching mapping starts.
				return;
			} else if ("distinct-cols".equals(qname)) {
				//distinct-cols 无需处理
			} else if ("listener".equals(qname)) {
				// The listener element's body text is stored as a class name.
				result.addListener(text);
			}

		}
		text = null;
	}

	@Override
	public final void startElement(String namespace, String name, String qname,
																 Attributes attrs) throws SAXException {
		if ("mapping".equals(qname)) {
			String id = attrs.getValue("id");
			// The id is matched without regard to case. If several mappings share it, each one
			// starts a new result, so the last one wins.
			if (targetId.equalsIgnoreCase(id)) {
				result = new MappingConfig();
				String qryName = attrs.getValue("name");
				String type = attrs.getValue("type");
				String size = attrs.getValue("transize");
				StringUtil.toInt(size);
				inMapping = true;
			}
		} else if ("col".equals(qname) && inMapping) {
			if (result != null) {
				currentColumn = new ColumnMapping();
				currentColumn.setSrcField(attrs.getValue("srcfield"));
				currentColumn.setDistTable(attrs.getValue("disttable"));
				currentColumn.setDistField(attrs.getValue("distfield"));
				String isKey = attrs.getValue("iskey");
				String seq = attrs.getValue("sequence");
				String isNullStr = attrs.getValue("isnull");
				String defShow = attrs.getValue("default");
				String requireShow = attrs.getValue("require");
				String checker = attrs.getValue("checker");
				String format = attrs.getValue("fmt");
				StringUtil.isEmpty(attrs.getValue("defeval"));
				StringUtil.isEmpty(attrs.getValue("deftype"));
				// May throw SAXException, which ends the parse before this column is added.
				String type = resolveColumnType(currentColumn);

				result.addColumn(currentColumn);
			}
		} else if ("mask-col".equals(qname) && inMapping) {
			if (result == null) {
				return;
			}
			currentColumn = new ColumnMapping();
			currentColumn.setSrcField(attrs.getValue("srcfield"));
			currentColumn.setDistTable(attrs.getValue("disttable"));
			currentColumn.setDistField(attrs.getValue("distfield"));
			String checker = attrs.getValue("checker");
			String format = attrs.getValue("fmt");
			String seq = attrs.getValue("sequence");
			StringUtil.isEmpty(attrs.getValue("defeval"));
			StringUtil.isEmpty(attrs.getValue("deftype"));
			String type = resolveColumnType(currentColumn);

			result.addColumn(currentColumn);
		}
	}
}

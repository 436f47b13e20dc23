/*
 * Chooses a template and its source kind, then hands the query to FormDataRowMapper, which renders
 * every row through FreeMarker. The handler is registered as "form_data".
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

/**
 * 输出类型名：form_data <br>
 * <b>功能说明：</b><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;1、输出值对作为输出结果。 <br/>
 * <b>参数说明：</b><br/>
 * content-type 直接设置内容类型，默认：text/plain <br/>
 * 
 */

public final class FormDataQueryHandler implements QueryExecutor {

	@Override
	public final Object execute(QueryArgs qa, QueryContext context) {

		// The "ftl" extra wins over the "ftl" attribute, and either one is read as a file path
		// (read type "file").
		String template = (String) context.getExtras().get("ftl");
		String readType = "file";

		if (StringUtil.isEmpty(template)) {
			template = context.getStringAttr("ftl");

		}

		// Only when both are empty is the bundled classpath template used, which switches the read
		// type to "res".
		if (StringUtil.isEmpty(template)) {
			template = "/com/renletro/framework/commonquery/formData.ftl";
			readType = "res";
		}

		FormDataRowMapper converter = new FormDataRowMapper(this, context,
				readType, template);
		return QueryRunner.query(qa.getName(), qa.getValues(), converter);
	}

	@Override
	public final String getName() {
		return "form_data";
	}
}

/*
 * Runs the named query and fills one instance of the class named by the "bean-class" attribute
 * through QueryRunner.queryBean, under the output name "form_bean".
 */
package com.renletro.framework.commonquery.exe;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryExecutor;

import lombok.SneakyThrows;

/**
 * 输出类型名：form_bean <br>
 * <b>功能说明：</b><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;1、填充到实体对象 <br/>
 * <b>参数说明：</b><br/>
 * <blockquote> <p>
 * bean-class : 需要填充的 javabean 类型 <br/>
 * </blockquote>
 * 
 */
public final class FormBeanQueryHandler implements QueryExecutor {

	@Override
	@SneakyThrows
	public final Object execute(QueryArgs qa, QueryContext context)
			throws ClassNotFoundException {

		final String beanclass = context.getStringAttr("bean-class");

		// An empty attribute fails before any query runs. A class name that cannot be loaded makes
		// Class.forName throw ClassNotFoundException.
		if (StringUtil.isEmpty(beanclass)) {
			throw new Exception("必需提供 bean-class 参数");
		}

		return QueryRunner.queryBean(qa.getName(), qa.getValues(),
				Class.forName(beanclass));
	}

	@Override
	public final String getName() {
		return "form_bean";
	}

}

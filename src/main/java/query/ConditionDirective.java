/*
 * FreeMarker directive that builds a condition fragment from the config string stored in the query
 * context's extras under _auto_condition_config and writes it to the template output. Each parsed
 * item whose name is a key in the extras adds " AND ", its code, and an operator with a bracketed
 * "name type" placeholder; other items are skipped. Directive parameters, loop variables and the
 * body are ignored.
 */
package query;

import config.ConfigItem;
import config.ConfigItems;
import config.ConfigParser;

import com.renletro.framework.commonquery.QueryContext;
import com.renletro.foundation.utils.StringUtil;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateModel;

import java.util.Map;

import lombok.SneakyThrows;

public final class ConditionDirective implements TemplateDirectiveModel {
	private QueryContext commonQuery = null;
	
	public ConditionDirective(QueryContext context) {
		commonQuery = context;
	}
	
	@SneakyThrows
	public final void execute(Environment env, Map map, TemplateModel[] loopVars, TemplateDirectiveBody body) {
		// With no context or an empty config, nothing is written.
		if (commonQuery == null)
			return;
		String config = StringUtil.valueOf(commonQuery.getExtra("_auto_condition_config"));
		if (StringUtil.isEmpty(config))
			return;
		StringBuilder sql = new StringBuilder();
		ConfigItems items = ConfigParser.parse(config);
		Map<String, Object> extras = commonQuery.getExtras();
        for (ConfigItem item : (Iterable<ConfigItem>) items) {
        	String name = item.getString("name");
        	String code = item.getString("code");
        	String method = item.getString("method");
        	if ("custom".equalsIgnoreCase(method)) {
        		// cmethod then goes through the same checks, so a keyword such as "like" gets the
        		// matching operator and any other text is appended verbatim.
        		method = item.getString("cmethod");
        	}
 			String type = item.getString("type");
        	// containsKey is used, so a name mapped to null still produces a condition.
        	if (!extras.containsKey(name))
        		continue;
        	sql.append(" AND ");
        	sql.append(code);
        	// Example: name=userName, type=string, code=u.name, method=like gives " AND u.name
        	// [like(userName string)]".
        	if ("like".equalsIgnoreCase(method)) {
	        	sql.append(" [like(").append(name).append(" ").append(type).append(")]");
        	} else if ("notlike".equalsIgnoreCase(method)) {
        		sql.append(" not [like(").append(name).append(" ").append(type).append(")]");
        	} else if ("start".equalsIgnoreCase(method)) {
        		sql.append(" [startwith(").append(name).append(" ").append(type).append(")]");
        	} else if ("end".equalsIgnoreCase(method)) {
        		sql.append(" [endwith(").append(name).append(" ").append(type).append(")]");
        	} else if ("larger".equalsIgnoreCase(method)) {
        		// Comparison operators follow the code directly: method=larger with code=age,
        		// name=minAge, type=int gives " AND age>[minAge int]".
        		sql.append(">[").append(name).append(" ").append(type).append("]");
        	} else if ("less".equalsIgnoreCase(method)) {
        		sql.append("<[").append(name).append(" ").append(type).append("]");
        	} else if ("largerin".equalsIgnoreCase(method)) {
        		sql.append(">=[").append(name).append(" ").append(type).append("]");
        	} else if ("lessin".equalsIgnoreCase(method)) {
        		sql.append("<=[").append(name).append(" ").append(type).append("]");
        	} else if ("notequals".equalsIgnoreCase(method)) {
        		sql.append("<>[").append(name).append(" ").append(type).append("]");
        	} else if ("equals".equalsIgnoreCase(method)) {
        		sql.append("=[").append(name).append(" ").append(type).append("]");
        	} else {
        		// Unknown method text is appended right after code with no space; a null method
        		// appends the word "null".
        		sql.append(method);
        	}
        }
        env.getOut().write(sql.toString());
	}
}

/*
 * FreeMarker method that stores its first argument in the current query context's extras and
 * returns a bracketed placeholder that refers to it by key. The optional second and third
 * arguments give the type and a wrapping function.
 */
package query;

import com.renletro.framework.commonquery.QueryContext;
import com.renletro.foundation.utils.StringUtil;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.utility.DeepUnwrap;
import freemarker.template.TemplateModelException;

import java.util.List;

public final class ConditionMethod implements TemplateMethodModelEx {
	public final Object exec(List list) throws TemplateModelException {
		if (list.size() == 0) {
			throw new TemplateModelException("请传入至少一个参数");
		}
		Object value = DeepUnwrap.unwrap((TemplateModel) list.get(0)); // parameter value
		String type = ""; // parameter type
 		String function = ""; // condition-function
 		if (list.size() > 1)
 			type = StringUtil.valueOf(list.get(1));
 		if (list.size() > 2)
 			function = StringUtil.valueOf(list.get(2));
 		QueryContext context = QueryContext.getCurrent();
 		// The key is "_" followed by StringUtil.uniqueId(); the placeholder names the value by
 		// this key.
 		String key = "_" + StringUtil.uniqueId();
 		context.getExtras().put(key, value);
 		// Example: arguments (42, "int", "like") give "[like(_K int)]" where K is the generated
 		// id; without a function the result is "[_K int]".
 		if (StringUtil.isEmpty(function)) {
 			return "[" + key + " " + type + "]";
 		} else {
 			return "[" + function + "(" + key + " " + type + ")" + "]";
 		}
	}
}

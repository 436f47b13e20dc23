/*
 * FreeMarker method that builds an RDCP.invokeElement JavaScript call as a string for the template
 * to print. The code is quoted, the parameter string is quoted, and the callback is inserted
 * unquoted.
 */
package template;

import com.renletro.foundation.utils.StringUtil;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public final class InvokeElementMethod implements TemplateMethodModelEx {
	public InvokeElementMethod() {
	}

	public final Object exec(final List params) throws TemplateModelException {
		String code = null;
		// JS方法参数
		String jsParams = "";
		String jsName = "";
		if (params.size() > 0) {
			code = StringUtil.asString(params.get(0));
		}
		// With three arguments the second is the parameter string and the third the callback; with
		// two, the second is the callback. So ("orders","a","cb") gives
		// RDCP.invokeElement('orders','a',cb).
		if (params.size() > 2) {
			jsParams = StringUtil.asString(params.get(1));
			jsName = StringUtil.asString(params.get(2));
		} else if (params.size() > 1) {
			jsName = StringUtil.asString(params.get(1));
		}
		if (StringUtil.isEmpty(code)) {
			throw new TemplateModelException("必须传入code参数");
		}
		return "RDCP.invokeElement('" + code + "','" + jsParams + "'," + jsName + ")";
	}
}

/*
 * Exposes the FreeMarker method property, which reads named properties of a config component and
 * converts each through its registered PropertyType. A per-thread stack of config components
 * supplies the component when the template passes none. pushConfig and popConfig must be called in
 * pairs around writing a page or sector, so that currentConfig sees the innermost component.
 */
package template;

import config.Configurable;
import property.PropertyType;
import property.PropertyTypes;
import property.PropertyValue;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.rdcp.config.ConfigComponent;
import com.renletro.rdcp.engine.EngineContext;

import freemarker.ext.beans.StringModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class PropertyMethod implements TemplateMethodModelEx {
	private static PropertyMethod instance;
	private static ThreadLocal configStack;

	static {
		// The thread-local is inheritable, so a thread started while a stack is set sees the same
		// Stack object as its parent.
		configStack = new InheritableThreadLocal();
		PropertyMethod.instance = new PropertyMethod();
	}

	private PropertyMethod() {
	}

	public static PropertyMethod getInstance() {
		return PropertyMethod.instance;
	}

	public static ConfigComponent currentConfig() {
		final Stack s = (Stack) PropertyMethod.configStack.get();
		// 未设置栈时返回null
		return (s == null || s.isEmpty()) ? null : (ConfigComponent) s.peek();
	}

	/**
	 * Makes the component the current config of this thread while its page or sector is written.
	 */
	public static void pushConfig(final ConfigComponent config) {
		if (PropertyMethod.configStack.get() == null) {
			PropertyMethod.configStack.set(new Stack());
		}
		((Stack) PropertyMethod.configStack.get()).push(config);
	}

	public static void popConfig() {
		final Stack s = (Stack) PropertyMethod.configStack.get();
		s.pop();
		// Removing the thread-local once the stack is empty makes currentConfig return null again
		// and leaves no stack attached to the thread.
		if (s.isEmpty()) {
			PropertyMethod.configStack.remove();
		}
	}

	public final Object exec(final List params) throws TemplateModelException {
		if (params.size() <= 0) {
			throw new TemplateModelException("property至少要提供一个参数");
		}
		final EngineContext engineContext = EngineContext.getCurrent();
		ConfigComponent config = null;
		Object obj = params.get(0);

		// Java objects from the template arrive wrapped as StringModel and are unwrapped before
		// the type checks.
		if (obj instanceof StringModel) {
			obj = ((StringModel) obj).getWrappedObject();
		}
		if (obj instanceof Configurable) {
			config = (ConfigComponent) ((Configurable) obj).getMeta();
		} else if (obj instanceof ConfigComponent) {
			config = (ConfigComponent) obj;
		}

		int i = 0;

		// 如果第一个参数不是可配置元素实例对象，则表示是当前可配置元素
		if (config == null) {
			config = currentConfig();
		} else {
			// Setting i to 1 marks that the first argument supplied the component and is not a
			// property name.
			i = 1;
		}
		if (config == null) {
			throw new TemplateModelException("当前没有设置模板配置元素且没有从模板中传入，无法获取属性");
		}

		final List p = new ArrayList();

		PropertyValue result;
		PropertyType type;
		int j = 0;
		// Only the first argument is skipped, and only when it supplied the component.
		// property(sec, "a") looks up "a" on sec, while property("a") looks up "a" on the current
		// config.
		for (final Object o : params) {
			// 配置元素由第一个参数传入时跳过该参数
			if (j++ != 0 || i == 0) {
				if (o == null) {
					p.add(null);
				} else {
					final String name = StringUtil.asString(o);
					// 获取属性值(不解释、未转换)
					result = engineContext.getTemplate(config.getKey(), name);
					if (result == null) {
						p.add(null);
					} else {
						// 获取属性类型实例
						type = PropertyTypes.findType(result.getTypeName());
						if (type == null) {
							// When the type key has no registered PropertyType, the trimmed
							// template text is used as the value.
							p.add(result.getTemplate());
						} else {
							p.add(type.convert(result, engineContext));
						}
					}
				}
			}
		}

		// With no names the result is null, one name gives its value alone, and several names give
		// a list in argument order.
		if (p.size() == 0) {
			return null;
		}
		if (p.size() > 1) {
			return p;
		}
		return p.get(0);
	}
}

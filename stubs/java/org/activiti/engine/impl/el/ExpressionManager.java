package org.activiti.engine.impl.el;

import java.beans.FeatureDescriptor;
import java.util.Iterator;
import java.util.Map;

import javax.el.ArrayELResolver;
import javax.el.BeanELResolver;
import javax.el.CompositeELResolver;
import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.FunctionMapper;
import javax.el.ListELResolver;
import javax.el.MapELResolver;
import javax.el.VariableMapper;

import org.activiti.engine.delegate.Expression;
import org.activiti.engine.delegate.VariableScope;

/**
 * Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the
 * project calls. Expressions are evaluated by the javax.el implementation; top-level names resolve
 * to the beans first, then to the variables of the scope.
 */
public class ExpressionManager {
	protected ExpressionFactory expressionFactory = ExpressionFactory.newInstance();
	protected Map<Object, Object> beans;

	public ExpressionManager() {
		this(null);
	}

	public ExpressionManager(Map<Object, Object> beans) {
		this.beans = beans;
	}

	public Expression createExpression(String expression) {
		return new JuelExpression(expressionFactory.createValueExpression(getElContext(null), expression.trim(), Object.class), this, expression);
	}

	public ELContext getElContext(final VariableScope variableScope) {
		final CompositeELResolver resolver = new CompositeELResolver();
		resolver.add(new ScopeResolver(beans, variableScope));
		resolver.add(new ArrayELResolver());
		resolver.add(new ListELResolver());
		resolver.add(new MapELResolver());
		resolver.add(new BeanELResolver());
		return new ELContext() {
			public ELResolver getELResolver() { return resolver; }
			public FunctionMapper getFunctionMapper() { return null; }
			public VariableMapper getVariableMapper() { return null; }
		};
	}

	private static final class ScopeResolver extends ELResolver {
		private final Map<Object, Object> beans;
		private final VariableScope scope;

		ScopeResolver(Map<Object, Object> beans, VariableScope scope) {
			this.beans = beans;
			this.scope = scope;
		}

		/**
		 * Beans are checked before scope variables, so a bean hides a variable of the same name,
		 * and no name such as execution or task resolves to the scope itself; Activiti checks the
		 * variables first and maps those names to the scope.
		 */
		public Object getValue(ELContext context, Object base, Object property) {
			if (base != null) return null;
			if (beans != null && beans.containsKey(property)) {
				context.setPropertyResolved(true);
				return beans.get(property);
			}
			if (scope != null && scope.hasVariable((String) property)) {
				context.setPropertyResolved(true);
				return scope.getVariable((String) property);
			}
			return null;
		}

		public Class<?> getType(ELContext context, Object base, Object property) { return null; }
		public void setValue(ELContext context, Object base, Object property, Object value) { }
		public boolean isReadOnly(ELContext context, Object base, Object property) { return true; }
		public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) { return null; }
		public Class<?> getCommonPropertyType(ELContext context, Object base) { return Object.class; }
	}
}

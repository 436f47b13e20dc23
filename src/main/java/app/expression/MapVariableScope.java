/*
 * Resolves variables from a map first and falls back to the parent scope, which may be null.
 */
package app.expression;

import java.util.Map;

import org.activiti.engine.delegate.VariableScope;

/**
 * 以Map为变量来源的变量域，找不到的变量交给上级变量域
 */
public final class MapVariableScope implements VariableScope
{
	private Map variables;
	private VariableScope parent;
	public MapVariableScope(Map variables, VariableScope parent)
	{
		this.variables=variables;
		this.parent=parent;
	}
	public Object getVariable(String name)
	{
		// containsKey is used rather than a null check, so a key mapped to null hides the parent's
		// variable of that name.
		if(variables.containsKey(name)) return variables.get(name);
		return parent==null ? null : parent.getVariable(name);
	}
	public boolean hasVariable(String name)
	{
		return variables.containsKey(name) || (parent!=null && parent.hasVariable(name));
	}
}

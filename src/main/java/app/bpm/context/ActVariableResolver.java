/*
 * Resolves variable paths for the scope "BPM_ACT". A path without a dot matches only
 * LAST_ASSIGNEES, which returns lastAssignees(). A path whose prefix before the first dot is FORM
 * returns the whole formData() result, and any other path gives null.
 */
package app.bpm.context;

import com.renletro.framework.var.VariableAdapter;

import java.util.List;

public abstract class ActVariableResolver implements VariableAdapter
{
	public final Object getValue(String path)
	{
		Object returnValue = null;
		int dotIndex = path.indexOf(".");
		if(dotIndex==-1)//流程var.而非form var.
		{
			if("LAST_ASSIGNEES".equals(path)) returnValue=this.lastAssignees();
		}
		else
		{
			//解析出变量集标识
			if("FORM".equals(path.substring(0,dotIndex))) returnValue = this.formData();
		}
		return returnValue;
	}
	public final String getScopeName()
	{
		return "BPM_ACT";
	}
	public final boolean supportsNestedPath()
	{
		return false;
	}
	/**
	 * 获取表单数据
	 * @return
	 */
	protected abstract Object formData();
	/**
	 * 获取最后执行人
	 * @return
	 */
	protected abstract List lastAssignees();
}

/*
 * Resolves variable paths for the scope "BPM" and leaves the values to subclasses. A dot-free
 * APPLY_USER or APPLY_USERID returns applyUser(), and BUSINESS_KEY returns businessKey(). Any
 * other dot-free name goes to fallbackValue().
 */
package app.bpm.context;

import com.renletro.framework.var.VariableAdapter;

public abstract class BpmVariables implements VariableAdapter
{
	public final Object getValue(String path)
	{
		Object returnValue = null;
		int dotIndex = path.indexOf(".");
		if(dotIndex==-1)//流程var.而非form var.
		{
			if("APPLY_USER".equals(path))
			{
				ProcessContext.getCurrent();
				returnValue=this.applyUser();
			}
			else if("APPLY_USERID".equals(path))
			{
				ProcessContext.getCurrent();
				returnValue=this.applyUser();
			}
			else if("BUSINESS_KEY".equals(path))
			{
				ProcessContext.getCurrent();
				returnValue=this.businessKey();
			}
			else returnValue=this.fallbackValue();
		}
		else
		{
			//解析出变量集标识
			if("FORM".equals(path.substring(0,dotIndex))) returnValue = this.formValue();
		}
		return returnValue;
	}
	public final String getScopeName()
	{
		return "BPM";
	}
	public final boolean supportsNestedPath()
	{
		return false;
	}
	/**
	 * 获取form变量
	 * @return
	 */
	protected abstract Object formValue();
	/**
	 * 获取申请人
	 * @return
	 */
	protected abstract String applyUser();
	/**
	 * 获取业务主键
	 * @return
	 */
	protected abstract String businessKey();
	/**
	 * 获取回退变量值
	 * @return
	 */
	protected abstract Object fallbackValue();
}

/*
 * Base Struts action for BPM requests: each execute publishes the process context, bound to this
 * action's own engine, as request attribute BPM_CXT before the normal handling runs.
 */
package com.renletro.bpm.action;

import com.renletro.bpm.engine.activiti.core.ActivitiEngine;

import java.util.HashMap;

import app.bpm.context.BpmEngine;
import app.web.struts.BaseStrutsAction;

public class BaseBpmAction extends BaseStrutsAction {

	private BpmEngine engine = new ActivitiEngine();
	
	public BaseBpmAction() {
		new HashMap<String , Object>();
	}
	
	/**
	 * Final, so subclasses cannot supply a model; it always returns null.
	 */
	final protected Object getModel() {
		return null;
	}
	
	/**
	 * 无指定方法时不作应答，由子类覆盖
	 */
	@Override
	protected Object buildJson() throws Exception {
		return null;
	}
	
	@Override
	public String execute() throws Exception
	{
		requestHelper.setAttribute("BPM_CXT", engine.getContext());
		return super.execute();
	}
}

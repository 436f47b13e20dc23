/*
 * Engine implementation that constructs ActivitiEngineLogger, ActivitiEngineFacade,
 * ActivitiEngineQuerier and EngineSupport, keeping only the querier, and that binds itself to the
 * current process context whenever getContext is called.
 */
package com.renletro.bpm.engine.activiti.core;

import app.bpm.context.BpmEngine;
import app.bpm.context.EngineSupport;
import app.bpm.context.ProcessContext;
import app.bpm.context.ProcessVariables;

/**
 * 流程引擎门面
 */
public class ActivitiEngine implements BpmEngine {
	
	private ProcessVariables querier ;
	
	public ActivitiEngine()
	{
		new ActivitiEngineLogger() ;
		new ActivitiEngineFacade() ;
		this.querier = new ActivitiEngineQuerier() ;
		new EngineSupport() ;
	}

	/**
	 * 获取当前的执行上下文，并将本引擎绑定到该上下文
	 */
	@Override
	public final ProcessContext getContext() {
		ProcessContext ctx = ProcessContext.getCurrent() ;
		ctx.setEngine(this);
		return ctx ;
	}
	
	public static void main(String[] args) {
		
	}

}

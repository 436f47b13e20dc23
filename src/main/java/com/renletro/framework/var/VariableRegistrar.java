/*
 * Startup wiring for the variable system. It registers the seven scope adapters with
 * VariableFactory, the runtime value suppliers, a query function and the "var" FreeMarker shared
 * variable. It must run before VariableFactory.getVariable can find any scope. Running it again
 * replaces the adapters and runtime suppliers with new instances.
 */
package com.renletro.framework.var;

import app.sysvar.CoreVariable;
import app.sysvar.CurrentDateVariable;
import app.sysvar.DefaultVariable;
import app.sysvar.UtilVariable;
import app.query.func.VarQueryFunction;
import app.template.VarTemplateMethod;

import com.renletro.framework.commonquery.func.FunctionRegistry;
import com.renletro.framework.freemarker.FreeMarkerUtil;

public final class VariableRegistrar {

	public final void registerAdapters() {

		/* 系统变量适配器注册 */
		VariableFactory.getInstance().registerAdapter(new SessionVariableAdapter());
		VariableFactory.getInstance().registerAdapter(new RequestVariableAdapter());
		VariableFactory.getInstance().registerAdapter(new GlobalVariableAdapter());
		VariableFactory.getInstance().registerAdapter(new RuntimeVariableAdapter());
		VariableFactory.getInstance().registerAdapter(new QueryVariableAdapter());
		VariableFactory.getInstance().registerAdapter(new ParamVariableAdapter());
		VariableFactory.getInstance().registerAdapter(new CacheVariableAdapter());

		/* 系统注册变量的值提供者 */
		RuntimeVariableAdapter.register("CUR_TIME", new CurrentDateVariable());
		RuntimeVariableAdapter.register("CUR_USER", new CoreVariable());
		RuntimeVariableAdapter.register("GUID", new UtilVariable());
		RuntimeVariableAdapter.register("SYS_CODE", new DefaultVariable());

		/* 系统注册变量查询函数 */
		FunctionRegistry.register(new VarQueryFunction());
		/* 系统freemarker函数注册 */
		FreeMarkerUtil.registerSharedVariable("var", new VarTemplateMethod());
	}

}

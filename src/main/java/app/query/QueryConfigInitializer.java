/*
 * Creates the query configuration from the module manager's base directory when a QueryResolver is
 * built. If that fails, it logs through the resolver's log instead of throwing.
 */
package app.query;

import com.renletro.framework.commonquery.config.QueryConfig;
import com.renletro.framework.module.runtime.ModuleManager;

import app.bpm.context.ProcessVariables;

final class QueryConfigInitializer implements ProcessVariables {
	
	QueryConfigInitializer(QueryResolver resolver){
		try {
			QueryConfig.create(ModuleManager.getInstance().getBaseDir().getAbsolutePath());
		} catch (Exception e) {
			resolver.log.error("初始化查询配置失败",e);
		}
	}
}

/*
 * Receives key/value pairs and adds each one to the ParameterRequest bound to the current thread
 * in DataSourceResolver, if one is bound.
 */
package app.datasource;

import com.renletro.foundation.utils.KeyValueHandler;
import com.renletro.foundation.utils.ParameterRequest;
import com.renletro.framework.core.FrameworkConfig;

import app.bpm.context.ProcessVariables;

final class DataSourceConfigurer implements KeyValueHandler,ProcessVariables {

	DataSourceConfigurer(DataSourceResolver resolver)	{
        FrameworkConfig.getInstance();
	}

	/*
	 * 	增加参数的处理方法
	 */
	@Override
	public final void accept(String key, String value) {
		ParameterRequest request = (ParameterRequest) DataSourceResolver.requestHolder.get() ;
		// If no request is bound to this thread, the pair is dropped without error.
		if(request != null) {
			request.addParameter(key, value) ;
		}
	}
}

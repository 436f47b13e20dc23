/*
 * Reporter for the compressor's parser that discards errors and warnings, and for runtimeError
 * returns an EvaluatorException carrying the reported position for the parser to throw; the
 * deployer passed in is not kept.
 */
package com.renletro.framework.module.deploy;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

final class JsErrorReporter implements ErrorReporter {
	JsErrorReporter(JavaScriptFileDeployer master){
	}
	
	@Override
	public final void error(String message, String sourceName, int line, String lineSource,
			int lineOffset) {
		
	}

	@Override
	public final EvaluatorException runtimeError(String message, String sourceName,
			int line, String lineSource, int lineOffset) {
		return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
	}

	@Override
	public final void warning(String message, String sourceName, int line, String lineSource,
			int lineOffset) {
	}

}

/*
 * Receives javac diagnostics while ModuleCompiler.compile runs a task. Every diagnostic is logged
 * as a warning through the compiler's log, but only ERROR-kind ones are kept, each formatted as
 * line, column and message text in the default locale. After the task, compile returns the
 * newline-joined list as its result.
 */
package com.renletro.framework.module.res.java;

import com.renletro.foundation.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;

/**
 * 编译错误收集器。将编译错误信息封装到一个 String 中，详细信息见
 * {@link #getErrorMessages()}。
 * 
 *
 */
final class CompileErrorCollector implements DiagnosticListener {

	private ModuleCompiler compiler;

	private List errors;

	CompileErrorCollector(ModuleCompiler compiler) {
		this.compiler = compiler;
		errors = new ArrayList();
	}

	/**
	 * 获取编译的错误消息，所有错误消息以换行分隔记录在一个 String 中。
	 * 
	 * @return 编译错误信息，没有错误时返回 null
	 */
	public final String getErrorMessages() {
		// Returns null rather than an empty string when nothing was kept, which
		// ModuleJavaClassLoader2 treats as a successful compile.
		return errors.size() == 0 ? null : StringUtil.join((String[]) errors.toArray(new String[errors.size()]), "\n");
	}

	@Override
	public final void report(Diagnostic diagnostic) {
		compiler.log.warn("模块编译信息：" + diagnostic.getLineNumber() + "行" + diagnostic.getColumnNumber() + "列错误：" + diagnostic.getMessage(null));
		if (Diagnostic.Kind.ERROR == diagnostic.getKind()) {
			errors.add(diagnostic.getLineNumber() + "行" + diagnostic.getColumnNumber() + "列错误：" + diagnostic.getMessage(null));
		}
	}
}

/*
 * Minifies script files with the YUI compressor, reading and writing UTF-8, and gives the output
 * the source's modification time.
 */
package com.renletro.framework.module.deploy;

import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class JavaScriptFileDeployer extends BaseDeployer {
	private String encoding = "UTF-8";

	public JavaScriptFileDeployer(){
		
	}
	
	public static void main(String[] args) throws IOException{
		new JavaScriptFileDeployer().deploy(new File(args[0]), new File(args[1]));
	}

	/**
	 * 压缩脚本文件到目标位置
	 */
	@Override
	public void deploy(File src, File dest) throws IOException{
		Reader in = null;
		dest.getParentFile().mkdirs();
		Writer out = null;
		try{
			in = new InputStreamReader(new FileInputStream(src), encoding);
			// Parse failures come through JsErrorReporter, which drops errors and warnings.
			JavaScriptCompressor compressor = new JavaScriptCompressor(in, new JsErrorReporter(this));
			//创建目标文件写入流
			out = new OutputStreamWriter(new FileOutputStream(dest), encoding);
			// Arguments: -1 adds no line breaks, true munges local names, output is not verbose,
			// redundant semicolons are not kept, and optimizations are disabled.
			compressor.compress(out, -1, true, false, false, true);
			out.flush();
			//将源文件时间设置给目标文件
			dest.setLastModified(src.lastModified());
		}
		finally{
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}
}

/*
 * Deploys each changed file under the modules directory to the same relative path under the output
 * directory, using the first filename rule that matches. One instance is built at class load from
 * ModuleConfig. Its constructor registers the rules and starts deployExecutor before it watches
 * the directory, so incoming events find both ready. Deployment runs as a task on deployExecutor,
 * so onFileChanged does not wait for it.
 */
package com.renletro.framework.module.deploy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.renletro.foundation.file.FileChangeListener;
import com.renletro.foundation.file.FileMonitor;
import com.renletro.module.ModuleConfig;
import filecommand.FileCommandDeployer;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.processor.ProcessorManager;

/**
 * 模块文件部署程序，按文件类型匹配部署规则
 */
public class DeployManager implements FileChangeListener {
	private Log log = LogFactory.getLog(getClass());
	private File modulesDir = null;		//模块文件所在的目录
	private File outputDir = null;		//模块部署所在的目录
	private Object flags = new Object();
	private List rules = new ArrayList();		//部署文件规则
	private List missRules = new ArrayList();
	private ProcessorManager deployExecutor = new ProcessorManager();	//部署管理类
	
	private DeployManager(ModuleConfig config){
		// A null parent makes this the same as new File(path), so a relative setting resolves
		// against the working directory.
		modulesDir = new File((String) null, config.getModulesDir());
		outputDir = new File((String) null, config.getOutputDir());
		addRule("*.java", new JavaFileDeployer())
		.addRule("*.fcmd", new FileCommandDeployer())
		.addRule("*.js", new JavaScriptFileDeployer())
		.addRule("*.css", new CssFileDeployer())
		.addRule("*", new BaseDeployer());
		deployExecutor.setThreadIdleCount(30);
		deployExecutor.setThreadIdleMinutes(1);
		deployExecutor.setThreadActiveMinutes(2);
		deployExecutor.setName("Deployer");
		deployExecutor.start();
		FileMonitor.watch(modulesDir, this);
	}

	public static DeployManager getInstance() {
		return manager;
	}

	/**
	 * 部署模块目录中变化的文件：第一条匹配文件名的规则在部署线程中把它部署到输出目录中的同一相对路径下
	 */
	@Override
	public final void onFileChanged(File file) {
		String base = modulesDir.getAbsolutePath();
		String path = file.getAbsolutePath();
		// The separator is appended so that a sibling such as modules2 does not pass the prefix
		// test.
		if (!path.startsWith(base + File.separator))
			return;
		// Example: base /w/modules and file /w/modules/a/b.js give outputDir/a/b.js.
		final File dest = new File(outputDir, path.substring(base.length() + 1));
		synchronized (rules) {
			for (Object o : rules) {
				final FileRule rule = (FileRule) o;
				// Both the name and the patterns are upper-cased, so Main.JAVA still matches
				// *.java.
				if (rule.pattern.matcher(file.getName().toUpperCase()).matches()) {
					deployExecutor.execute(() -> {
						try {
							rule.deployer.deploy(file, dest);
						} catch (Exception e) {
							log.error("部署文件失败：" + file.getAbsolutePath(), e);
						}
					});
					return;
				}
			}
		}
	}
	
	/**
	 * 向部署程序中追加匹配指定文件类型的部署规则
	 * @param pattern 文件匹配模式，？表示单个字符补位、*表示多个字符补位
	 * @param deployer
	 * @return
	 */
	private DeployManager addRule(String pattern, BaseDeployer deployer){
		return insertRule(pattern, deployer, rules.size());
	}
	
	/**
	 * 向部署程序中插入匹配指定文件类型的部署规则
	 * @param pattern 文件匹配模式，？表示单个字符补位、*表示多个字符补位
	 * @param deployer
	 * @return
	 */
	private DeployManager insertRule(String pattern, BaseDeployer deployer, int index){
		synchronized(rules){
			StringBuilder r = new StringBuilder();
			r.append("^");
			// Example: "*.js" becomes "^.+\.JS$"; characters other than ?, * and . are copied
			// unescaped.
			for (char c : pattern.toUpperCase().toCharArray()){
				switch(c){
				case '?':{
					r.append(".{1}");
					break;
				}
				case '*':{
					r.append(".+");
					break;
				}
				case '.':{
					r.append("\\.");
					break;
				}
				default:{
					r.append(c);
					break;
				}
				}
			}
			r.append("$");
			// Position sets priority, since onFileChanged stops at the first match; addRule passes
			// rules.size() to append.
			rules.add(index, new FileRule(this, r.toString(), deployer));
		}
		return this;
	}
	
	/**
	 * Built when the class loads, which also starts the "Deployer" processor threads and the
	 * watch of the modules directory.
	 */
	private static final DeployManager manager = new DeployManager(ModuleConfig.getInstance());
	
	public static void main(String[] args){
		File dir = new File("E:\\Work\\Example\\SVN\\RDCP\\branches\\Source\\RDCP\\WebRoot\\modules");
		for (File f : (Collection<File>) FileUtils.listFiles(dir, null, false)){
			System.out.println(f.getName());
		}
	}
	
	@Override
	protected void finalize() {
		deployExecutor.shutdown();
	}
}

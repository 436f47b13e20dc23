/*
 * Builds menu entries from each module's menus.csv into three static maps shared by every
 * instance. deployWith finds menus.csv under every module directory and passes each file to
 * onFileChanged. onFileChanged drops that module's entries and reads the file again. FileMonitor
 * calls onFileChanged again when a watched file changes. Each load ends by sorting every sibling
 * list by order number.
 */
package com.renletro.framework.module.addon.impl;

import com.renletro.foundation.file.FileChangeListener;
import com.renletro.foundation.file.FileMonitor;
import com.csvreader.CsvReader;
import com.renletro.framework.module.runtime.ModuleManager;
import com.renletro.framework.module.runtime.RuntimeModule;
import deploy.Deployable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 平台就绪后，加载全部模块菜单
 *
 */
public class ModuleMenuInitAddon implements Deployable, FileChangeListener {
	private static Log log = LogFactory.getLog(ModuleMenuInitAddon.class);
	private static Map entriesById = new HashMap();			//通过菜单完全路径获取菜单条目的映射表
	private static Map entriesByPath = new HashMap();		//按模块名及菜单路径排列的菜单条目映射
	private static Map idsByParent = new HashMap();			//通过模块名及模块路径获取菜单条目id的映射表
	/**
	 * Set by deployWith and used by every later onFileChanged, including calls from the file
	 * monitor, so reloads use the module most recently deployed.
	 */
	private RuntimeModule currentModule;
	public ModuleMenuInitAddon(){
	}

	/**
	 * 将字符串的字符部分转换为字符编号
	 * @param s
	 * @return
	 */
	public static String toCharCodes(String s){
		if (s == null) return "";
		// Each char becomes its decimal code with no separator, e.g. "/a/" gives "479747".
		char[] chars = s.toCharArray();
		String ret = "";
		for (char c : chars){
			ret += String.valueOf((int)c);
		}
		return ret;
	}
	
	/**
	 * 添加新的菜单
	 * @param item
	 */
	private static synchronized void addMenuItem(MenuItem item){
		//避免多次加载，同样的菜单不进行任何处理
		if (entriesById.containsKey(item.moduleName + "-" + item.fullPathCode))
			return;
		//将当前模块的菜单条目编号登记到父当前菜单所属的模块内
		entriesById.put(item.moduleName + "-" + item.fullPathCode, item);
		// Every level of a path is added, so rows "A/B" and "A/C" both produce "A"; the duplicate
		// check above keeps only the first. Each new id is also listed under module plus module
		// path so removeMenus can find it.
		List ids = (List) idsByParent.get(item.moduleName + "-" + item.category);
		if (ids == null){
			ids = new ArrayList();
			idsByParent.put(item.moduleName + "-" + item.category, ids);
		}
		ids.add(item.moduleName + "-" + item.fullPathCode);
		List menus = (List) entriesByPath.get(item.moduleName + "-" + item.pathCode);
		if (menus == null){
			menus = new ArrayList();
			entriesByPath.put(item.moduleName + "-" + item.pathCode, menus);
		}
		menus.add(item);
	}
	
	/**
	 * 将菜单文件中的菜单信息加载到当前菜单管理中
	 * @param m
	 */
	private synchronized void loadMenus(RuntimeModule m, String moduleName) throws IOException{
		ModuleManager.getInstance();
		File baseDir = ModuleManager.getBaseDir();
		// The path is baseDir/moduleName/<module path>/menus.csv; a missing file throws
		// FileNotFoundException, which onFileChanged logs at debug level.
		File menuFile = new File(baseDir, moduleName + File.separator + m.getPath() + File.separator + "menus.csv");
		FileInputStream fis = new FileInputStream(menuFile);
		// Fields are space-separated: column 0 is the slash-separated menu path, column 1 the
		// order and column 2 the URL.
		CsvReader csvReader = new CsvReader(fis, ' ', Charset.forName("UTF-8"));
		try{
			csvReader.setSkipEmptyRecords(true);
			while(csvReader.readRecord()){
				String[] pathUnits = csvReader.get(0).split("/");
				String categoryPath = null;
				// Example: row "A/B 3 ${module_path}/x" gives item A under "/" with an empty URL
				// and no order. It then gives item B under "/A/" with order 3 and ${module_path}
				// replaced by the module's route path.
				for (int i = 0; i < pathUnits.length; i++){
					String menuName = pathUnits[i];
					if (i > 0)
						categoryPath += pathUnits[i - 1] + "/";
					else
						categoryPath = "/";
					//初始化当前菜单
					String url = "";
					String category = m.getPath();
					String order = "";
					if (i == pathUnits.length - 1){
						url = csvReader.get(2);
						url = url.replaceAll("\\$\\{module_path}", m.getRoutePath(true));
					}
					if (i == pathUnits.length - 1)
						order = csvReader.get(1);
					MenuItem item = new MenuItem(moduleName, category, categoryPath, menuName, url, order);
					addMenuItem(item);
				}
			}
			sortMenus();
			log.debug("已完成菜单的排序");
		}
		finally{
			csvReader.close();
		}
	}
	
	/**
	 * 对每个菜单路径下的菜单按照排序号进行排序，排序后的菜单仍然在排序前的目录中
	 */
	private static synchronized void sortMenus(){
		Collection lists = entriesByPath.values();
		Iterator iterator = lists.iterator();
		while(iterator.hasNext()){
			List menus = (List) iterator.next();
			MenuItem[] items = (MenuItem[]) menus.toArray(new MenuItem[menus.size()]);
			Arrays.sort(items, new MenuComparator());
			// The sorted items go back into the same list object the map holds; Arrays.sort on
			// objects is stable, so equal orders keep insertion order.
			menus.clear();
			menus.addAll(Arrays.asList(items));
		}
	}

	private static void printMenu(MenuItem item){
		System.out.println(item.fullPathCode);
		System.out.println(item.pathCode);
		System.out.println(item.fullPath);
		System.out.println(item.menuName);
		System.out.println(item.url);
		System.out.println(item.order);
	}
	
	public static void main(String[] args){
		printMenu(new MenuItem("base", "", "测试/测试1", "用户测试", "asdfasdfasdfa", "1"));
		printMenu(new MenuItem("base", "", "测试/测试1", "角色测试", "aaaa", "2"));
	}
	
	/**
	 * 删除菜单
	 * @param m
	 */
	private synchronized void removeMenus(RuntimeModule m, String moduleName){
		List ids = (List) idsByParent.remove(moduleName + "-" + m.getPath());
		if (ids != null){
			Iterator idIterator = ids.iterator();
			while(idIterator.hasNext()){
				String id = (String) idIterator.next();
				// The removed item is taken out of every sibling list by identity, and lists left
				// empty are dropped from the map.
				MenuItem item = (MenuItem) entriesById.remove(id);
				String[] keys = (String[]) entriesByPath.keySet().toArray(new String[entriesByPath.size()]);
				for (int i = 0; i < keys.length; i++){
					List l = (List) entriesByPath.get(keys[i]);
					if (l != null){
						l.remove(item);
						if (l.size() == 0)
							entriesByPath.remove(keys[i]);
					}
				}
			}
		}
	}
	
	@Override
	public final void deploy() {
		//监听模块目录中菜单文件的变化
		ModuleManager.getInstance();
		FileMonitor.addListener(ModuleManager.getBaseDir(), this);
	}
	
	/**
	 * 获取当前模块的所有菜单
	 * @param m 当前模块
	 */
	@Override
	public final void deployWith(RuntimeModule m) {
		currentModule = m;	//当前正在部署的模块
		ModuleManager.getInstance();
		File baseDir = ModuleManager.getBaseDir();//当前应用下所有文件夹(模块名)
		//遍历所有文件夹（模块名），检查是否有menus.csv文件,若有就取出来调用onFileChanged方法(删除这个文件所有菜单,重新加载)
		File[] dirs = baseDir.listFiles(new DirectoryFilter(this));
		// Each directory under the base dir is treated as a module name, and only those with a
		// menus.csv at the current module's path are loaded.
		for (File dir : dirs){
			File menuFile = new File(dir, m.getPath() + File.separator + "menus.csv");
			if (menuFile.exists() && menuFile.isFile()){
				onFileChanged(menuFile);
			}
		}
		//注册菜单监听
		if (FileMonitor.getListenerCount(this) == 0){
			ModuleManager.getInstance();
			FileMonitor.addListener(ModuleManager.getBaseDir(), this, ".csv");
		}
	}

	@Override
	public final void onFileChanged(File file) {
		if ("menus.csv".equals(file.getName())){
			try {
				String moduleName = ModuleManager.getInstance().getModuleName(file);
				// Removing first matters because addMenuItem skips keys it already has, so a
				// changed URL or order would otherwise never replace the old entry.
				removeMenus(currentModule, moduleName);
				loadMenus(currentModule, moduleName);
			} catch (FileNotFoundException e) {
				log.debug("由于没有找到菜单文件，因此不进行菜单的处理");
			} catch (IOException e) {
				log.error("处理模块菜单文件失败", e);
			}
		}
	}
}

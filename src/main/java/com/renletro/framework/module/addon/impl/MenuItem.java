/*
 * Holds one menu entry: its module, module path, full path, name, URL and sort order, plus the
 * full and parent paths as char-code strings that serve as map keys.
 */
package com.renletro.framework.module.addon.impl;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.module.runtime.ModuleURL;

public final class MenuItem {
	String moduleName;	//菜单所在的模块名称
	String category;	//菜单的模块路径
	String fullPath;	//当前菜单的全路径
	String fullPathCode;//当前菜单的全路径（以字符编号表示）
	String pathCode;	//菜单的路径（以字符编号表示）
	String menuName;	//菜单名称
	String url;			//菜单的URL
	int order;			//菜单排序号
	
	public MenuItem(String moduleName, String category, String path, String menuName, String url, String order){
		this.moduleName = moduleName;
		this.category = category;
		// Example: path "/A/" and name "B" give fullPath "/A/B/".
		fullPath = path + menuName + "/";
		fullPathCode = ModuleMenuInitAddon.toCharCodes(fullPath);
		pathCode = ModuleMenuInitAddon.toCharCodes(path);
		this.menuName = menuName;
		this.url = url;
		Integer intOrder = StringUtil.toInteger(order);
		// When toInteger yields null, as for the empty order of intermediate levels, the item
		// sorts after numbered ones.
		this.order = intOrder == null ? Integer.MAX_VALUE : intOrder;
		ModuleURL moduleURL = new ModuleURL(url);
	}
	
	public final int getOrder(){
		return order;
	}


}

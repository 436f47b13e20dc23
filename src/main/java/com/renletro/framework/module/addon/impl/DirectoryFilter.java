/*
 * Accepts only directories; the addon given to the constructor is not kept.
 */
package com.renletro.framework.module.addon.impl;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter { 
	
	DirectoryFilter(ModuleMenuInitAddon addon){
	}

	@Override
	public final boolean accept(File f) {

		return f.isDirectory();//取得文件夹
	}

}

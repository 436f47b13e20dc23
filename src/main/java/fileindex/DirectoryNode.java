/*
 * Represents one directory in a file index: its File, name and path, plus a map of child FileKeys
 * keyed by their path relative to this directory. Name and path are taken from the File once in
 * the constructor. setName changes only the name, so child keys are still cut against the original
 * path.
 */
package fileindex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DirectoryNode{	
	private Log log; 
	private File file;
	private String name;
	private String path ;
	
	private	Map children;
	private List childList;
	private Map extMap;
	private Boolean dirty;
 	
	public DirectoryNode(File file){ 
		this.log = LogFactory.getLog(getClass());
		this.file = file;
		name = file.getName();
		path =file.getPath();
		children =new HashMap();
		childList = new ArrayList();
		extMap = new HashMap();
		dirty =Boolean.FALSE;
	}
	
	public File getFile(){
		return file;
	}
	public void addChild(FileKey fileKey){
		String childPath = fileKey.getFile().getPath();
		// Removes only the leading occurrence of this node's path. For example,
		// node path /a with child /a/b gives the key /b.
		String relativeChildPath = childPath.startsWith(path) ? childPath.substring(path.length()) : childPath;
		// A child with the same relative path replaces the earlier entry.
		children.put(relativeChildPath, fileKey);
	}
	public void setName(String name){
		this.name = name;
	}
}

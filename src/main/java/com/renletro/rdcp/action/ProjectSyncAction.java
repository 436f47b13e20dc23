/*
 * Serves the directory tree under the web root's sync folder as a JSON array; the folder comes
 * from the project-sync-path setting, with projectFile as the default. buildJson resolves the web
 * root from the servlet context and writes one object per top-level entry straight to the
 * response, then returns null. buildNodeJson builds each object recursively. Each object holds
 * fileName, the path relative to the sync folder, lastModified, directory, a url for regular
 * files, and a node array of children.
 */
package com.renletro.rdcp.action;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.framework.struts2.BaseJsonAction;

import java.io.File;
import java.io.PrintWriter;

public class ProjectSyncAction extends BaseJsonAction {
	

	public static void main(String args[]) {
		System.out.print(File.separator);
	}

	private String syncPath = FrameworkConfig.getInstance().getSetting("project-sync-path", "projectFile");

	private String webRoot;

	/**
	 * Only the trailing name is replaced with its StringUtil.encode form: for path "docs/a b.txt"
	 * and name "a b.txt", the first 5 characters "docs/" are kept and the encoded name is
	 * appended.
	 */
	private String encodeLastName(String path, String name) {
		return path.substring(0, path.length() - name.length()) + StringUtil.encode(name);
	}
	
	private String buildNodeJson(File file, boolean isProbablyExistsNext) {
		String contextPath = requestHelper.getContextPath();
		String servicePath = (new StringBuilder(String.valueOf(requestHelper.getScheme())))
				.append("://").append(requestHelper.getServerName())
				.append(":").append(requestHelper.getServerPort())
				.append(contextPath).append("/").toString();
		StringBuffer content = new StringBuffer();
		// The leading comma separates this object from the previous sibling inside a node array.
		if(isProbablyExistsNext)
			content.append(",");
		content.append("{");
		content.append((new StringBuilder("\"fileName\":\"")).append(StringUtil.encode(file.getName()))
				.append("\",").toString());
		content.append((new StringBuilder("\"path\":\"")).append(encodeLastName(
				file.getPath()
						.replace((new StringBuilder(String.valueOf(webRoot)))
								.append(syncPath).append(File.separator)
								.toString(), "")
						.replace(File.separator, "/"), file.getName()))
				.append("\",").toString());
		content.append((new StringBuilder("\"lastModified\":\"")).append(
				file.lastModified()).append("\",").toString());
		content.append((new StringBuilder("\"directory\":")).append(
				file.isDirectory()).append(",").toString());
		if (file.isFile()){
			content.append((new StringBuilder("\"url\":\""))
					.append(servicePath)
					.append(encodeLastName(file.getPath()
							.replace(webRoot, "").replace(File.separator, "/"),
									file.getName()))
					.append("\",").toString());
		}
		
		content.append("\"node\":[");
		File children[] = file.listFiles();
		if ((children != null) && (children.length > 0))
			for (int i = 0; i<children.length; i++) {
				boolean hasPrevious = i>0;
				content.append(buildNodeJson(children[i], hasPrevious));
			}

		content.append("]");
		content.append("}");
		return content.toString();
	}
	

	@Override
	protected final Object buildJson() throws Exception {
		webRoot = new File(requestHelper.getSession().getServletContext()
				.getRealPath("/")).getPath() + File.separator;
		File f = new File((new StringBuilder(String.valueOf(webRoot)))
				.append(syncPath).toString());
		PrintWriter out = servletResponse.getWriter();
		File children[] = f.listFiles();
		if (children != null) {
			out.print("[");
			for (int i = 0; i<children.length; i++) {
				boolean hasPrevious = i > 0;
				if(hasPrevious){
					out.print(",");
				}
				// false is passed here because the separator is already printed just above;
				// passing hasPrevious would produce two commas.
				out.print(buildNodeJson(children[i], false));
			}

			out.print("]");
		}
		out.flush();
		return null;
	}
}

/*
 * Parses a request URL into a module path, a data source name and a page path. It accepts two
 * forms: one starting with ! and one starting with a configurable prefix. The URL is decoded as
 * UTF-8, repeated slashes are collapsed, and a leading slash and any query string are dropped.
 * valid is set only when a module path and a data source part were found, and otherwise the three
 * getters return null.
 */
package com.renletro.framework.module.runtime;

import com.renletro.framework.core.FrameworkConfig;

import java.net.URLDecoder;

public class ModuleURL {
	
	/**
	 * Replaced at class initialization by the module-url-prefix setting, default m/. It is
	 * compared against the lowercased URL.
	 */
	private static String prefix = "!";

	static {
		try{
			prefix = FrameworkConfig.getInstance().getSetting("module-url-prefix", "m/");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private boolean valid = false;
	private boolean tildeStyle = true;
	
	private String url;
	private String modulePath;
	private String dsName;
	private String pagePath;
	
	public ModuleURL(String url) {
		// 路由模式：!/module/path/~ds/path
		this.url = url;
		if (this.url == null || this.url.isEmpty())
			return;
		
		try {
	        // If decoding fails, the raw URL is kept.
	        this.url =  URLDecoder.decode(this.url, "UTF-8");
        } catch (Exception ignored) { }
		
		String up = this.url.trim().replaceAll("/+", "/");
		up = up.startsWith("/") ? up.substring(1) : up;
		if (up.isEmpty())
			return;
		//url格式为：!module-path~ds-path
		if (up.charAt(0) == '!') {
			int pidx = up.indexOf("?");
			up = (pidx == -1) ? up : up.substring(0, pidx);
			int idx = up.indexOf("~");
			
			String mp = null;
			String moduleName = null;
			String dsp = null;
			String pp = null;
			
			// Example: !dir1/dir2/module/~ds/DS_TEST gives module path dir1/dir2/module, module
			// name module, data source ds and page DS_TEST.
			if( idx != -1) {
				tildeStyle = true;
				mp = up.substring(1, idx).trim();
				up = up.substring(idx + 1);
				idx = up.indexOf("/");
				dsp = up.substring(0, idx == -1 ? up.length() : idx);
				pp = idx == -1 ? "" : up.substring(idx + 1);
				mp = mp.endsWith("/") ? mp.substring(0, mp.length() - 1) : mp;
				idx = mp.lastIndexOf("/");
				moduleName = (idx == -1) ? mp : mp.substring(idx + 1);
			} else {
				tildeStyle = false;
				idx = up.indexOf("/");
				mp = (idx == -1) ? up.substring(1) : up.substring(1, idx);
				up = (idx == -1) ? "" : up.substring(idx + 1);
				
				idx = up.indexOf("/");
				dsp = (idx == -1) ? up : up.substring(0, idx);
				pp = (idx == -1) ? "" : up.substring(idx + 1);
				moduleName = mp;
			}
			
			valid = (moduleName != null && !moduleName.isEmpty() && dsp != null);
			//解析模块路径、数据源、page路径
			if (valid) {
				this.modulePath = mp;
				this.dsName = dsp;
				this.pagePath = pp;
			}
		} else if (up.toLowerCase().startsWith(prefix)) { //url格式为：m/module-path/ds-path
			tildeStyle = true;
			int pidx = up.indexOf("?");
			up = (pidx == -1) ? up : up.substring(0, pidx);
			up = up.substring(prefix.length());
			int idx = up.indexOf('/');
			// / 不存在，则正确URL为m/module-path/ds-path
			if (idx == -1)
				return;
			String mp = up.substring(0, idx);
			up = up.substring(idx + 1, up.length());
			idx = mp.lastIndexOf('-');
			// 不允许为：/module-path-/xxxx
			if (idx == mp.length() - 1)
				return;
			
			idx = up.indexOf('-');
			int idx1 = up.indexOf("/");
			String dsp = "";
			// A hyphen before the first slash ends the data source, and a leading hyphen means
			// none. Otherwise the whole rest is the page path with an empty data source.
			if (idx > 0 && (idx < idx1 || idx1 == -1)) {
				dsp = up.substring(0, idx);
				up = up.substring(idx + 1);
			} else if (idx == 0)
				up = up.substring(1);
			valid = mp != null && !mp.isEmpty() && dsp != null;
			if (valid) {
				this.modulePath = mp.replace('-', '/');
				this.dsName = dsp;
				char[] pps = up.toCharArray();
				// Drops one leading slash from the page path.
				pagePath = pps.length > 0 && pps[0] == '/' ? new String(pps, 1, pps.length -1) : new String(pps);
			}
		}
	}

	/**
	 * Times 100000 parses of each URL form.
	 */
	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		for (int i = 0; i < 100000; i ++)
			new ModuleURL("!dir1/dir2/module/~ds/DS_TEST?a=1&b=2");
		long t = System.currentTimeMillis() - start;
		System.out.println("======================Time: " + t);
		
		start = System.currentTimeMillis();
		for (int i = 0; i < 100000; i ++)
			new ModuleURL("m/dir1-dir2-module/ds-DS_TEST?a=1&b=2");
		t = System.currentTimeMillis() - start;
		System.out.println("======================Time: " + t);
	}
	
	
	public final boolean isValid() {
		return valid;
	}

	public final boolean isTildeStyle() {
		return tildeStyle;
	}

	public final String getModulePath() {
		return modulePath;
	}

	public final String getDsName() {
		return dsName;
	}

	public final String getPagePath() {
		return pagePath;
	}

	public final String getUrl() {
		return url;
	}
	
}

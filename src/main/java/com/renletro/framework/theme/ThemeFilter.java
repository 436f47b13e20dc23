/*
 * Servlet filter whose doFilter passes every request straight down the chain. The static setTheme
 * stores a theme name under SR_THEME in the session that ContextHolder exposes. init and destroy
 * do nothing.
 */
package com.renletro.framework.theme;

import com.renletro.framework.core.ContextHolder;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThemeFilter implements Filter {

    /**
     * commons-logging
     */
    private Log log = LogFactory.getLog(getClass());

    /**
     * Session attribute name that setTheme writes to.
     */
    private static final String SR_THEME = "_sr_frame_theme_";

    private Set<String> tenantDefaultThemes = new HashSet<String>();

    private Set<String> tenantIds = new HashSet<String>();

    /**
     * 设置主题
     * 
     * @param theme
     */
    public static void setTheme(String theme) {
        // The session from ContextHolder is dereferenced directly, so one must be available when
        // this runs.
        ContextHolder.getSession().setAttribute(SR_THEME, theme);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        chain.doFilter(request, response);
    }

    public void destroy() {
    }

    /**
     * Worked check: "/frame".indexOf("/frame") is 0, so substring(0, 6) keeps the whole string and
     * "/frame" is printed.
     */
    public static void main(String[] args) {
        String path = "/frame";
        String path2 = "/frame";
        int beg = path2.indexOf(path);
        String url = beg != -1 ? path2.substring(beg, path2.length()) : path2;
        System.out.println(url);
    }

}

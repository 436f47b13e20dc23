/*
 * JSON action that stores the requested theme in the current session and answers with a fixed
 * success result.
 */
package com.renletro.framework.theme;

import com.renletro.foundation.utils.ResourceConfig;
import com.renletro.framework.struts2.BaseJsonAction;
import com.renletro.framework.struts2.JsonResult;
import com.renletro.framework.struts2.JsonStatus;

import java.io.File;

public class ThemeAction extends BaseJsonAction {

    /**
     * Holds whatever setTheme last received, or null if it was never called.
     */
    private String theme = null;

    public final void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Loads a properties file from a local path and lists its "theme" section to standard output.
     */
    public static void main(String[] args) {
        ResourceConfig rboot = ResourceConfig.getInstance(new File("E:\\Work\\Example\\CorePlatform\\3000_发布区\\3100_源代码\\WebRoot\\themes\\themes.properties"));
        rboot.subConfig("theme").getProperties().list(System.out);
    }

    @Override
    protected final Object buildJson() {
        // A null theme removes the session attribute, since HttpSession.setAttribute treats a null
        // value like removeAttribute.
        ThemeFilter.setTheme(theme);
        // This is already a JsonResult, so BaseJsonAction passes it on without wrapping.
        return new JsonResult(new JsonStatus(0, "主题设置成功"), "主题设置成功");
    }

}

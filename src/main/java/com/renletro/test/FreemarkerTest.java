/*
 * Renders a FreeMarker default-operator chain to standard output; the model defines only a1 and
 * b1, so neither a nor b resolves.
 */
package com.renletro.test;

import com.renletro.foundation.utils.FluentMap;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.PrintWriter;

public class FreemarkerTest {
    public static void main(String[] args) throws Exception {
        FreeMarkerUtil.processTemplateString("${a!b!'123'}",
                FluentMap.create().putEntry("a1", "1").putEntry("b1", "2"),
                new PrintWriter(System.out));
    }
}

/*
 * Escapes text into HTML character references using a table loaded once from
 * htmlCharacterReferences.properties, whose keys are decimal code points and whose values are
 * entity names. The static block fills an array from code point to "&name;" and a public map from
 * name to character; escapeHtml reads only the array. The field initializers must stay above the
 * static block, since Java runs them in textual order and the block needs the properties already
 * loaded.
 */
package com.renletro.foundation.utils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

    /**
     * 3000 slots: code points 0–999 sit at their own index, and 8000–9999 sit at the code point
     * minus 7000, i.e. 1000–2999.
     */
    private static String[] entityNames = new String[3000];

    public static Map entityByName = new HashMap(252);

    private static Properties referenceProperties = ResourceConfig.getInstance("htmlCharacterReferences.properties").getProperties();

    static {
        Enumeration iter = referenceProperties.propertyNames();
        while (iter.hasMoreElements()) {
            String content = (String) iter.nextElement();
            // A key that is not a decimal number makes class initialization fail.
            int num = Integer.parseInt(content);
            if (!(num < 1000 || (num >= 8000 && num < 10000))) {
                continue;
            }
            // E.g. 8364 goes to index 1364; codes in 1000–7999 or from 10000 up are skipped.
            int index = num < 1000 ? num : num - 7000;
            String name = referenceProperties.getProperty(content);
            entityNames[index] = "&" + name + ";";
            entityByName.put(name, new Character((char) num));
        }
    }

    private static String escapeHtml(String content) {
        StringBuilder sb = new StringBuilder(content.length() << 1);
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            String entityName = null;
            // Chars outside the two table ranges, or without an entry, are copied unchanged.
            if (c < 1000 || (c >= 8000 && c < 10000)) {
                int index = c < 1000 ? c : c - 7000;
                entityName = entityNames[index];
                if (entityName == null) {
                    entityName = null;
                }
            }
            if (entityName != null) {
                sb.append(entityName);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        String anchor = "";
        String html = "aa<a a=123>fff</a>a<t name=\"123123\">                                           123                                                                </t>";
        // With an empty anchor the pattern matches any tag, so the loop drops every tag and trims
        // the text between tags; the demo prints "aafffa123".
        Pattern p = Pattern.compile("<(" + anchor + ")\\s*[^>]*>|</(" + anchor + ")>");
        Matcher m = p.matcher(html);
        int last = 0;
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.group();
            int start = m.start();
            int end = m.end();
            sb.append(html.substring(last, start).trim());
            last = end;
        }
        sb.append(html.substring(last));
        System.out.println(sb.toString());

        System.out.println(escapeHtml(html));

        String escaped = escapeHtml(html);
        System.out.println(escaped == null ? null : new TextProcessor(escaped).process());
    }

}

/*
 * Prepares, when the class loads, a page cache folder under the configured web root with pages,
 * query and dataservice subfolders, and reads the cache generation policy from the settings. Any
 * exception there is only printed, so the folder fields may be left null. main parses the bundled
 * sample template configuration, renders its template model to standard output through a
 * thread-bound EngineContext, and lists the model's items.
 */
package com.renletro.rdcp.engine;

import property.PropertyDescriptor2;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.rdcp.config.TemplateConfig;
import com.renletro.rdcp.config.TemplateConfigParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 页面引擎
 */
public class RDCPEngine {
    private static String pagesFolderName = "pages";
    private static String queryFolderName = "query";
    private static String dataserviceFolderName = "dataservice";
    private static File cacheDir = null;
    private static File pagesDir = null;
    private static File queryDir = null;
    private static File dataserviceDir = null;
    /**
     * Falls back to 0 when conversion of the setting yields null.
     */
    private static Integer cacheGenPolicy = 0;
    
    /* 初始化静态变量 */
    static {
        try {
            // The cache root is the "rdcp-cache-location" setting, default "page_cache", under the web root.
            cacheDir = new File(FrameworkConfig.getInstance().getSetting("web-root", "src/main/webapp"), FrameworkConfig.getInstance().getSetting("rdcp-cache-location", "page_cache"));
            
            // 缓存文件夹-页面
            pagesDir = new File(cacheDir, pagesFolderName);
            if(!pagesDir.exists() || !pagesDir.isDirectory()) {
                // mkdirs also makes missing parents, so this first call creates the cache root
                // itself when it is absent.
                pagesDir.mkdirs();
            }
            
            // 缓存文件夹-查询
            queryDir = new File(cacheDir, queryFolderName);
            if(!queryDir.exists() || !queryDir.isDirectory()) {
                queryDir.mkdirs();
            }
            
            // 缓存文件夹-数据服务
            dataserviceDir = new File(cacheDir, dataserviceFolderName);
            if(!dataserviceDir.exists() || !dataserviceDir.isDirectory()) {
                dataserviceDir.mkdirs();
            }
            
            // 缓存生成策略
            cacheGenPolicy = StringUtil.toInteger(FrameworkConfig.getInstance().getSetting("rdcp-cache-gen-policy", "0"));
            if(cacheGenPolicy == null) {
                cacheGenPolicy = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException {
        TemplateConfig config = (TemplateConfig) TemplateConfigParser.parseConfig(RDCPEngine.class.getResourceAsStream("/com/renletro/rdcp/config/sample.xml"));
        // create binds the context to this thread, and setConfig fills the template groups that
        // write reads.
        EngineContext ctx = EngineContext.create().setConfig(config);
        OutputStreamWriter out = new OutputStreamWriter(System.out);
        config.getTemplateModel().write(ctx, out);
        // Flushed, not closed, so System.out stays open for the lines printed below.
        out.flush();
        // Prints one tab-separated line per declared item: label, key and type display name.
        for(PropertyDescriptor2 attr : (List<PropertyDescriptor2>) config.getTemplateModel().getModel().getItems()) {
            System.out.println(attr.getLabel() + "\t" + attr.getKey() + "\t" + attr.getType().getDisplayName());
        }
    }
}

/*
 * Loads a FreeMarker data model holding OBJECT_NAME and a three-entry FIELDS list, then renders
 * each template named in an ini file's files entries to a target file. The file name is rendered
 * with the same model before use. Existing files are skipped unless the entry's overwrite flag is
 * set.
 */
package com.renletro.test;

import com.renletro.foundation.utils.ResourceConfig;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders every template listed in the ini file given as the first argument (default E:/gen.ini)
 * with one fixed data model.
 */
public class CodeGenerator {
    /**
     * Set in main before loadFileSpecs reads it, so loadFileSpecs must not run first.
     */
    private static ResourceConfig config;

    private static FileSpec[] loadFileSpecs() {
        String[] filelist = config.getValues("files");
        FileSpec[] files = new FileSpec[filelist.length];

        for (int i = 0; i < files.length; i++) {
            files[i] = new FileSpec();

            // Each entry splits on single spaces into template, file name, overwrite flag and
            // directory; an entry with fewer than four tokens throws
            // ArrayIndexOutOfBoundsException.
            String[] params = filelist[i].split(" ");

            files[i].template = params[0];
            files[i].fileName = params[1];
            // Only a case-insensitive "true" sets overwrite; "yes" or a typo leaves it false.
            files[i].overwrite = "true".equalsIgnoreCase(params[2]);
            files[i].directory = params[3];
        }

        return files;
    }

    public static void main(String[] args) throws Exception {
        config = ResourceConfig.getInstance(new File(args.length > 0 ? args[0] : "E:/gen.ini"));
        Map datamodel = new HashMap();

        datamodel.put("OBJECT_NAME", "USER");

        List list = new ArrayList();

        list.add("FIELD1");
        list.add("FIELD2");
        list.add("FIELD3");

        datamodel.put("FIELDS", list);

        FileSpec[] files = loadFileSpecs();

        for (FileSpec fs : files) {
            File file = new File(fs.directory, FreeMarkerUtil.render(
                            fs.fileName, datamodel));
            // An existing regular file is left alone when overwrite is false; directories or
            // missing paths always get written.
            if (file.exists() && file.isFile() && !fs.overwrite) {
                continue;
            }

            FreeMarkerUtil.processFile(fs.template, datamodel,
                    new FileWriter(file));
        }
    }
}

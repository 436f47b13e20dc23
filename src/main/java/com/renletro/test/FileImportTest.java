/*
 * Initializes the import mapping configuration from a fixed folder and prints the source field of
 * each column in one loaded mapping.
 */
package com.renletro.test;

import com.renletro.service.fileimport.config.ColumnMapping;
import com.renletro.service.fileimport.config.ImportMappingConfig;

import java.util.List;

public class FileImportTest {
    public static void main(String[] args) throws Exception {
        ImportMappingConfig.initialize("/Users/demo/Temp/2012/11");

        // getColumns is cast unchecked to a list of ColumnMapping.
        for (ColumnMapping mapping : (List<ColumnMapping>) ImportMappingConfig.getInstance()
                .loadMapping("MANUAL_BASEDATA.xml","MANUAL_DETAIL").getColumns()) {
            System.out.println(mapping.getSrcField());
        }
    }
}

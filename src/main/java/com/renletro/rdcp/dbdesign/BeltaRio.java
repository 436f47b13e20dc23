package com.renletro.rdcp.dbdesign;

import gallatix.GallaTix;
import beltario.PdmSaxHandler;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * 解析 pdm 文件
 * 
 */
public class BeltaRio {
    private static final Log logger = LogFactory.getLog(BeltaRio.class);
    
    /**
     * Parses the PDM file given as the first argument (default D:\test.pdm) with SAX; the model
     * passed to the handler is the only result, and it is discarded when main returns.
     */
    public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException {
        System.out.println("This is the pdm parse engine!");
        File pdmFile = new File(args.length > 0 ? args[0] : "D:\\test.pdm");
        GallaTix model = new GallaTix();
        PdmSaxHandler handler = new PdmSaxHandler(model);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        parser.parse(pdmFile, handler);
    }
}

package com.renletro.rdcp.engine;

import static org.junit.Assert.*;

import com.renletro.test.Printed;
import com.renletro.rdcp.config.TemplateConfigParser;


import org.junit.Test;

/** The sample template parsed and written as HTML with its script sector (RDCPEngine.main). */
public class RDCPEngineTest {

	@Test
	public void samplePageRendersEachPropertyType() throws Exception {
		String page = Printed.by(() -> RDCPEngine.main(new String[0]));
		assertTrue(page, page.startsWith("<html><head><title>示例页面</title></head>"));
		// integer and date from defaults and params, float from a param, script and freemarker in the sector
		assertTrue(page, page.contains("data-rows=\"11\" data-width=\"12.5\" data-since=\"2014/06/01\""));
		assertTrue(page, page.contains("<script>/* 表格说明 */ var rows = 10; function load() { RDCP.invokeElement('grid','',reload); }</script></body></html>"));
		assertTrue(page, page.contains("宽度\twidth\t浮点数"));
	}

	@Test
	public void templateWrittenBackAsXml() throws Exception {
		String xml = Printed.by(() -> TemplateConfigParser.main(new String[0]));
		// the hidden footer property is left out; the nested sector is indexed on the template
		assertTrue(xml, xml.contains("<param name=\"header\">&lt;div&gt;</param>\n\t<property name=\"页头\" code=\"header\" type=\"html\" default=\"\"/>\n</template>"));
		assertTrue(xml, xml.contains("<sector class=\"report.writer.script.ScriptPageWriter\" code=\"s2\" name=\"子分栏\">"));
	}
}

/*
 * Writes an HTML page by rendering its header template and then its footer template straight to
 * the writer. Both are looked up by the template config's key and converted by the "html" property
 * type. The config stays pushed on PropertyMethod for the whole call, so conversions can see it.
 */
package report.writer.html;

import config.AbstractConfigurable;
import config.ConfigItemList;
import com.renletro.rdcp.config.TemplateConfig;
import com.renletro.rdcp.engine.EngineContext;
import property.PropertyTypes;
import property.PropertyValue;
import template.PropertyMethod;
import app.bpm.context.ProcessVariables;

import java.io.IOException;
import java.io.Writer;

public class HtmlPageWriter extends AbstractConfigurable implements
        HtmlPageSpec {

    public final void write(EngineContext ec, Writer writer) throws IOException {
        // The cast runs before the try, so a meta that is not a TemplateConfig fails with nothing
        // pushed to pop.
        PropertyMethod.pushConfig((TemplateConfig) getMeta());
        try {
        PropertyValue voHeader = ec.getTemplate(((TemplateConfig) getMeta()).getKey(),
                "header");
        String header = (String) PropertyTypes.findType("html").convert(
                voHeader, ec);
        writer.write(header);
        PropertyValue voFooter = ec.getTemplate(((TemplateConfig) getMeta()).getKey(),
                        "footer");
        String footer = (String) PropertyTypes.findType("html").convert(
                        voFooter, ec);
        writer.write(footer);
        } finally {
            // Pops in finally so the pushed config is removed even when a template or a write
            // fails.
            PropertyMethod.popConfig();
        }
    }

    public final ProcessVariables getLayout() {
        return null;
    }
    
    /**
     * The properties declared for this page; property elements are accepted.
     */
    private final ConfigItemList target = new ConfigItemList() {
        public boolean isRequired() {
            return true;
        }
    };

    public final ConfigItemList createTarget() {
        return target;
    }
}

/*
 * Writes a script page by rendering its header template and then its footer template to the
 * writer. Both are looked up by the sector config's key and converted by the "script" property
 * type. The config stays pushed on PropertyMethod throughout.
 */
package report.writer.script;

import config.AbstractConfigurable;
import config.ConfigItemList;
import com.renletro.rdcp.config.SectorConfig;
import com.renletro.rdcp.engine.EngineContext;
import property.PropertyTypes;
import property.PropertyValue;
import template.PropertyMethod;

import java.io.IOException;
import java.io.Writer;

public class ScriptPageWriter extends AbstractConfigurable implements ScriptPageSpec {

    public final void write(EngineContext ec, Writer writer) throws IOException {
        // The cast runs before the try, so a meta that is not a SectorConfig fails with nothing
        // pushed.
        PropertyMethod.pushConfig((SectorConfig) getMeta());
        try {
        PropertyValue voHeader = ec.getTemplate(((SectorConfig) getMeta()).getKey(),
                "header");
        String header = (String) PropertyTypes.findType("script")
                .convert(voHeader, ec);
        writer.write(header);
        PropertyValue voFooter = ec.getTemplate(((SectorConfig) getMeta()).getKey(),
                "footer");
        String footer = (String) PropertyTypes.findType("script")
                .convert(voFooter, ec);
        writer.write(footer);
        } finally {
            // Pops in finally so the config is removed even when a template or a write fails.
            PropertyMethod.popConfig();
        }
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

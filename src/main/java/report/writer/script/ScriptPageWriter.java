package report.writer.script;

import config.AbstractConfigurable;
import config.ConfigItemList;
import com.renletro.rdcp.config.SectorConfig;
import com.renletro.rdcp.engine.EngineContext;
import property.PropertyTypes;
import property.PropertyValue;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a sector's page as its "header" template and then its "footer" template, both rendered by
 * the "script" property type.
 */
public abstract class ScriptPageWriter extends AbstractConfigurable implements ScriptPageSpec {

    /**
     * getMeta() must return a SectorConfig, or the cast throws ClassCastException. The header is
     * written before the footer template is fetched.
     */
    public final void write(EngineContext ec, Writer writer) throws IOException {
        PropertyValue voHeader = ec.getTemplate(((SectorConfig) getMeta()).getKey(),
                "header");
        String header = (String) PropertyTypes.findType("script")
                .render(voHeader, ec);
        writer.write(header);
        PropertyValue voFooter = ec.getTemplate(((SectorConfig) getMeta()).getKey(),
                "footer");
        String footer = (String) PropertyTypes.findType("script")
                .render(voFooter, ec);
        writer.write(footer);
    }

    /**
     * Always returns null.
     */
    public final ConfigItemList createTarget() {
        return null;
    }

}

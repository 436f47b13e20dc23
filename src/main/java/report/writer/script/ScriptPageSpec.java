/*
 * Marker contract for configurable script pages, adding nothing to Configurable.
 */
package report.writer.script;

import config.Configurable;

public interface ScriptPageSpec extends Configurable {

}

/*
 * Configurable HTML page contract that also exposes a layout of process variables.
 */
package report.writer.html;

import config.Configurable;
import app.bpm.context.ProcessVariables;

public interface HtmlPageSpec extends Configurable{
    
    ProcessVariables getLayout();
}

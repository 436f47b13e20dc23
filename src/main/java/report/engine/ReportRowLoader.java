/*
 * Loads a report's row list from a context, failing with ReportException.
 */
package report.engine;

import java.util.List;

public interface ReportRowLoader {
    
    List loadRows(ReportContext context) throws ReportException;
}

/*
 * Loads a report's data list from a context, failing with ReportException.
 */
package report.engine;

import java.util.List;

public interface ReportDataLoader {
    
    List loadData(ReportContext context) throws ReportException;
}

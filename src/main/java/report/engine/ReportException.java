/*
 * Checked exception the report loaders and generator raise on failure.
 */
package report.engine;

public final class ReportException extends Exception {
    
    public ReportException(String msg){
        super(msg);
    }
    
    public ReportException(String msg, Throwable causedBy) {
        super(msg, causedBy);
    }
}

/*
 * Turns a built schema and its context into the rendered report object.
 */
package report.engine;

public interface ReportRenderer {
    
    Object render(ReportSchema schema, ReportContext context);
}

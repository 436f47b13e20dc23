/*
 * Builds a report schema from the context the generator has prepared.
 */
package report.engine;

public interface ReportSchemaBuilder {
    
    ReportSchema buildSchema(ReportContext context);
}

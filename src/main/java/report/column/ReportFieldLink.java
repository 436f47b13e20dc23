/*
 * Final subtype of ReportField that adds no members of its own.
 */
package report.column;

public final class ReportFieldLink extends ReportField {

}

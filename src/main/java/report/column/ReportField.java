/*
 * Report element base type for fields, declaring no members of its own.
 */
package report.column;

public class ReportField extends ReportElement {

}

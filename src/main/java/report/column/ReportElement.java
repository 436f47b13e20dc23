package report.column;

/**
 * Common base of the column and field wrappers; it declares no members.
 */
public abstract class ReportElement {

}

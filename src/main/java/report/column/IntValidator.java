package report.column;

/**
 * Integer column wrapper that adds nothing to AbstractReportColumn.
 */
public final class IntValidator extends AbstractReportColumn {

}

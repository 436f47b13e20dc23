package report.column;

/**
 * 数值列包装对象对象
 */
public final class NumberColumn extends AbstractReportColumn {

}

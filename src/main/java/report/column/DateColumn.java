package report.column;

/**
 * 日期列包装对象
 */
public final class DateColumn extends AbstractReportColumn {

}

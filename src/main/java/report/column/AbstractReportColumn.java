package report.column;

/**
 * 抽象报表列包装对象
 */
public abstract class AbstractReportColumn extends ReportElement {

}

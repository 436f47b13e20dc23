/*
 * Final column type under AbstractReportColumn, adding no members of its own.
 */
package report.column;

public final class TextColumn extends AbstractReportColumn {

}

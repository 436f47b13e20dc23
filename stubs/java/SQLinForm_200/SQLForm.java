// Stand-in for the commercial SQLinForm formatter, which no registry serves: the members that
// OracleSqlGenerator calls, handing the formatting on to the served sql-formatter library.
// The alignment switches have no counterpart there: keywords start their own lines, nothing else is aligned.
// Its T-SQL dialect keeps the generator's [fieldName] placeholders whole.
package SQLinForm_200;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.core.FormatConfig;
import com.github.vertical_blank.sqlformatter.languages.Dialect;

public class SQLForm {
	private int pageWidth = 50;

	public void setAlignmentKeyword(boolean align) {
	}

	public void setAlignmentOperator(boolean align) {
	}

	public void setAlignmentEqual(boolean align) {
	}

	public void setAlignmentComma(boolean align) {
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public String formatSQLAsString(String sql) {
		return SqlFormatter.of(Dialect.TSql).format(sql, FormatConfig.builder().maxColumnLength(pageWidth).build());
	}
}

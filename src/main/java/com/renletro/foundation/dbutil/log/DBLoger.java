/*
 * Logs INSERT, UPDATE and DELETE statements on registered tables: logSql parses the SQL with
 * JSqlParser, checks the per-operation table sets and hands it to logInsert, logUpdate or
 * logDelete. Each of these runs the statement together with an INSERT into the LOG_-prefixed table
 * in one DBManager transaction. Log rows carry a sequence LOG_ID, the thread's user id, a numeric
 * time, a note and a per-transaction flag from getLogFlag. enableLog creates or extends a log
 * table and its sequence and registers the table. Two thread-locals hold the user id and a switch
 * that suppresses logging of the logger's own statements.
 */
package com.renletro.foundation.dbutil.log;

import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.TransactionInfo;
import com.renletro.foundation.dbutil.meta.ColumnInfo;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.PrimaryKeyColumn;
import com.renletro.foundation.dbutil.meta.TableDdlBuilder;
import com.renletro.foundation.dbutil.meta.TableDdlWriter;
import com.renletro.foundation.dbutil.meta.TableMeta;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.ToString;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.Union;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.schema.Table;

/**
 * 数据库操作日志对象
 * 
 * 对配置的表的INSERT、UPDATE、DELETE操作，在同一事务内向对应的
 * LOG_前缀日志表中记录数据
 */
public class DBLoger {

	/**
	 * Prefix joined to a source table name to form its log table name, and with "_SEQ" appended,
	 * its sequence name; for a table T1 these are LOG_T1 and LOG_T1_SEQ.
	 */
	private static String logPrefix = "LOG_";
	static Log log = LogFactory.getLog(DBLoger.class);
	/**
	 * Per-thread id of the acting user, stored as a Long by setUserId; logSql skips logging when
	 * it is unset or negative, and the log statements write it to LOG_USER_ID.
	 */
	private static final ThreadLocal userId = new ThreadLocal();

	/**
	 * Per-thread switch: null means normal operation, while false is set during the logger's own
	 * statements so that a logSql call made on this thread meanwhile returns -1 instead of logging
	 * again; each log method resets it to null in finally.
	 */
	private static final ThreadLocal enabled = new ThreadLocal();

	/**
	 * Creates log tables and adds columns to them in enableLog.
	 */
	private static TableDdlWriter tableBuilder = new TableDdlBuilder();

	/**
	 * Upper-cased names of tables whose INSERTs are logged; the update and delete sets below work
	 * the same way and are shared by all threads.
	 */
	private static Set insertTables = new HashSet();

	private static Set updateTables = new HashSet();

	private static Set deleteTables = new HashSet();

	/**
	 * One parser instance shared by every call to logSql.
	 */
	private static CCJSqlParserManager sqlParser = new CCJSqlParserManager();

	static {
		// Reads table configuration from the dblog.xml resource on the class path when the class
		// is loaded, then prints the three sets at debug level.
		try {
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = saxParserFactory.newSAXParser();

			saxParser.parse(DBLoger.class.getResourceAsStream("/dblog.xml"),
					new LogTableHandler((byte) 0));
			log.debug("INSERT " + ToString.of(insertTables));
			log.debug("UPDATE " + ToString.of(updateTables));
			log.debug("DELETE " + ToString.of(deleteTables));
		} catch (Exception e) {
			// Any failure, including a missing resource, is only logged; the class still loads and
			// the sets keep whatever was added before the failure.
			log.error("装载数据库日志配置失败");
		}
	}

	// 更新值中含有子查询时不支持记录日志
	private static int logUpdate(String sql, Update update, Object... args) {
		// A subquery among the SET values returns -1 without running the statement, so nothing is
		// executed or logged.
		for (Object col : update.getExpressions()) {
			if (col instanceof SubSelect)
				return -1;
		}
		int result;
		com.renletro.foundation.dbutil.DBManager
				.beginTransaction();
		try {
			// Keeps the two QueryRunner calls below from being logged again through logSql.
			enabled.set(false);
			// 更新原表记录
			result = QueryRunner.update(sql, args);

			Expression expression = update.getWhere();
			List whereVals = new ArrayList<Object>();
			String whereText = "";
			// WHERE bind values are taken from the end of args: each '?' found in the WHERE text,
			// walking backwards, claims one argument. For UPDATE T SET A=? WHERE ID=? AND B=? with
			// args [a, 7, b], the WHERE has two marks, so args[2] and then args[1] are prepended,
			// giving [7, b].
			if (expression != null) {
				whereText = expression.toString();
				int markIndex = whereText.lastIndexOf("?");
				int index = args.length - 1;
				while (markIndex != -1) {
					whereVals.add(0, args[index]);
					markIndex = whereText.lastIndexOf("?", --markIndex);
					index--;
				}
			}
			// 向日志表中添加记录
			TableMeta tableInfo = MetaDataHelper.getTableInfo(null, null,
					update.getTable().getName());
			String alias = update.getTable().getAlias();
			// Turns an alias such as u into the prefix "u." for the selected source columns;
			// without an alias the columns stay unqualified.
			alias = StringUtil.isEmpty(alias) ? "" : alias + ".";

			// The log row is read back from the table after the UPDATE, in the same transaction,
			// so it records the updated values of the matching rows.
			StringBuilder insert = new StringBuilder();
			insert.append("INSERT INTO ").append(logPrefix);
			insert.append(tableInfo.getTableName()).append("(");
			insert.append("LOG_ID,").append("LOG_USER_ID,");
			insert.append("LOG_TIME,").append("LOG_NOTE,").append("LOG_FLAG");
			ColumnInfo[] columns = tableInfo.getColumns();
			for (ColumnInfo column : columns) {
				insert.append(",").append(column.getColumnName());
			}
			// The SELECT list mirrors the column list: NEXTVAL for LOG_ID, the SYSDATE text as a
			// year-to-second number for LOG_TIME, and three bind marks for LOG_USER_ID, LOG_NOTE
			// and LOG_FLAG.
			insert.append(") SELECT ").append(logPrefix);
			insert.append(tableInfo.getTableName()).append("_SEQ");
			insert
					.append(".NEXTVAL")
					.append(
							",?,TO_NUMBER(TO_CHAR(SYSDATE,'YYYYMMDDHH24MISS')),?,?");
			for (ColumnInfo column : columns) {
				insert.append(",").append(alias).append(column.getColumnName());
			}
			insert
					.append(" FROM ")
					.append(tableInfo.getTableName())
					.append(" ")
					.append(
							update.getTable().getAlias() == null ? "" : update
									.getTable().getAlias()).append(
							expression == null ? "" : " WHERE " + whereText);

			// Prepended in reverse so the final order is user id, note, flag, then the WHERE
			// values, e.g. [7, b] becomes [uid, note, flag, 7, b]. The flag is trimmed because
			// getLogFlag pads it for StringValue, and here it is bound as a parameter instead.
			whereVals.add(0, getLogFlag().trim());
			whereVals.add(0, "修改");
			whereVals.add(0, userId.get());
			QueryRunner.update(insert.toString(), whereVals.toArray());
			// Commits only after both statements succeed; any failure rolls both back and
			// rethrows.
			com.renletro.foundation.dbutil.DBManager.commitTransaction();
		} catch (Exception e) {
			com.renletro.foundation.dbutil.DBManager
					.rollbackTransaction();
			throw (e);
		} finally {
			enabled.set(null);
		}
		return result;
	}

	// 执行SQL语句并且记录到日志表
	@SneakyThrows
	public static int logSql(String sql, Object... args) {
		// -1 means this method did not run the statement; logging needs a user id of zero or more
		// on this thread.
		if (userId.get() == null || (Long) userId.get() < 0) {
			return -1;
		}
		Boolean value = (Boolean) enabled.get();
		// False only while a log method runs its own statements on this thread.
		if (value != null && !value.booleanValue()) {
			return -1;
		}
		Statement stmt = null;
		try {
			stmt = sqlParser.parse(new StringReader(sql));
		} catch (Exception e1) {
			log.warn("解析SQL语句:" + sql);
			log.warn("------ 解析SQL语句发生错误，因此不进行日志记录 ------");
			return -1;
		}

		int result = 0;

		try {
			// The second argument of isLogged picks the set: 0 insert, 1 update, 2 delete, as in
			// enableLog.
			if (stmt instanceof Insert) {
				Insert insert = (Insert) stmt;
				// 没有记录日志
				if (!isLogged(insert.getTable().getName(), 0))
					return -1;

				result = logInsert(insert, args);
			} else if (stmt instanceof Update) {
				Update update = (Update) stmt;
				if (!isLogged(update.getTable().getName(), 1))
					return -1;
				result = logUpdate(sql, update, args);
			} else if (stmt instanceof Delete) {
				Delete delete = (Delete) stmt;
				if (!isLogged(delete.getTable().getName(), 2))
					return -1;
				result = logDelete(delete, args);
			} else
				return -1;
		} catch (Exception e) {
			// Any failure from the log methods is rethrown wrapped in SQLException; SneakyThrows
			// lets this checked exception pass without a throws clause.
			throw new SQLException(e);
		}

		return result;
	}

	/**
	 * Builds INSERT INTO LOG_<table> (log columns, source columns) SELECT ... FROM <table> WHERE
	 * <the DELETE's condition> as a parser tree and runs it before the DELETE, so the rows are
	 * copied while they still exist; both share one transaction and the DELETE's row count is
	 * returned.
	 */
	private static int logDelete(Delete delete, Object... args) {
		Long _userId = (Long) userId.get();
		Table table = delete.getTable();
		Expression where = delete.getWhere();

		// Columns built on an empty Table print without a qualifier.
		Table emptyTable = new Table();
		Insert insert = new Insert();
		Table logTable = new Table(table.getSchemaName(),
				logPrefix + table.getName());
		insert.setTable(logTable);
		insert.setUseValues(false);

		List columns = new ArrayList();
		insert.setColumns(columns);

		columns.add(new Column(emptyTable, "LOG_ID"));
		columns.add(new Column(emptyTable, "LOG_USER_ID"));
		columns.add(new Column(emptyTable, "LOG_TIME"));
		columns.add(new Column(emptyTable, "LOG_NOTE"));
		columns.add(new Column(emptyTable, "LOG_FLAG"));

		String seq = logTable.getName() + "_SEQ";
		// NEXTVAL is emitted as a column name so it prints verbatim, e.g. LOG_T1_SEQ.NEXTVAL.
		Column nextval = new Column(emptyTable, seq + ".NEXTVAL");
		// The user id is inlined as a number literal rather than bound.
		LongValue userIdVal = new LongValue(String.valueOf(_userId));
		Function fn = new Function();
		fn.setName("TO_NUMBER");
		Function toString = new Function();
		toString.setName("TO_CHAR");
		// The format string is padded with a space at each end because the StringValue constructor
		// drops the first and last characters as quotes; the flag and mark values are padded for
		// the same reason.
		toString.setParameters(new ExpressionList(Arrays.asList(
				new Expression[] { new Column(emptyTable, "SYSDATE"),
						new StringValue(" YYYYMMDDHH24MISS ") })));
		fn.setParameters(new ExpressionList(Arrays.asList(new Function[] { toString })));

		// The single bind mark, for LOG_NOTE; it precedes every WHERE mark in the printed SQL,
		// which is why the note goes first in _args.
		JdbcParameter param = new JdbcParameter();
		StringValue stringValue = new StringValue(getLogFlag());

		TableMeta tableInfo = MetaDataHelper.getTableInfo(null, null, table.getName());
		ColumnInfo[] sourceColumns = tableInfo.getColumns();

		SubSelect selectRef = new SubSelect();
		insert.setItemsList(selectRef);

		PlainSelect select = new PlainSelect();
		selectRef.setSelectBody(select);
		List selectItems = new ArrayList();
		selectItems.add(toSelectItem(nextval));
		selectItems.add(toSelectItem(userIdVal));
		selectItems.add(toSelectItem(fn));
		selectItems.add(toSelectItem(param));
		selectItems.add(toSelectItem(stringValue));
		// Each source column is added both to the INSERT column list and to the SELECT list, in
		// metadata order, so the two lists line up.
		for (ColumnInfo columnInfo : sourceColumns) {
			Column e = new Column(emptyTable, columnInfo.getColumnName());
			selectItems.add(toSelectItem(e));
			columns.add(e);
		}
		select.setSelectItems(selectItems);

		select.setFromItem(table);
		select.setWhere(where);
		int deleted = 0;
		try {
			enabled.set(false);
			com.renletro.foundation.dbutil.DBManager
					.beginTransaction();
			// For DELETE ... WHERE ID=? with args [2], the log INSERT gets [note, 2] and the
			// DELETE gets [2].
			Object[] _args = new Object[args.length + 1];
			_args[0] = "删除";
			System.arraycopy(args, 0, _args, 1, args.length);
			QueryRunner.update(insert.toString(), _args);
			deleted = QueryRunner.update(delete.toString(), args);
			com.renletro.foundation.dbutil.DBManager.commitTransaction();
		} catch (Exception e1) {
			com.renletro.foundation.dbutil.DBManager
					.rollbackTransaction();
			throw (e1);
		} finally {
			enabled.set(null);
		}
		return deleted;
	}

	/**
	 * Writes the new values once into LOG_<table> and then copies them into the real table: the
	 * log INSERT prepends six log columns and values, then the original INSERT is rewritten to
	 * select those rows back, filtered by this call's flag, note and mark. Both run in one
	 * transaction; returns the copy's row count.
	 */
	private static int logInsert(Insert insert, Object... args) {
		Long _userId = (Long) userId.get();
		Table table = insert.getTable();
		String tableName = table.getName();
		String logTableName = logPrefix + tableName;

		List columns = insert.getColumns();
		// Without a column list, all columns from the table metadata are used in metadata order,
		// so both the log INSERT and the final copy name them explicitly.
		if (columns == null) {
			columns = new ArrayList();
			for (ColumnInfo column : MetaDataHelper.getTableInfo(null, null,
					tableName).getColumns()) {
				columns.add(new Column(new Table(), column.getColumnName()));
			}
		}
		ItemsList itemsList = insert.getItemsList();

		Table emptyTable = new Table();
		Table logTable = new Table(table.getSchemaName(),
				logTableName);

		Insert logInsert = new Insert();
		logInsert.setUseValues(insert.isUseValues());
		logInsert.setTable(logTable);

		List logColumns = new ArrayList();
		logColumns.add(new Column(emptyTable, "LOG_ID"));
		logColumns.add(new Column(emptyTable, "LOG_USER_ID"));
		logColumns.add(new Column(emptyTable, "LOG_TIME"));
		logColumns.add(new Column(emptyTable, "LOG_NOTE"));
		logColumns.add(new Column(emptyTable, "LOG_FLAG"));
		// LOG_MARK is written only by inserts; it picks out the rows of this one call.
		logColumns.add(new Column(emptyTable, "LOG_MARK"));

		logColumns.addAll(columns);

		logInsert.setColumns(logColumns);

		String seq = logTableName + "_SEQ";
		Column nextval = new Column(emptyTable, seq + ".NEXTVAL");
		LongValue userIdVal = new LongValue(String.valueOf(_userId));
		Function fn = new Function();
		fn.setName("TO_NUMBER");
		Function toString = new Function();
		toString.setName("TO_CHAR");
		toString.setParameters(new ExpressionList(Arrays.asList(
				new Expression[] { new Column(emptyTable, "SYSDATE"),
						new StringValue(" YYYYMMDDHH24MISS ") })));
		fn.setParameters(new ExpressionList(Arrays.asList(new Function[] { toString })));

		JdbcParameter param = new JdbcParameter();
		StringValue logFlag = new StringValue(getLogFlag());

		// A new mark for each call keeps these log rows apart from earlier inserts in the same
		// transaction, which share the flag.
		String mark = " " + StringUtil.uuid() + " ";
		StringValue logMark = new StringValue(mark);

		// For a VALUES list the six log expressions are prepended to the original values, so (?,
		// 'x') becomes (NEXTVAL, uid, TO_NUMBER(...), ?, flag, mark, ?, 'x').
		if (itemsList instanceof ExpressionList) {
			ExpressionList expList = (ExpressionList) itemsList;
			List expressions = expList.getExpressions();

			ArrayList newExpressions = new ArrayList();
			logInsert.setItemsList(new ExpressionList(newExpressions));

			newExpressions.add(nextval);
			newExpressions.add(userIdVal);
			newExpressions.add(fn);
			newExpressions.add(param);
			newExpressions.add(logFlag);
			newExpressions.add(logMark);
			newExpressions.addAll(expressions);
		} else if (itemsList instanceof SubSelect) {
			SubSelect selectRef = new SubSelect();

			SubSelect subSelect = (SubSelect) itemsList;
			SelectBody selectBody = subSelect.getSelectBody();

			SelectExpressionItem _nextval = new SelectExpressionItem();
			_nextval.setExpression(nextval);
			SelectExpressionItem _userIdItem = new SelectExpressionItem();
			_userIdItem.setExpression(userIdVal);
			SelectExpressionItem _fn = new SelectExpressionItem();
			_fn.setExpression(fn);
			SelectExpressionItem _param = new SelectExpressionItem();
			_param.setExpression(param);
			SelectExpressionItem _flag = new SelectExpressionItem();
			_flag.setExpression(logFlag);
			SelectExpressionItem _mark = new SelectExpressionItem();
			_mark.setExpression(logMark);

			// A plain SELECT is copied clause by clause into a new PlainSelect whose items start
			// with the six log items, leaving the parsed source query unchanged.
			if (selectBody instanceof PlainSelect) {
				PlainSelect plainSelect = (PlainSelect) selectBody;
				List selectItems = plainSelect.getSelectItems();

				List newSelectItems = new ArrayList();
				newSelectItems.add(_nextval);
				newSelectItems.add(_userIdItem);
				newSelectItems.add(_fn);
				newSelectItems.add(_param);
				newSelectItems.add(_flag);
				newSelectItems.add(_mark);
				newSelectItems.addAll(selectItems);
				PlainSelect newPlainSelect = new PlainSelect();
				newPlainSelect.setFromItem(plainSelect.getFromItem());
				newPlainSelect.setDistinct(plainSelect.getDistinct());
				newPlainSelect.setGroupByColumnReferences(plainSelect
						.getGroupByColumnReferences());
				newPlainSelect.setHaving(plainSelect.getHaving());
				newPlainSelect.setInto(plainSelect.getInto());
				newPlainSelect.setJoins(plainSelect.getJoins());
				newPlainSelect.setLimit(plainSelect.getLimit());
				newPlainSelect.setOrderByElements(plainSelect
						.getOrderByElements());
				newPlainSelect.setTop(plainSelect.getTop());
				newPlainSelect.setWhere(plainSelect.getWhere());
				newPlainSelect.setSelectItems(newSelectItems);

				selectRef.setSelectBody(newPlainSelect);
				logInsert.setItemsList(selectRef);
			} else if (selectBody instanceof Union) {
				PlainSelect select = new PlainSelect();
				Union union = (Union) selectBody;

				SubSelect sBodyRef = new SubSelect();
				sBodyRef.setSelectBody(union);
				sBodyRef.setAlias("a_1");
				select.setFromItem(sBodyRef);

				List newSelectItemsList = new ArrayList();
				newSelectItemsList.add(_nextval);
				newSelectItemsList.add(_userIdItem);
				newSelectItemsList.add(_fn);
				newSelectItemsList.add(_param);
				newSelectItemsList.add(_flag);
				newSelectItemsList.add(_mark);

				SelectExpressionItem item = new SelectExpressionItem();
				item.setExpression(new Column(new Table(null, "a_1"),
						"*"));

				newSelectItemsList.add(item);
				select.setSelectItems(newSelectItemsList);

				selectRef.setSelectBody(select);
				logInsert.setItemsList(selectRef);
			}
		}

		com.renletro.foundation.dbutil.DBManager
				.beginTransaction();

		int inserted;
		try {
			enabled.set(false);
			// The one added bind mark (LOG_NOTE) comes before the original marks, so args [5, 'x']
			// become [note, 5, 'x'].
			Object[] _args = new Object[args.length + 1];
			_args[0] = "添加";
			System.arraycopy(args, 0, _args, 1, args.length);
			QueryRunner.update(logInsert.toString(), _args);

			// The original INSERT becomes INSERT ... SELECT <columns> FROM LOG_<table> WHERE
			// LOG_FLAG = flag AND LOG_NOTE = note AND LOG_MARK = mark, copying exactly the rows
			// just logged and needing no bind values.
			SubSelect subSelect = new SubSelect();
			PlainSelect oriInsertSelect = new PlainSelect();
			subSelect.setSelectBody(oriInsertSelect);
			List oriInsertSelectItems = new ArrayList();
			for (Iterator itColumns = columns.iterator(); itColumns.hasNext();) {
				Column column = (Column) itColumns.next();
				SelectExpressionItem item = new SelectExpressionItem();
				item.setExpression(column);
				oriInsertSelectItems.add(item);
			}
			oriInsertSelect.setSelectItems(oriInsertSelectItems);
			oriInsertSelect.setFromItem(logTable);
			EqualsTo equalsTo = new EqualsTo();
			equalsTo.setLeftExpression(new Column(emptyTable, "LOG_FLAG"));
			equalsTo.setRightExpression(logFlag);

			EqualsTo feq = new EqualsTo();
			feq.setLeftExpression(new Column(emptyTable, "LOG_NOTE"));
			feq.setRightExpression(new StringValue(" 添加 "));

			EqualsTo eq = new EqualsTo();
			eq.setLeftExpression(new Column(emptyTable, "LOG_MARK"));
			eq.setRightExpression(new StringValue(mark));

			AndExpression andExpression = new AndExpression(equalsTo, feq);
			oriInsertSelect.setWhere(new AndExpression(andExpression, eq));

			// This changes the caller's parsed Insert object in place.
			insert.setItemsList(subSelect);
			insert.setUseValues(false);
			inserted = QueryRunner.update(insert.toString());
		} catch (Exception e) {
			com.renletro.foundation.dbutil.DBManager
					.rollbackTransaction();
			throw (e);
		} finally {
			enabled.set(null);
		}
		// Reached only when both statements succeeded; on failure the catch has already rolled
		// back.
		com.renletro.foundation.dbutil.DBManager
				.commitTransaction();
		return inserted;
	}

	/**
	 * Builds metadata for one log-only column, with zero decimal digits and no default.
	 */
	private static ColumnInfo buildColumn(String columnName, int dataType,
			String typeName, int columnSize, int decimalDigits,
			String columnDefault, String nullable) {
		ColumnInfo column = new ColumnInfo();
		column.setColumnName(columnName);
		column.setDataType(dataType);
		column.setTypeName(typeName);
		column.setColumnSize(columnSize);
		column.setDecimalDigits(Integer.valueOf(0));
		column.setColumnDefault(null);
		column.setNullable(nullable);
		return column;
	}

	// 构建出日志表元数据
	private static TableMeta buildLogTable(TableMeta oriTable)
			throws IOException, ClassNotFoundException {
		// Deep copy, so the passed-in metadata and its columns are left unchanged.
		TableMeta logTable = (TableMeta) ClassUtils.deepCopy(oriTable);
		logTable.setTableName(logPrefix + oriTable.getTableName());
		// Six log columns come first, then the source columns; a table with 3 columns gives an
		// array of 9.
		ColumnInfo[] logColumns = new ColumnInfo[logTable.getColumns().length + 6];

		logColumns[0] = buildColumn("LOG_ID", Types.BIGINT, "NUMBER", 16, 0, null, "NO");
		logColumns[1] = buildColumn("LOG_USER_ID", Types.BIGINT, "NUMBER", 8, 0, null,
				"NO");
		logColumns[2] = buildColumn("LOG_TIME", Types.BIGINT, "NUMBER", 14, 0, null, "NO");
		logColumns[3] = buildColumn("LOG_NOTE", Types.NVARCHAR, "NVARCHAR2", 255, 0, null,
				"YES");
		logColumns[4] = buildColumn("LOG_FLAG", Types.NVARCHAR, "NVARCHAR2", 34, 0, null,
				"NO");
		logColumns[5] = buildColumn("LOG_MARK", Types.NVARCHAR, "NVARCHAR2", 34, 0, null,
				"YES");

		System.arraycopy(logTable.getColumns(), 0, logColumns, 6,
				logColumns.length - 6);
		// Every copied source column becomes nullable in the log table.
		for (int i = 6; i < logColumns.length; i++) {
			logColumns[i].setNullable("YES");
		}
		logTable.setColumns(logColumns);

		PrimaryKeyColumn pk = new PrimaryKeyColumn();
		pk.setColumnName("LOG_ID");
		// The primary key constraint takes the log table's name, e.g. LOG_T1.
		pk.setPkName(logTable.getTableName());

		logTable.setPrimaryKeys(pk);

		return logTable;
	}

	private static SelectExpressionItem toSelectItem(Expression expression) {
		SelectExpressionItem item = new SelectExpressionItem();
		item.setExpression(expression);
		return item;
	}

	/**
	 * The id is per thread, so each thread that calls logSql must set its own.
	 */
	public static void setUserId(Long _userId) {
		userId.set(_userId);
	}

	/**
	 * 在某个表上增加日志功能
	 * <p>
	 * logType取值
	 * <ul>
	 * <li>0 - INSERT</li>
	 * <li>1 - UPDATE</li>
	 * <li>2 - DELETE</li>
	 * </ul>
	 * 不指定时记录全部三种操作
	 * </p>
	 * 
	 * @param tableName 表名
	 * @param logType 需要记录日志的操作类型
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public static void enableLog(String tableName, int... logType)
			throws IOException, ClassNotFoundException {
		Connection conn = null;
		// An empty table name does nothing.
		if (!StringUtil.isEmpty(tableName)) {
			try {
				conn = com.renletro.foundation.dbutil.DBManager
						.getConnection();
				TableMeta logTableMeta = MetaDataHelper.loadTableInfo(conn,
						null, null, logPrefix + tableName);
				TableMeta tableMeta = MetaDataHelper.loadTableInfo(conn, null,
						null, tableName);
				// With no log table yet, one is built from the source metadata and created, along
				// with a sequence starting at 1 that feeds LOG_ID.
				if (logTableMeta == null) {
					tableMeta = buildLogTable(tableMeta);
					tableBuilder.createTable(conn, tableMeta);
					QueryRunner.update("CREATE SEQUENCE " + logPrefix
							+ tableName + "_SEQ "
							+ "START WITH 1 INCREMENT BY 1 CACHE 20");
				} else { // 表已经存在，可能添加了新列
					// Names are compared case-insensitively; each source column missing from the
					// log table is added as nullable, one call per column, and existing log
					// columns are left as they are.
					ColumnInfo[] logTableColumns = logTableMeta.getColumns();
					ColumnInfo[] columns = tableMeta.getColumns();
					for (ColumnInfo column : columns) {
						boolean notExists = true;
						for (ColumnInfo logCol : logTableColumns) {
							if (logCol.getColumnName().equalsIgnoreCase(
									column.getColumnName())) {
								notExists = false;
								break;
							}
						}
						if (notExists) {
							column.setNullable("YES");
							tableBuilder.createTableWithColumns(conn,
									logTableMeta, new ColumnInfo[] { column },
									null, null);
						}
					}
				}
				// Names are stored upper-cased to match isLogged; with no logType all three sets
				// get the table, and values other than 0, 1 and 2 are ignored.
				if (logType.length == 0) {
					insertTables.add(tableName.toUpperCase());
					updateTables.add(tableName.toUpperCase());
					deleteTables.add(tableName.toUpperCase());
				} else {
					for (int i : logType) {
						switch (i) {
						case 0:
							insertTables.add(tableName.toUpperCase());
							break;
						case 1:
							updateTables.add(tableName.toUpperCase());
							break;
						case 2:
							deleteTables.add(tableName.toUpperCase());
							break;
						}
					}
				}
			} finally {
				// The connection is closed even when table creation fails.
				com.renletro.foundation.dbutil.DBManager.closeConnection(conn);
			}
		}
	}

	// 判断表的某类型操作是否需要日志
	private static boolean isLogged(String tableName, int logType) {
		// A null name or a type other than 0, 1 or 2 gives false.
		boolean logged = false;
		if (tableName != null) {
			switch (logType) {
			case 0:
				logged = insertTables.contains(tableName.toUpperCase());
				break;
			case 1:
				logged = updateTables.contains(tableName.toUpperCase());
				break;
			case 2:
				logged = deleteTables.contains(tableName.toUpperCase());
				break;
			}
		}
		return logged;
	}

	/**
	 * Returns the flag shared by every log row written in the current transaction, kept in the
	 * transaction attribute log_flag and created on first use; without a transaction each call
	 * gets a new one. The value is a UUID with one space on each side.
	 */
	private static String getLogFlag() {
		TransactionInfo transaction = com.renletro.foundation.dbutil.DBManager
				.getTransaction();
		String flag;

		if (transaction == null) {
			flag = " " + StringUtil.uuid() + " ";
		} else {
			flag = (String) transaction.getAttribute("log_flag");
			if (StringUtil.isEmpty(flag)) {
				flag = " " + StringUtil.uuid() + " ";
				transaction.setAttribute("log_flag", flag);
			}
		}

		return flag;
	}

	/**
	 * Example run: enables delete logging on one table, sets user 1 and deletes row 2 through
	 * logSql.
	 */
	public static void main(String[] args) throws IOException,
			ClassNotFoundException {
		enableLog("SYS_P_USER", new int[] { 2 });
		userId.set(1L);
		DBLoger
				.logSql("DELETE FROM SYS_P_USER WHERE ID=?", new Object[] { 2 });
	}
}

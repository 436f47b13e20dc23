/*
 * Declares one callback that builds an object from the current ResultSet row, letting report, I/O,
 * reflection and SQL failures escape checked.
 */
package com.renletro.foundation.dbutil;

import report.engine.ReportException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowConverter {
    public abstract Object convert(ResultSet resultSet)
            throws ReportException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException;
}

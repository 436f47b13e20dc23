package com.renletro.rdcp.modeling;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.framework.core.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Replaces every field source, keyed by CODE, with an instance of the IMPL_CLASS named on each
 * row.
 */
final class FieldSourceLoader implements RowConverter {

  @Override
  public Object convert(ResultSet rs) throws SQLException {
    synchronized (FieldRegistry.fieldSources) {
      FieldRegistry.fieldSources.clear();
      while(rs.next()) {
        String code = rs.getString("CODE");
        String implClazz = rs.getString("IMPL_CLASS");
        String initParams = rs.getString("INIT_PARAMS");
        // If a class fails to load or cast, it is logged and skipped, and the remaining rows still
        // register.
        try {
          FieldSource source = (FieldSource)ClassUtils.newInstanceOf(implClazz);
          FieldRegistry.fieldSources.put(code, source);
        } catch(Exception e) {
          LogUtil.errorWithCause("初始化字段来源失败", e);
        }
      }
      
      return null;
    }
  }

}

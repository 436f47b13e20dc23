/*
 * Replaces the registry's editor map with one editor per result row, keyed by CODE, created from
 * IMPL_CLASS and initialized with INIT_PARAMS.
 */
package com.renletro.rdcp.modeling;

import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.ClassUtils;
import com.renletro.framework.core.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

final class FieldEditorLoader implements RowConverter {

  @Override
  public Object convert(ResultSet rs) throws SQLException {
    // Clearing and refilling under the same lock that getFieldEditor takes means a lookup never
    // sees a half-built map.
    synchronized (FieldRegistry.fieldEditors) {
      FieldRegistry.fieldEditors.clear();
      while(rs.next()) {
        String code = rs.getString("CODE");
        String implClazz = rs.getString("IMPL_CLASS");
        String initParams = rs.getString("INIT_PARAMS");
        try {
          FieldEditor editor = (FieldEditor)ClassUtils.newInstanceOf(implClazz);
          editor.initParams(initParams);
          
          FieldRegistry.fieldEditors.put(code, editor);
        } catch(Exception e) {
          LogUtil.errorWithCause("初始化字段编辑器失败", e);
        }
      }
      
      // The return value is unused; the whole effect is the change to the registry.
      return null;
    }
  }

}

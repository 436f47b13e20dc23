/*
 * Loads field definitions into FieldRegistry.fields. It either replaces only one table's entries
 * or, when no table code is given, clears and refills the whole map, all under the map's lock.
 */
package com.renletro.rdcp.modeling;

import com.renletro.foundation.dbutil.ResultSetBeanMapper;
import com.renletro.foundation.dbutil.RowConverter;
import com.renletro.foundation.utils.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

final class FieldListLoader implements RowConverter  {
  
  /**
   * Null or empty selects a full reload; any other value limits removal to that table's keys.
   */
  private final String tableCode;
  
  FieldListLoader(String tableCode) {
    this.tableCode = tableCode;
  }

  @Override
  public Object convert(ResultSet rs) throws SQLException {
    ResultSetBeanMapper mapper =
        new ResultSetBeanMapper(rs.getMetaData(), FieldDefinition.class);
    synchronized (FieldRegistry.fields) {
      if(!StringUtil.isEmpty(tableCode)) {//清空已有数据
        for(Iterator iter = FieldRegistry.fields.keySet().iterator();
        iter.hasNext();) {
          String key = (String)iter.next();
          // The prefix includes the dot and the match ignores case. For example, "orders" removes
          // "ORDERS.ID" and "orders.name" but keeps "ORDERS_X.ID".
          if(key.toUpperCase().startsWith(tableCode.toUpperCase() + ".")) {
            iter.remove();
          }
        }
      } else {
        FieldRegistry.fields.clear();
      }
      while(rs.next()) {
        FieldDefinition field = new FieldDefinition();
        // The mapper is built once from the result metadata and copies columns onto bean
        // properties. It has to populate the table, because the key below dereferences it.
        mapper.mapRow(rs, field);
        // A repeated table and code key replaces the earlier definition.
        FieldRegistry.fields.put(field.getTable().getName() +
            "." + field.getCode(), field);
      }
      return null;
    }
  }

}

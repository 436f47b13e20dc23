/*
 * Splits the rows of the relation query into a two-element list that ConfigDataHelper unpacks.
 * Element 0 maps each upper-cased master table to LinkInfo entries holding relation id, master and
 * slave table. Element 1 lists one LinkEntry per row with relation id, master column and slave
 * column.
 */
package com.renletro.rdcp.install.common;

import beans.LinkEntry;
import beans.LinkInfo;

import com.renletro.foundation.dbutil.RowConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RelationResultHandler implements RowConverter {
	
	@Override
	public final Object convert(ResultSet rs) throws SQLException{
        List ress = new ArrayList();
        Map map = new HashMap();
        List voList = new ArrayList();
        while (rs.next()) {
          LinkInfo info = new LinkInfo();
          LinkEntry vo = new LinkEntry();
          
          info.setId(Long.valueOf(rs.getLong(1)));
          info.setName(rs.getString(2));
          info.setCode(rs.getString(3));
          
          vo.setId(Long.valueOf(rs.getLong(1)));
          vo.setName(rs.getString(4));
          vo.setCode(rs.getString(5));
          voList.add(vo);

          // Get then put keeps one list per master, appended in row order.
          List children = (List) map.get(info.getName().toUpperCase());
          if (children == null) {
            children = new ArrayList();
          }
          children.add(info);
          map.put(info.getName().toUpperCase(), children);

        }
        
        ress.add(map);
        ress.add(voList);
        return ress;
	}

}

/*
 * Holds three package-visible static maps: field definitions keyed "TABLE.CODE", and field sources
 * and field editors keyed by code. On the class's first use, the static block fills fields, then
 * sources, then editors, each through a named query in Q_RDC_MOD.xml with a loader that fills the
 * map directly. Each lookup synchronizes on the map it reads, the same lock its loader holds while
 * rebuilding. Load failures are logged rather than thrown, which can leave a map empty or partly
 * filled.
 */
package com.renletro.rdcp.modeling;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.core.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 字段注册中心提供如下功能：
 * 1、提供基于实体编码、字段编码获取字段编辑器和来源
 * 2、加载决定字段元数据信息
 * */
public abstract class FieldRegistry {
  //字段来源
  static Map fieldSources = new HashMap();
  //字段编辑器
  static Map fieldEditors = new HashMap();
  //字段信息
  static Map fields = new HashMap();
  
  /**
   * Returns null for an unknown code or for a code whose editor failed to load.
   */
  public static FieldEditor getFieldEditor(String code) {
    synchronized (fieldEditors) {
      return (FieldEditor)fieldEditors.get(code);
    }
  }
  
  /**
   * Returns null for an unknown code or for a code whose source failed to load.
   */
  public static FieldSource getFieldSource(String code) {
    synchronized (fieldSources) {
      return (FieldSource)fieldSources.get(code);
    }
  }
  
  /**
   * Matches keys by case-insensitive prefix "TABLE.", so "test_table" finds "TEST_TABLE.NAME".
   * Result order follows HashMap iteration and is not defined; tableName must not be null.
   */
  public static FieldDefinition[] getFieldsByTable(String tableName) {
    synchronized (fields) {
      List matches = new ArrayList();
      for(Iterator iter = fields.entrySet().iterator(); iter.hasNext();) {
        Map.Entry entry = (Map.Entry)iter.next();
        if(((String)entry.getKey()).toUpperCase()
            .startsWith(tableName.toUpperCase() + ".")) {
          matches.add(entry.getValue());
        }
      }
      return (FieldDefinition[])matches.toArray(new FieldDefinition[matches.size()]);
    }
  }
  
  static {
    //加载字段
    loadFields(null);
    //加载字段来源
    loadFieldSources();
    //加载字段编辑器
    loadFieldEditors();
  }
  
  private static void loadFieldSources() {
    try {
      CommonQueryHelper.executeWithHandler(
          "/com/renletro/rdcp/modeling/Q_RDC_MOD.xml",
          "Q_FIELD_SOURCE_LIST",
          null,
          new FieldSourceLoader());
    } catch (Exception e) {
      LogUtil.errorWithCause("加载字段来源发现错误", e);
    }
  }
  
  /**
   * For a null or empty table, no table_code parameter is passed and the loader clears every
   * field. Otherwise only that table's entries are replaced.
   */
  private static void loadFields(String table) {
    try {
      Map params = new HashMap();
      if(!StringUtil.isEmpty(table)) {
        params.put("table_code", table);
      }
      CommonQueryHelper.executeWithHandler(
          "/com/renletro/rdcp/modeling/Q_RDC_MOD.xml",
          "Q_FIELD_LIST",
          params,
          new FieldListLoader(table));
    } catch (Exception e) {
      LogUtil.errorWithCause("加载字段信息发现错误", e);
    }
  }
  
  private static void loadFieldEditors() {
    try {
      CommonQueryHelper.executeWithHandler(
          "/com/renletro/rdcp/modeling/Q_RDC_MOD.xml",
          "Q_FIELD_EDITOR_LIST",
          null,
          new FieldEditorLoader());
    } catch (Exception e) {
      LogUtil.errorWithCause("加载字段编辑器发现错误", e);
    }
  }

}

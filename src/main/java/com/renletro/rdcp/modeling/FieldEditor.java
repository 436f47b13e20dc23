/*
 * FieldEditorLoader creates implementations reflectively, passes them their configured parameter
 * string through initParams, and stores them in FieldRegistry under a code; the generate methods
 * write their output to the supplied Writer.
 */
package com.renletro.rdcp.modeling;

import java.io.Writer;
import java.util.Map;
import java.util.Properties;

/*
 * 字段编辑器：其实是一个字符串生成器，根据传递的参数生成一段字符串。
 * */
public interface FieldEditor {
  
  void generate(FieldDefinition field, Properties attrs, Map contextValues, Writer response);

  void generateNamed(String fieldValue, FieldDefinition field, boolean search, boolean editor, Properties attrs, Map contextValues, Writer response);
  
  /**
   * Called once right after construction and before registration; it receives null when the
   * INIT_PARAMS column is SQL NULL.
   */
  void initParams(String params);
  
}

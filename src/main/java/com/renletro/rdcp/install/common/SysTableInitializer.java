/*
 * Renders a FreeMarker SQL script from the classpath with a system code and four new sequence
 * values, splits the output on semicolons and runs each remaining statement inside one
 * transaction, in script order.
 */
package com.renletro.rdcp.install.common;

import codegen.ByteVector;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.dbutil.oracle.OracleArrayBinder;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class SysTableInitializer {

	private String syscode = null;
	
	/**
	 * Construction fails on a code that StringUtil.isEmpty accepts, so main reads syscode without
	 * a check.
	 */
	private SysTableInitializer(String syscode) throws Exception{
		if(StringUtil.isEmpty(syscode)){
			throw new Exception("[创建业务系统基本菜单，模板，功能数据出错，系统编码syscode参数不可为空]");
		}
		this.syscode = syscode;
	}
	
	public static void main(String[] args) throws Exception{
		SysTableInitializer initializer = new SysTableInitializer("asdf");
		Long module_id     = OracleArrayBinder.nextSequenceValue("SYS_P_MODULE_SEQ");
		Long dept_model_id = OracleArrayBinder.nextSequenceValue("SYS_P_MENU_SEQ");
		Long dept_menu_id  = OracleArrayBinder.nextSequenceValue("SYS_P_MENU_SEQ");
		Long psn_menu_id   = OracleArrayBinder.nextSequenceValue("SYS_P_MENU_SEQ");

		// Keys must match the names in initSql.ftl; the first SYS_P_MENU_SEQ value is bound as
		// menuId.
		Map map = ByteVector.toMap(
				new String[] {"syscode","moduelId","menuId","basedataMenuId","userMenuId"}, 
				new Object[] {initializer.syscode,module_id,dept_model_id,dept_menu_id,psn_menu_id});
		
		//加载初始脚本
		InputStream in = SysTableInitializer.class.getResourceAsStream("/com/renletro/rdcp/install/common/initSql.ftl");
		// A missing resource leaves in null, and the reader construction then fails.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
		
		// Lines are read to the end of the stream and joined with line breaks.
		// Example: "a;" "b;" then EOF gives "a;\nb;\n".
		String content = reader.readLine();
		String finalContent = "";
		while(content != null){
			finalContent += content + "\n";
			content = reader.readLine();
		}
		
		reader.close();
		
		//解析Freemarker
		String renderResult = FreeMarkerUtil.render(finalContent, map);
		
		//执行
		String[] sqls = renderResult.split(";");
		DBManager.beginTransaction();
		for(String sql : sqls){
			if(!StringUtil.isBlank(sql) && !sql.equals("null")){
				QueryRunner.update(sql.trim());
			}
		}
		DBManager.commitTransaction();
	}
}

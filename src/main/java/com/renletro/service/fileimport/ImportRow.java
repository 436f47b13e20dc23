package com.renletro.service.fileimport;

import java.util.Map;

/**
 * 对导入后的一条记录进行抽象
 *
 */
public interface ImportRow {

	/**
	 * 判断本行的配置是否有效
	 * @return boolean 当有效时为true，否则为false
	 */
	boolean isValid();

	/**
	 * 得到本行所对应的属性集合
	 * @return Map 封装对象属性的Map
	 */
	Map getProperties();

}

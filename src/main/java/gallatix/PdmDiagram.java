/*
 * Represents one physical diagram of a PDM model, starting with an empty list of shapes.
 */
package gallatix;

import java.util.ArrayList;

/**
 * PDM的数据库模型
 */
public final class PdmDiagram {
	/**
	 * 数据对象的栈
	 */
	private ArrayList shapes;
	
	/**
	 * 构造方法
	 */
	public PdmDiagram(){
		shapes = new ArrayList();	    
	}
}

package gallatix;

import java.util.ArrayList;
import java.util.List;

/**
 * PDM的表对象
 */
public final class PdmTable {
	/**
	 * 数据对象栈
	 */
	private List columns;
	
	/**
	 * keys的栈
	 */
	private ArrayList keys;
	
	/**
	 * 构造方法
	 */
	public PdmTable(){
		columns = new ArrayList();  
		keys =new ArrayList(); 
		columns =new ArrayList();
	}

	/**
	 * 获取列对象的栈
	 * @return the columns
	 */
	public List getColumns() {
		return columns;
	}
	
	/**
	 * 添加一个列到table对象中
	 * @param column
	 */
	public void addColumn(PdmColumn column){
		// Key references look up columns in this list by name, so columns must be added before the
		// keys that refer to them.
		this.columns.add(column);
	}
	
	/**
	 * 添加一个key对象到当前的table对象中
	 * @param pdmKey  要添加的key对象
	 */
	public void addKey(PdmKey pdmKey){
		this.keys.add(pdmKey);
	}

	/**
	 * 获取当前的key的对象栈
	 * @return the keys
	 */
	public ArrayList getKeys() {
		// Returns the live list; the parser treats its last element as the key currently being
		// read.
		return keys;
	}
}

package gallatix;

import java.util.ArrayList;

/**
 * PDM模型中的key 对象
 */
public final class PdmKey {
	/**
	 * key的名称
	 */
	private String name;
	/**
	 * 包含的列的栈
	 */
	private ArrayList columns;
	
	/**
	 * 构造方法
	 */
	public PdmKey(){
		columns = new ArrayList();
	}

	/**
	 * 获取名称
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 为当前的key添加一个连接的列对象
	 * @param column 列
	 */
	public void addColumn(PdmColumn column) {
		// Columns keep the order in which their references appear inside the Keys element.
		this.columns.add(column);
	}

	/**
	 * 设置名称
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取包含的列的栈
	 * @return the columns
	 */
	public ArrayList getColumns() {
		// Returns the live list, so changes made by callers change this key.
		return columns;
	}
 
}

package gallatix;

/**
 * pdm的列定义对象
 */
public final class PdmColumn {
	/**
	 * 列名称
	 */
	private String name;
	
	/**
	 * 构造方法
	 */
	public PdmColumn(){
	    
	}
	
	/**
	 * 获取列名称
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置列名称
	 * @param name the name to set
	 */
	public void setName(String name) {
		// The parser stores the Column element's first attribute here, and key references are
		// matched against it.
		this.name = name;
	}
}

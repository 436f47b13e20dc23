/*
 * Pairs a row name with its array of cell values, kept as the caller's own array rather than a
 * copy.
 */
package beans;

import java.io.Serializable;

public final class RowData implements Serializable{
	private String name;
	private Object values[];
	
	public  RowData() {
		
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	  
	public void setValues(Object values[]){
		this.values =values;
	}
	
	public Object[] getValues(){
		return this.values;
	}
}

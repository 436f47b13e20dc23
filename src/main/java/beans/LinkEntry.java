/*
 * Mutable holder for a link's id, name and code; every field stays null until its setter is called
 * after the no-argument constructor.
 */
package beans;

public final class LinkEntry {

	private Long id ;
	private String name;
	private String code;
	public  LinkEntry() {	
		
	}
	
	public Long getId(){
		return this.id;
	}
	public void setId(Long id){
		this.id =id;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	public String getCode(){
		return this.code;
	}
	  
}

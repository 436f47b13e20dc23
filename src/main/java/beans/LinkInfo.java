/*
 * Carries a link's id, name and code as plain properties; unlike LinkEntry this class is not
 * final, so it can be subclassed.
 */
package beans;

public class LinkInfo {
	private Long id;
	private String name;
	private String code;
	
	public  LinkInfo() {	
		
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

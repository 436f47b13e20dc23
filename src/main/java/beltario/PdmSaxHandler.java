/*
 * Reads a PDM XML document through SAX callbacks and builds a GallaTix from it. Each
 * PhysicalDiagram adds a PdmDiagram, each Table whose first attribute is Id adds a PdmTable, and
 * Column and Keys elements add columns and keys to the newest table. startElement pushes each
 * element name and sets state to the section being read; endElement pops the name and sets state
 * to -1 when a section closes. characters uses the top of tagStack and state to decide where text
 * belongs. Since each step reads the latest table or key, elements must arrive in document order.
 */
package beltario;

import gallatix.PdmColumn;
import gallatix.PdmDiagram;
import gallatix.PdmKey;
import gallatix.GallaTix;
import gallatix.PdmTable;

import com.renletro.foundation.utils.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a GallaTix. tagStack holds the names of the open elements, and state
 * records which section is being read.
 */
public final class PdmSaxHandler extends DefaultHandler {

	/**
	 * 当前读取的标签的栈
	 */
    private Stack tagStack= new Stack();

    /**
     * 当前的数据模型
     */
    private GallaTix model;

    /**
     * 当前的数据库模型视图
     */
    private PdmDiagram currentDiagram= null;

    /**
     * 当前的表对象
     */
    private PdmTable currentTable=null;

    /**
     * 当前的列对象
     */
    private PdmColumn currentColumn =null; 
    
 	/**
 	 * -1: none
 	 * 0 : root
 	 * 1: DBMS
 	 * 2 PhysicalDiagram
 	 * 3 Table
 	 * 4 Column
	 * 5 Keys
	 * 6 PrimaryKey
	 */
 	private int state = 0;

	/**
	 * 构造方法.
	 *
	 * @param model Pdm的模型对象
	 */
	public PdmSaxHandler(GallaTix model){
       // The model passed in is filled in place as parsing goes on.
       this.model = model;
	}

	public void characters(char[] ch, int start, int length) {        
        String text = new String(ch, start, length);
        // Whitespace between elements also arrives here; blank chunks are dropped so only element
        // text reaches the tag checks.
        if( StringUtil.isBlank(text) ){
        	return;
        }

        // The top of the stack is the innermost open element, pushed by startElement, so this is
        // the element the text belongs to.
        String tagName = (String)this.tagStack.peek();
        if( tagName.equals("a:Name") ){
        	System.out.println("Name标签内容为:"+text);
        	if( state == 0 ){
        		
        	}else if( state == 1 ){
        		
        	}else if( state == 2 ){
        		
        	}else if( state == 3 ){
        		
        	}else if( state == 4 ){
        		
        	}else if( state == 5 ){ 
        		// State 5 is set only where c:Keys has just added a key, so the newest key here is
        		// the one the text belongs to.
        		List keys =this.currentTable.getKeys();
        		PdmKey key =(PdmKey) keys.get(keys.size()-1);
        	}
        }else if( tagName.equals("a:Code") ){
        	System.out.println("Code标签内容为:"+text);
        	if( state == 0 ){
        		
        	}else if( state == 1 ){
        		
        	}else if( state == 2 ){
        		
        	}else if( state == 3 ){
        		
        	}else if( state == 4 ){

        	}else if( state == 5 ){
        		List keys =this.currentTable.getKeys();
        		PdmKey key =(PdmKey) keys.get(keys.size()-1);
        	}
        }else if( tagName.equals("a:DataType") ){
        	System.out.println("Code标签内容为:"+text); 
        	if( state == 4 ){
        	}
        }else if( tagName.equals("a:Length") ){
        	System.out.println("Code标签内容为:"+text);
        	if( state == 4 ){
        	}
        }else if( tagName.equals("a:Precision") ){
        	System.out.println("Code标签内容为:"+text);
        	if( state == 4 ){
        	}
        }else if( tagName.equals("a:DefaultValue") ){
        	System.out.println("Code标签内容为:"+text);
        	if( state == 4 ){
        	}
        }else if( tagName.equals("a:Comment") ){
        	System.out.println("Code标签内容为:"+text);
        }
    }

    public void endElement(String uri, String localName, String qName) {
    	this.tagStack.pop();
    	if( qName=="o:Model"  ){
    		this.state = -1;
    	}else if( qName=="o:Column"){
    		// A Column closed inside Keys leaves state at 5, so later Column and o:Key elements
    		// there are still read as key content.
    		if( this.state != 5 ){
    			this.state =-1;
    		}
    	}else if( qName=="c:Keys" ){
    		// Once a section closes, state becomes -1, which matches none of the branches in
    		// characters until another section starts.
    		this.state = -1;
    	}else if( qName=="c:PrimaryKey" ){
    		this.state = -1;
    	}else if( qName=="o:PhysicalDiagram"){
    		this.state = -1;
    	}else if( qName=="o:Table" ){
    		this.state =-1;
    	}else if( qName=="c:DBMS" ){
    		this.state =-1;
    	}
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
    	this.tagStack.push(qName);    	
    	if( qName=="o:Model"  ){
    		//获取model的id属性值
    		this.state =0;
    		// The first attribute of the model element is read here but not stored anywhere.
    		String id =attributes.getValue(0); 
    		
    	}else  if( qName=="c:DBMS" ){
    		//c:DBMS的子节点中包含所使用的数据库的描述信息
    		this.state =1;
    	}else if( qName=="o:PhysicalDiagram" ){
    		//创建一个数据库模型视图对象
    		this.state =2;
    		PdmDiagram diagram= new PdmDiagram();
    		this.currentDiagram=diagram;
    		// The diagram is added to the model as soon as it opens, even if it turns out to have
    		// no content.
    		this.model.addDiagram(diagram);
    	}else if( qName=="o:Table" ){
    		// Only a Table whose first attribute is Id starts a new table; any other Table element
    		// leaves state and currentTable unchanged.
    		if( attributes.getLocalName(0).equals("Id") ){
    			//创建一个表对象
        		this.state =3;
        		PdmTable table = new PdmTable();
        		this.currentTable=table;
        		this.model.addTable(table);
    		}
    	}else if( qName=="o:Column" ){
    		// Inside Keys, a Column element refers to a column already created: the loop attaches
    		// the first column whose name equals this first attribute to the newest key. For
    		// example, a column created with first attribute C1 is found when a key's Column
    		// carries C1; a value with no match adds nothing.
    		if( this.state ==5 ){
    			//如果当前的标志位表示处于Keys的解析中
    			//将属性指向Keys对象中包含的Column对象
    			
    			String id =attributes.getValue(0);
    			//获取当前的Table的Keys
    			List keys =this.currentTable.getKeys();
    			//获取当前的key对象
    			PdmKey key = (PdmKey)keys.get(keys.size()-1);
    			List columns =this.currentTable.getColumns();
    			Iterator cols =columns.iterator();
    			while(cols.hasNext()){
    				PdmColumn column=(PdmColumn)cols.next();
    				if( column.getName().equals(id) ){
    					key.addColumn(column);
    					break;
    				}
    			}
    			
    		}else{
    			
    			// Outside Keys, a Column starts a new column named by its first attribute and
    			// appends it to currentTable, so a table must already be open.
    			this.state =4;
        		PdmColumn column = new PdmColumn();
        		column.setName(attributes.getValue(0));
        		this.currentColumn =column;
        		this.currentTable.addColumn(column);
    		}
    	}else if( qName=="c:Keys" ){
    		// Each Keys element starts one empty key, which the first o:Key inside it then fills.
    		this.state =5;
    		//创建一个table对象中的一个子对象Key
    		PdmKey pdmKey = new PdmKey();
    		this.currentTable.addKey(pdmKey);
    	}else if( qName=="o:Key" ){
    		if(this.state==5){
    			//获取当前的key 对象的标签属性
    			List keys =this.currentTable.getKeys();
    			PdmKey key = (PdmKey)keys.get(keys.size()-1);
    			// The first o:Key fills the key that c:Keys created; each later one finds a name
    			// already set and appends a new key. For example, K1 then K2 inside one Keys give
    			// two keys, K1 and K2.
    			if( !StringUtil.isBlank(key.getName()) ){
    				key = new PdmKey();
    				this.currentTable.addKey(key);
    			}
    			key.setName(attributes.getValue(0));
    			
    		} else if( state== 6 ){
    			//处理PrimaryKey
    			String id =attributes.getValue(0);
    			// In PrimaryKey state the first attribute is matched against the names of the
    			// current table's keys, and the search stops at the first match.
    			List keys =this.currentTable.getKeys();
    			Iterator iter =keys.iterator();
    			while( iter.hasNext() ){
    				PdmKey key =(PdmKey)iter.next();
    				if( key.getName().equals(id) ){
    					List cols =key.getColumns();
    					Iterator iter2 =cols.iterator();
    					while( iter2.hasNext() ){
    						PdmColumn col =(PdmColumn)iter2.next();
    						
    					}
    					break;
    				}
    			}
    		}
    	}else if( qName=="c:PrimaryKey" ){
    		
    		// State 6 makes an o:Key inside PrimaryKey count as a reference to an existing key
    		// rather than a new one.
    		this.state=6;
    	}
    }

}

/*
 * Collects the diagrams and tables of one PDM model in the order they are added, as PdmSaxHandler
 * creates them during parsing.
 */
package gallatix;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存PDM模型对象
 */
public final class GallaTix {
	private List diagrams; 
    private List tables;
    
    public GallaTix(){
         diagrams = new ArrayList();
         tables = new ArrayList();
    }
    
    public void addDiagram(PdmDiagram diagram){
    	diagrams.add(diagram);
    }
    
    public void addTable(PdmTable table){
    	tables.add(table);
    }
    
}

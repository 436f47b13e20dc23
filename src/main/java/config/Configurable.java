/*
 * Contract for an item that takes its properties from ConfigNode elements, carries
 * ProcessVariables as meta, writes itself for an EngineContext, and exposes its properties as a
 * ValueHolder.
 */
package config;

import com.renletro.rdcp.config.ConfigNode;
import com.renletro.rdcp.engine.EngineContext;

import java.io.IOException;
import java.io.Writer;

import app.bpm.context.ProcessVariables;

public interface Configurable {
	public void applyProperty(ConfigNode node);
     
	public ProcessVariables getMeta();
	
	public void setMeta(ProcessVariables meta);
	  
	public void write(EngineContext context,Writer writer) throws IOException;
	
	public ValueHolder getModel();
}

/*
 * Contract for a list of property items that can be marked required and narrowed through
 * addOptions.
 */
package config;

import java.util.List;

public interface ValueHolder{ 
	public boolean isRequired();

	public void addOptions(String... options);

	public List getItems(); 
}

/*
 * Wraps a HashMap of named attributes. The three-argument constructor seeds the keys driven,
 * drivenKey and drivenField, and getEntries returns the live map.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

public final class AttributeMap
{
	private Map entries = new HashMap();
	public AttributeMap()
	{
	}
	public AttributeMap(boolean driven,String drivenKey,String drivenField)
	{
		entries.put("driven",driven);
		entries.put("drivenKey",drivenKey);
		entries.put("drivenField",drivenField);
	}
	public final Map getEntries()
	{
		return entries;
	}
	public final void put(String key,Object value)
	{
		entries.put(key,value);
	}
}

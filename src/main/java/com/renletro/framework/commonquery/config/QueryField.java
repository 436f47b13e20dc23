/*
 * Describes one output field of a query: name, alias, type, format, default value and free-form
 * string attributes. Query collects these through addField and appends a parent's fields in
 * inheritFrom. Attributes are kept in a ParameterStore and read back through its getFirst.
 */
package com.renletro.framework.commonquery.config;

import com.renletro.foundation.utils.ParameterStore;
import com.renletro.foundation.utils.StringUtil;

import java.util.Map;

/**
 * <p>
 * 标题：查询字段属性
 * </p>
 * <p>
 * 功能描述：通用查询字段属性
 * </p>
 * 
 */
public final class QueryField
{
    /**
     * field name
     */
    private String name;
    
    /**
     * field alias
     */
    private String alias;
    
    /**
     * field type
     */
    private String type;
    
    /**
     * field format
     */
    private String format;
    
    /**
     * default value
     */
    private String defaultValue;
    
    /**
     * field attributes
     */
    private ParameterStore attributes = ParameterStore.of( (Map) null );
    
    public final String getName()
	{
		return this.name;
	}
    
    public final void setName(String input)
    {
    	this.name = input;
    }
    
    public final void putAttribute(String key, String value)
    {
    	// This adds a value rather than setting one, so a key can hold more than one value;
    	// getAttribute returns only what getFirst gives.
    	this.attributes.addValue( key, value );
    }
    
    public final String getType()
	{
		return this.type;
	}
    
    public final String getAttributeOrDefault(String key, String defaultValue)
    {
    	String tmpValue = this.getAttribute( key );
    	// Falls back whenever StringUtil.isBlank accepts the stored value, so an attribute stored
    	// as an empty string also yields defaultValue.
    	return StringUtil.isBlank( tmpValue ) ? defaultValue : tmpValue;
    }
    
    public final void setType(String type)
    {
    	this.type = type;
    }
    
    public final String getFormat()
    {
    	return this.format;
    }
    
    public final void setFormat(String format)
    {
    	this.format = format;
    }
    
    public final String getDefaultValue()
    {
    	return this.defaultValue;
    }
    
    public final void setDefaultValue(String defaultValue)
    {
    	this.defaultValue = defaultValue;
    }
    
	public final String getAlias()
	{
		return alias;
	}
	
	public final String getAttribute(String key)
	{
		return this.attributes.getFirst( key );
	}

	public final void setAlias( String alias )
	{
		this.alias = alias;
	}
}

/*
 * One named query parameter whose string value QueryConfig.fillContext copies into a QueryContext.
 * Unless templated is set false, the value is first rendered with FreeMarker against the context's
 * extras.
 */
package com.renletro.framework.commonquery.config;

/**
 * <p>
 * 标题：通用查询参数
 * </p>
 * <p>
 * 功能描述：通用查询参数，与正常用字段动态参数SQL区别是会参与freemarker解析
 * </p>
 * 
 */
public final class QueryParam
{
    /**
     * param name
     */
    private String name;
    
    /**
     * param value
     */
    private String value;
    
    /**
     * True by default, so a parameter is rendered as a FreeMarker template unless it is switched
     * off.
     */
    private boolean templated = true;
    
    public final String getName()
	{
		return name;
	}
    
    public final void setName( String name )
	{
		this.name = name;
	}
    
    public final void setTemplated( boolean templated )
	{
		this.templated = templated;
	}
    
    public final boolean isTemplated()
	{
		return templated;
	}

	public final void setValue( String value )
	{
		this.value = value;
	}
	
	public final String getValue()
	{
		return value;
	}
	
}

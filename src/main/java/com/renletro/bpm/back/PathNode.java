/*
 * Link of an ActPath chain holding one value, its successor and the owning path.
 */
package com.renletro.bpm.back;

/**
 * 流程路径的节点，并没有指定其具体的数据结构类型
 */
final class PathNode implements Cloneable{
	private ActPath path ;
	private PathNode next ;
	protected Object value ;
	
	public PathNode(ActPath path , Object value)
	{
		this(path, value, null) ;
	}
	
	private PathNode(ActPath path , Object value , PathNode next) {
		this.path = path ;
		this.value = value ;
		this.next = next ;
	}
	
	public final PathNode getNext()
	{
		return this.next ;
	}
	
	public final void setNext(final PathNode node)
	{
		this.next = node ;
	}
	
	public final Object getValue()
	{
		return this.value ;
	}
	
	/**
	 * Deep-copies this node and every node after it, recursing once per remaining node; the copies
	 * keep the same path reference and value objects.
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		final PathNode node ;
		if(this.next != null)
		{
			node = new PathNode(this.path, this.value, (PathNode)this.next.clone()) ;
		}
		else
		{
			node = new PathNode(this.path , this.value) ;
		}
		return node ;
	}
	
	/**
	 * value must be non-null here.
	 */
	@Override
	public final String toString()
	{
		return this.value.toString() ;
	}
}

/*
 * Singly linked path of values with a cursor, built by append and read by repeated next calls; the
 * private copy constructor clones the node chain so the copy can grow without touching the source.
 */
package com.renletro.bpm.back;

import com.renletro.framework.core.LogUtil;

/**
 * 定义路径集合的模型
 * 对串联的路径集合进行遍历时并不是一次性进行的，因此对该集合进行游标控制
 * 采用链表的方式来实现
 */
public class ActPath {
	private long length ;
	private PathNode head ;
	private PathNode cursor ;
	
	public ActPath() {
		this.length = 0 ;
		this.head = null ;
		this.cursor = null ;
	}
	
	/**
	 * The source must be non-empty, since its head is dereferenced; the copy's cursor starts at
	 * its own head.
	 */
	private ActPath(ActPath other) {
		try {
			this.length = other.length ;
			this.head = (PathNode)other.head.clone();
			this.cursor = this.head ;
		}
		catch (CloneNotSupportedException cnse) {
			LogUtil.error("创建" + other.toString() + "路径失败") ;
		}
	}
	
	/**
	 * With a and b appended, next gives a, then b, then null once the cursor has run off the end;
	 * that null call resets the cursor to head so a new walk can start. An empty path always
	 * returns null.
	 */
	private Object next()
	{
		boolean empty = this.length == 0 ;
		Object tmp = null ;
		if(!empty)
		{
			if(this.cursor == null)
			{
				this.cursor = this.head ;
			}
			else
			{
				tmp = this.cursor.getValue() ;
				this.cursor = this.cursor.getNext() ;
			}
		}
		
		return tmp ;
	}
	
	/**
	 * Walks from head to the tail on each call, so appending takes time linear in the length; the
	 * first node also becomes the cursor.
	 */
	private void append(Object obj)
	{
		PathNode node = new PathNode(this, obj) ;
		if(this.head != null)
		{
			PathNode tmp = this.head ;
			while(tmp.getNext() != null)
			{
				tmp = tmp.getNext() ;
			}
			tmp.setNext(node);
		}
		else
		{
			this.head = node ;
			this.cursor = node ;
		}
		this.length++ ;
	}
	
	
	public static void main(String[] args) {
		final ActPath oldway = new ActPath() ;
		oldway.append("aa") ;
		oldway.append("bb") ;
		oldway.append("cc") ;
		oldway.append("dd") ;
		oldway.append("ee") ;
		final ActPath newway = new ActPath(oldway);
		newway.append("ff") ;
		String test = null  ;
		while((test = (String)oldway.next()) != null)
		{
			System.out.println(test) ;
		}
		System.out.println("xxxxxxxxxxxxxxxx") ;
		
		while((test = (String)newway.next()) != null)
		{
			System.out.println(test) ;
		}
		System.out.println(oldway) ;
	}
	
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer() ;
		PathNode node = this.head ;
		while(node != null)
		{
			// PathNode does not override equals, so this identity check puts the arrow only
			// between nodes.
			if(!node.equals(this.head))
			{
				sb.append(" ----> ") ;
			}
			sb.append(node.value) ;
			node = node.getNext() ;
		}
		return sb.toString() ;
	}

}

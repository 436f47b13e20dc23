/*
 * Keeps entries in a plain HashMap under the exact key spelling given. When caseIgnore is on, it
 * also records each key's uppercase form in upperKeys, pointing at that stored spelling. get,
 * containsKey and remove uppercase the requested key, find the stored spelling there and use it
 * against the inherited map. Every override locks on the map itself. put, putAll and the copying
 * constructor send String keys through putInternal, which updates the uppercase index.
 */
package com.renletro.foundation.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * key忽略大小写的HashMap,不会自动转换key为小写</br> 比如put(A,1)----->get(a)可以得到结果
 */
public class StringHashMap<V> extends HashMap {

	/**
	 * Fixed at construction; the no-argument constructor turns it on.
	 */
	private boolean caseIgnore = false;
	/**
	 * Maps an uppercase key to the spelling last stored for it, for example "ADAD" to "aDad".
	 */
	private Map upperKeys = new HashMap();

	public StringHashMap() {
		this(true);
	}

	public StringHashMap(Map src, boolean caseIgnore) {
		this.caseIgnore = caseIgnore;
		if (src != null) {
			for (Iterator iter = src.entrySet().iterator(); iter.hasNext();) {
				Map.Entry element = (Map.Entry) iter.next();
				// Keys of the source map are cast to String, so a non-String key there throws
				// ClassCastException.
				putInternal((String) element.getKey(), element.getValue());
			}
		}
	}

	public StringHashMap(boolean caseIgnore) {
		this(null, caseIgnore);
	}

	private Object putInternal(String key, Object value) {
		synchronized (this) {
			// A null key is dropped and null returned, so put(null, v) stores nothing.
			if (key == null) {
				return null;
			}

			if (caseIgnore) {
				// Keys differing only in case stay separate entries, but the index keeps the last:
				// after put("a",1) and put("A",2), get("a") returns 2 while size() is 2.
				upperKeys.put(key.toUpperCase(), key);
			}

			return super.put(key, value);
		}
	}

	public static void main(String[] args) {
		StringHashMap kmap = new StringHashMap(true);
		kmap.putInternal("aDad", "A");

		// Prints true and then A, because both lookups go through the uppercase index.
		System.out.println(kmap.containsKey("ADAd"));

		String value = (String) kmap.get("ADAd");
		System.out.println(value);

		Set entrys = kmap.entrySet();
		for (Iterator iter = entrys.iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			System.out.println((String) element.getKey() + "="
					+ (String) element.getValue());

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#clear()
	 */
	@Override
	public void clear() {
		synchronized (this) {
			super.clear();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#clone()
	 */
	@Override
	public Object clone() {
		synchronized (this) {
			// super.clone copies the entries shallowly, and upperKeys is copied into a new map so
			// the clone's index is not shared with this one.
			StringHashMap copy = (StringHashMap) super.clone();
			copy.upperKeys = new HashMap(upperKeys);
			return copy;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#containsKey(java.lang.Object)
	 */
	@Override
	public boolean containsKey(Object key) {
		boolean result = false;
		synchronized (this) {
			// Non-String keys always report false here, even though putAll can store them.
			if ((key == null) || !(key instanceof String)) {
				return false;
			}
			// With caseIgnore, "ADAd" and "aDad" both uppercase to "ADAD", so the lookup finds the
			// stored "aDad" entry.
			result = super
					.containsKey(caseIgnore ? upperKeys.get(((String) key)
							.toUpperCase()) : key);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#containsValue(java.lang.Object)
	 */
	@Override
	public boolean containsValue(Object value) {
		synchronized (this) {
			return super.containsValue(value);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#entrySet()
	 */
	@Override
	public Set entrySet() {
		synchronized (this) {
			return super.entrySet();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#get(java.lang.Object)
	 */
	@Override
	public Object get(Object key) {
		synchronized (this) {
			// Non-String keys give null without consulting the map.
			if ((key == null) || !(key instanceof String)) {
				return null;
			}

			if (caseIgnore) {
				return super.get(upperKeys.get(((String) key).toUpperCase()));
			}

			return super.get(key);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		synchronized (this) {
			return super.isEmpty();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#keySet()
	 */
	@Override
	public Set keySet() {
		synchronized (this) {
			// The returned set holds keys in their stored spelling, not their uppercase form.
			return super.keySet();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object put(Object key, Object value) {
		// The cast means a non-String key throws ClassCastException here, unlike putAll, which
		// stores such keys directly.
		return putInternal((String) key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#putAll(java.util.Map)
	 */
	@Override
	public void putAll(Map m) {
		synchronized (this) {
			// 逐个放入, 以便登记忽略大小写的key
			for (Iterator iter = m.entrySet().iterator(); iter.hasNext();) {
				Map.Entry element = (Map.Entry) iter.next();
				// Non-String keys bypass putInternal and get no uppercase entry; get and
				// containsKey reject them, so they are seen only through iteration, size and
				// remove.
				if (element.getKey() instanceof String) {
					putInternal((String) element.getKey(), element.getValue());
				} else {
					super.put(element.getKey(), element.getValue());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#remove(java.lang.Object)
	 */
	@Override
	public Object remove(Object key) {
		synchronized (this) {
			// With caseIgnore a String key is translated before removal, so remove("ADAD") deletes
			// the "aDad" entry.
			if (caseIgnore && (key instanceof String)) {
				return super.remove(upperKeys.get(((String) key).toUpperCase()));
			}

			return super.remove(key);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#size()
	 */
	@Override
	public int size() {
		synchronized (this) {
			return super.size();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.HashMap#values()
	 */
	@Override
	public Collection values() {
		synchronized (this) {
			// Returns a snapshot list rather than the live view, so changing it does not alter the
			// map.
			return new ArrayList(super.values());
		}
	}

}

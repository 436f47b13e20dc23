/*
 * Copies the first array and then the second into a third, cutting off whatever does not fit. The
 * demo puts 1,2 and then 3,4,5 into six slots, leaving the last one null.
 */
package com.renletro.foundation.utils;

public class ArrayUtil {

	public static void concatArrays(Object[] array1, Object[] array2, Object[] array3) {
		int length = 0;
		if (array1 != null && array1.length > 0) {
			length = array3.length - array1.length < 0 ? array3.length : array1.length;
			System.arraycopy(array1, 0, array3, 0, length);
		}
		
		if (array3 != null && array2 != null && array2.length > 0) {
			// Takes the smaller of array2's length and the room left; e.g. after 2 of 3 slots are
			// filled, only 1 of 3,4,5 is copied.
			int len = array3.length - length - array2.length > 0 ? array2.length : array3.length - length;
			System.arraycopy(array2, 0, array3, length, len);
		}
	}
	
	public static void main(String[] args) {
		Integer[] array1 = new Integer[] {1, 2};
		Integer[] array2 = new Integer[] {3, 4, 5};
		Integer[] array3 = new Integer[6];
		concatArrays(array1, array2, array3);
		System.out.println(ToString.arrayToString(array3));
	}
}

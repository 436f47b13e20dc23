/*
 * Reads '0' and '1' chars as a big-endian binary number, and any other char adds nothing. Thus
 * "011" gives 3, and 32 digits led by '1' give a negative int.
 */
package com.renletro.foundation.utils;

public class BinaryUtil {

	private static int binaryToInt(char[] binary) {
		int result = 0;
		for (int i = 1; i <= binary.length; i++) {
			if (binary[i - 1] == '1') {
				result += 1 << (binary.length - i);
			} else if (binary[i - 1] == '0') {
				result += 0 << (binary.length - i);
			}
		}
		return result;
	}

	public static void main(String args[]) {
		long n = -99123;
		int[] a = new int[32];
		char[] binary = new char[32];
		// Takes the low 32 bits of n, least significant first, and writes them from the right, so
		// converting them back prints -99123.
		for (int i = 0; i <= 31; i++) {
			a[i] = (int) (n & 1);
			binary[31 - i] = a[i] == 0 ? '0' : '1';
			n = n >>> 1;
		}
		int result = binaryToInt(binary);
		System.out.println(result);

		System.out.println(binaryToInt(new char[] { '0', '1', '1' }));

		String str = "00000000111111110000000100000011";
		System.out.println(str + "\t=>\t" + binaryToInt(str.toCharArray()));

		Integer[] x = { 1, 2, 3 };
		System.out.println(x instanceof Object[]);
	}
}

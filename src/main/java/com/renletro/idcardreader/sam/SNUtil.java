package com.renletro.idcardreader.sam;

import com.sun.jna.Memory;

/**
 * Looks up a device through the native library, reads its state, and resets it. It then prints one
 * hex digit for each of the first ten bytes of a 200-byte native buffer.
 */
public class SNUtil {
	public static void main(String[] args) {
		SamLibrary sam=SamLibrary.library;
				
		char[] a=new char[]{'F','7','D','F','5','1','0','0','0','0'};
		Memory m=new Memory(11);
		for(int i=0;i<10;i++){
			m.setChar(i, a[10-i-1]);
		}

		SamDeviceRef r = null;
		r = sam.findDevice();
		if(r!=null){
			int c = sam.getState();
		}

		
		Memory sn=new Memory(200);
		
		int x=sam.reset();

		byte[] c=sn.getByteArray(0, 10);

		for (byte b : c) {
			// Only the low four bits are kept, so each byte prints as one digit from 0 to F; for
			// example 0x3A prints A.
			Integer dx=b&0x0F;
			System.out.print(Integer.toHexString(dx).toUpperCase());
		}
	}
	
}

package com.renletro.idcardreader.sam;

import com.sun.jna.Structure;

/**
 * JNA structure for the native device record. JNA needs a field to size it: the device id.
 */
@Structure.FieldOrder({"id"})
public class SamDevice extends Structure {
	public int id;
}

package com.renletro.idcardreader.sam;

import com.sun.jna.Structure;

/**
 * JNA structure for the native device record; no fields are declared here.
 */
public class SamDevice extends Structure {

}

/*
 * By-reference form of the device structure, so native functions can return a pointer to it.
 */
package com.renletro.idcardreader.sam;

import com.sun.jna.Structure;

public final class SamDeviceRef extends SamDevice implements Structure.ByReference {

}

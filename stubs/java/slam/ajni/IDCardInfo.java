/*
 * Stand-in for the vendor's native library bridge slam.ajni: the decoded ID card fields.
 */
package slam.ajni;

public final class IDCardInfo {
	public byte[] name = new byte[0];
	public byte sex;
	public byte nation;
	public byte[] birthdate = new byte[0];
	public byte[] address = new byte[0];
	public byte[] id_number = new byte[0];
	public byte[] organize = new byte[0];
	public byte[] valid_period = new byte[0];
}

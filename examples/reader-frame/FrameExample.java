import com.brisara.client.BtReaderProto;
import com.brisara.client.Value;

/** Prints a read-ID-card command frame and a device-check reply frame as hex. */
public class FrameExample {
	public static void main(String[] args) {
		System.out.println(BtReaderProto.bytesToHexString(BtReaderProto.FormatDownLinkData(Value.DL_PROTO_READ_IDCARD, null)));
		System.out.println(BtReaderProto.bytesToHexString(BtReaderProto.ReturnLinkData(Value.DL_PROTO_DEVICE_CHECK, new byte[] { 0x00, 0x01 }, 0x55)));
	}
}

/*
 * Holds a growable byte buffer whose put methods append values in big-endian order: each calls
 * grow first if the array is too small, then writes and stores the new length, and returns this so
 * calls can be chained. Next to it are static helpers that share no state with the buffer. They
 * cover resource lookup in packages and module files, a one-shot socket request, reading JDBC Clob
 * and Blob values, hex and RSA public key encoding, building parameter maps, parsing key-value
 * strings and JSON paths, and registering database configurations with DBManager.
 */
package codegen;

import app.bundle.PackageEntry;
import app.bundle.PackageManager;
import app.protocol.Packet;
import beans.DbConfig;
import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.KeyValueHandler;
import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.module.runtime.ModuleManager;
import R.ProtocolException;
import R.SocketConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * A dynamically extensible vector of bytes.
 */
public class ByteVector {

	/** The content of this vector. */
	byte[] data;

	/** Actual number of bytes in this vector. */
	int length;

	/** Constructs a new {@link ByteVector ByteVector} with a default initial size. */
	public ByteVector() {
		// The default capacity is only a starting point, because grow enlarges the array on
		// demand.
		data = new byte[64];
	}

	/**
	 * Constructs a new {@link ByteVector ByteVector} with the given initial size.
	 *
	 * @param initialSize
	 *            the initial size of the byte vector to be constructed.
	 */
	public ByteVector(final int initialSize) {
		// An initialSize of 0 still works, since grow then falls back to the minimal capacity; a
		// negative size throws NegativeArraySizeException.
		data = new byte[initialSize];
	}

	/**
	 * Only the low 8 bits of b are kept, so 0x1FF is stored as 0xFF.
	 */
	public final ByteVector  putByte(final int b) {
		// Works on a local copy of length and writes it back once the byte is stored.
		int length = this.length;
		if (length + 1 > data.length) {
			grow(1);
		}
		data[length++] = (byte) b;
		this.length = length;
		return this;
	}

	/**
	 * Writes b1 then b2, each cut to its low 8 bits, and needs at most one grow call for both.
	 */
	final ByteVector putBytePair(final int b1, final int b2) {
		int length = this.length;
		if (length + 2 > data.length) {
			grow(2);
		}
		// data is read only after grow, because grow swaps in a new array; a copy taken before it
		// would receive bytes the vector no longer holds.
		byte[] data = this.data;
		data[length++] = (byte) b1;
		data[length++] = (byte) b2;
		this.length = length;
		return this;
	}

	/**
	 * The high byte goes first and only the low 16 bits are kept: 0x1234 gives 0x12, 0x34, and -1
	 * gives 0xFF, 0xFF.
	 */
	public final ByteVector putShort(final int s) {
		int length = this.length;
		if (length + 2 > data.length) {
			grow(2);
		}
		byte[] data = this.data;
		data[length++] = (byte) (s >>> 8);
		data[length++] = (byte) s;
		this.length = length;
		return this;
	}

	/**
	 * Three bytes: b as one byte, then s as a big-endian short, for example (0x10, 0x0203) gives
	 * 10 02 03.
	 */
	final ByteVector putByteShort(final int b, final int s) {
		int length = this.length;
		if (length + 3 > data.length) {
			grow(3);
		}
		byte[] data = this.data;
		data[length++] = (byte) b;
		data[length++] = (byte) (s >>> 8);
		data[length++] = (byte) s;
		this.length = length;
		return this;
	}

	public final ByteVector putInt(final int i) {
		int length = this.length;

		if (length + 4 > data.length) {
			grow(4);
		}
		byte[] data = this.data;
		// The signed shift differs from >>> only in the sign-filled upper bits, which the byte
		// cast discards, so 0x80000001 still gives 80 00 00 01.
		data[length++] = (byte) (i >> 24);
		data[length++] = (byte) (i >>> 16);
		data[length++] = (byte) (i >>> 8);
		data[length++] = (byte) i;
		this.length = length;
		return this;
	}

	/**
	 * Writes a two-byte count of chars and then one byte per char. The result is stored only if
	 * every char lies in 1..0x7F; otherwise UnsupportedOperationException is thrown and length
	 * keeps its old value, so the bytes already copied are ignored.
	 */
	public final ByteVector putUTF8(final String s) {
		int charLength = s.length();
		int length = this.length;
		// One byte per char is enough room because the loop rejects every char that would need
		// more.
		if (length + 2 + charLength > data.length) {
			grow(charLength + 2);
		}
		byte[] data = this.data;
		data[length++] = (byte) (charLength >>> 8);
		data[length++] = (byte) charLength;
		for (int i = 0; i < charLength; ++i) {
			char c = s.charAt(i);
			// 'A' (0x41) passes, while '\0' and any char above 0x7F, such as 'é', are rejected.
			if (c <= 0 || c > 0x7F) {
				throw new UnsupportedOperationException();
			}
			data[length++] = (byte) c;
		}
		this.length = length;
		return this;
	}

	/**
	 * Appends length bytes of b starting at offset. When b is null nothing is copied, but length
	 * still advances, so that many bytes are reserved with whatever the array already holds.
	 */
	public final ByteVector putByteArray(final byte[] b, final int offset, final int length) {
		if (this.length + length > data.length) {
			grow(length);
		}
		if (b != null) {
			System.arraycopy(b, offset, this.data, this.length, length);
		}
		this.length += length;
		return this;
	}

	/**
	 * The new capacity is the larger of double the current size and length + size. With capacity
	 * 64, length 63 and size 4 it becomes 128; with capacity 0 and size 3 it becomes 3. Only the
	 * first length bytes are copied over.
	 */
	private void grow(final int size) {
		int doubleCapacity = 2 * data.length;
		int minimalCapacity = length + size;
		byte[] newData = new byte[doubleCapacity > minimalCapacity ? doubleCapacity : minimalCapacity];
		System.arraycopy(data, 0, newData, 0, length);
		data = newData;
	}
    /**
     * Tries each routeNum in order and keeps the first entry found, then falls back to the "base"
     * route. It returns null if every lookup fails; with no routeNum it goes straight to "base".
     */
    public static PackageEntry findResource(String relPath,String fileName,String... routeNum) {
    	PackageEntry file=null;
    	for(String s:routeNum) {
    		file=PackageManager.findEntry(relPath, s, fileName);
    		if(file!=null) {
    			break;
    		}
    	}
    	if(file==null) {
    		file=PackageManager.findEntry(relPath, "base", fileName);
    	}
		return file;
    }
	/**
	 * 向服务器发送数据包，并接收数据包。
	 *
	 * <p>
	 * 以下形式的异常拋出将不会封装成其它异常形式，而原样拋出： ProtocolException，IOException 两类异常。
	 * <p>
	 *
	 *
	 * @param req
	 *            请求数据。
	 *
	 * @throws ProtocolException
	 *             接收到命令码为-2的异常响应。
	 * @throws IOException
	 *             其它IO异常
	 * @return 服务器返回的数据包
	 */
	public static Packet sendRequest(String host,int port,Packet req) throws ProtocolException, IOException {
		
		// Each call opens its own socket to host and port; there is no reuse between requests.
		Socket sock = new Socket(host,port);
		SocketConnection connect = SocketConnection.of(sock, null, null);
		// The finally block closes the connection whether send and receive succeed, throw, or the
		// -2 check below fires.
		try {
			connect.send(req);
			Packet rsp = connect.receive();

			// 处理通讯异常
			if (-2 == rsp.getCommand()) {
				// A -2 command is turned into ProtocolException rather than returned; any other
				// response is handed back unchanged.
				throw new ProtocolException();
			}
			return rsp;
		} finally {
			connect.close(true);
		}
	}
	/**
	 * Joins the Clob's lines with "\n". readLine strips line endings, so "a\r\nb\n" comes back as
	 * "a\nb". A null Clob gives null, and the reader is closed by try-with-resources.
	 */
	public static String  clobToString(Clob cl) throws IOException, SQLException{
		if(cl!=null){
			StringBuilder builder=new StringBuilder();
			try (BufferedReader reader = new BufferedReader(cl.getCharacterStream())) {
			String line = reader.readLine();
			int i=0;
			while (line != null) {
				// The separator goes only between lines, so a single line gets no newline.
				if(i>0) {
		            builder.append("\n");
				}
	            builder.append(line);
	            line = reader.readLine();
	            i++;
	        }
			return builder.toString();
			}
		}else{
			return null;
		}
	}
	/**
	 * Formats the first length bytes of b as uppercase hex, two chars per byte, so {0x0A,
	 * (byte)0xFF} gives "0AFF". A length greater than b.length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String toHexString(byte[] b,int length) { 
		StringBuffer hs = new StringBuffer(length); 
		for (int i = 0; i < length; i++) {
			// Masking with 0xFF stops negative bytes from being sign-extended into eight hex
			// digits.
			String stmp = Integer.toHexString(b[i] & 0xFF);
			// Single-digit values such as 0xA get a leading 0 so every byte takes two chars.
			if (stmp.length() < 2) {
				hs.append(0);
			}
			hs.append(stmp.toUpperCase());
		}
		return hs.toString();
	}
	/**
	 * Each value must be a String[], or the cast throws ClassCastException. A single value is
	 * stored as a plain String, and only when StringUtil.isEmpty returns false; several values
	 * keep the array; null or empty arrays are dropped. For {"c": ["x","y"]}, c keeps its
	 * two-element array.
	 */
	public static Map filterParams(Map params) {
		Map newParam=new StringHashMap();
		Set<String> keys=params.keySet();
		for (String key : keys) {
			String[] specValues=(String[])params.get(key);
			if(specValues!=null && specValues.length>0) {
				if(specValues.length==1) {
					if(!StringUtil.isEmpty(specValues[0])) {
						newParam.put(key, specValues[0]);
					}
				}else {
					newParam.put(key, specValues);
				}
			}
		}
		return newParam;
	}

	/**
	 * Pairs names and values by index and skips names that have no matching value, so names
	 * {a,b,c} and values {1,2} give a=1 and b=2. If either array is null, the map is empty.
	 */
	public static Map toMap(String[] argName,Object[] argValue) {
		Map querys=new StringHashMap(true);
		if(argName!=null && argValue!=null) {
			for(int i=0,l=argName.length;i<l;i++) {
				if(i<argValue.length) {
					querys.put(argName[i], argValue[i]);
				}
			}
		}
		return querys;
	}
	/**
	 * 将数据库配置DbConfig中的url、username、password、类型等连接信息转换为Properties
	 */
	private static Properties toProperties(DbConfig info) {
		// Properties extends Hashtable, so a null from any DbConfig getter makes setProperty throw
		// NullPointerException.
		Properties properties = new Properties();
		properties.setProperty("dbms", info.getDbms());
		properties.setProperty("version", info.getVersion());
		properties.setProperty("connecttype", "jdbc");
		properties.setProperty("driver_class", info.getDriverClass());
		properties.setProperty("url", info.getUrl());
		properties.setProperty("username", info.getUsername());
		properties.setProperty("password", info.getPassword());
		return properties;
	}
	/**
	 * 指定参数，解析form表单或header的键值串。
	 * @param values 要解析的值
	 * @param pairSeparator 第一层参数分隔符
	 * @param valueSeparator 第二层参数分隔符
	 * @param handler 读取到的回调处理器（可获取到参数名，参数值就可以了）
	 */
	public static void parseKeyValues(String values,String pairSeparator,String valueSeparator,KeyValueHandler handler) {
		// A null values string produces no callbacks at all.
		if(values!=null) {
			// split treats pairSeparator and valueSeparator as regular expressions, while the
			// indexOf check below tests valueSeparator literally. An empty values string gives one
			// call with ("", "").
			String[] params=values.split(pairSeparator);
			for(int i=0;i<params.length;i++) {
				String p=params[i];
				String[] items;
				if(p.indexOf(valueSeparator)!=-1) {
					// split drops trailing empty strings, so "z=" yields ("z", ""). In "a=b=c"
					// everything after "b" is discarded. For "x=1&y&z=" with "&" and "=" the calls
					// are (x,1), (y,""), (z,"").
					items=p.split(valueSeparator);
					String name=items[0],value="";
					if(items.length>1) {
						value=items[1];
					}
					handler.accept(name, value);
				}else{
					handler.accept(p, "");
				}
			}
		}
	}
	/**
	 * Blocks on standard input until a line matches an exitOrder, ignoring case and surrounding
	 * whitespace, then exits with status 0. At the end of input it parks the thread, so the
	 * program runs until it is stopped. It never returns.
	 */
	public static void waitForExit(String info,String...exitOrders) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader (System.in));
		System.out.println(info);
		// The prompt is printed before the first read, so it appears once, not per line.
		String order = reader.readLine();
		boolean exit=false;
		while(!exit) {
			if(order!=null) {
				order=order.trim();
				for(String exitOrder:exitOrders) {
					// With no exitOrders nothing can match, and the loop only keeps reading.
					if(order.equalsIgnoreCase(exitOrder)) {
						exit=true;break;
					}
				}
				if(!exit) {
					order = reader.readLine();
				}
			}else {
				// After end of input readLine keeps returning null, so a wake-up from park just
				// leads back to another park.
				LockSupport.park();
				order = reader.readLine();
			}
		}
		System.out.println("退出程序");
		System.exit(0);
	}
	/**
	 * True only for List and Map instances; a Set, an array or null gives false.
	 */
	public static boolean isCollection(Object tarObj) {
		return (tarObj instanceof java.util.List || tarObj instanceof java.util.Map);
	}
	/**
	 * Copies the stream one byte at a time and closes it through try-with-resources. Unlike
	 * clobToBytes there is no null check, so bb must not be null.
	 */
	public static byte[] blobToBytes(Blob bb) throws IOException, SQLException {
		try (InputStream is=bb.getBinaryStream()) {
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		int read;
		for(;(read=is.read())!=-1;) {
			os.write(read);
		}
		return os.toByteArray();
		}
	}
	/**
	 * The layout is a 4-byte big-endian length and the two's-complement bytes of the modulus, then
	 * the same for the exponent. An exponent of 65537 gives 00 00 00 03 01 00 01. toByteArray may
	 * add a leading zero byte to keep the value positive.
	 */
	public static byte[] encodePublicKey(RSAKeyParameters key) throws IOException {
		ByteArrayOutputStream bai=new ByteArrayOutputStream();
		DataOutputStream dou=new DataOutputStream(bai);
		byte[] oper=key.getModulus().toByteArray();
		dou.writeInt(oper.length);
		dou.write(oper);
		oper=key.getExponent().toByteArray();
		dou.writeInt(oper.length);
		dou.write(oper);
		dou.flush();
		return bai.toByteArray();
	}
	/**
	 * Reads two chars per byte and ignores an odd trailing char, so "0AFF" gives {0x0A,
	 * (byte)0xFF}. Only uppercase digits appear in the lookup table; unlike Label.hexToBytes, the
	 * input is not upper-cased first.
	 */
	public static byte[] hexToBytes(String hexStr) {
		byte[] b = new byte[hexStr.length() / 2];
		char[] achar = hexStr.toCharArray();
		for (int i = 0; i < b.length; i++) {
			int pos = i << 1;
			int n = (byte) "0123456789ABCDEF".indexOf(achar[pos]);
			n = n << 4;
			int e = (byte) "0123456789ABCDEF".indexOf(achar[pos + 1]);
			b[i] = (byte) (n | e);
		}
		return b;
	}
	/**
	 * 从文件资源中读取内容，这些文件资源可以在模块（路径文件或jar)中，或者在指定的外部目录中。
	 */
	@SneakyThrows
	public static byte[] loadResourceBytes(String facName,String resName,String... outsideDirs) throws IOException {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		try {
			// A file found through ModuleManager takes priority. Otherwise the same outsideDirs
			// are passed to findResource, where they serve as route names before the "base"
			// fallback.
			File file=ModuleManager.findFile(facName+"/"+resName, outsideDirs);
			if(!file.exists()) {
				PackageEntry pkg=findResource(facName,resName,outsideDirs);
				if(pkg==null) {
					throw new FileNotFoundException("文件不存在");
				}else {
					PackageManager.writeEntry(pkg, out);
				}
			}else {
				FileUtils.copyFile(file, out);
			}
			// toByteArray runs before the finally block, and closing a ByteArrayOutputStream
			// leaves its bytes readable.
			return out.toByteArray();
		}finally {
			out.close();
		}
	}
	/**
	 * Reads the Clob's ASCII stream one byte at a time; a null Clob gives null.
	 */
	public static byte[] clobToBytes(Clob clob)  throws IOException, SQLException{
		if(clob!=null) {
			try (InputStream is=clob.getAsciiStream()) {
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			int read;
			for(;(read=is.read())!=-1;) {
				os.write(read);
			}
			return os.toByteArray();
			}
		}else {
			return null;
		}
	}
	public static List parseJsonPath(String jsonPath) {
		LinkedList result=new LinkedList<String>();
		// A path without "$." gets it added, so "a.b" is handled as "$.a.b" and yields
		// ["$","a","b"].
		if(!jsonPath.startsWith("$.")) {
			jsonPath="$."+jsonPath;
		}
		// This turns "$['x']" into "$.['x']", so a bracketed first name splits off like a dotted
		// one.
		jsonPath=jsonPath.replace("$['", "$.['");
		// Dots in quoted names become ~ so the split keeps them. This needs brackets and quotes
		// intact, so it runs before the "[" -> ".[" and "['" removal replaces below.
		jsonPath=jsonPath.replaceAll("\\['(\\w+)\\.(\\w+)']", "['$1~$2']");
		jsonPath=jsonPath.replace("']['", "'].['");
		// This must run before replace("[", ".["), which turns the ".[" made by the "$['" and
		// "']['" replaces above into new "..". The "~~" segment becomes ".." again when "~" is
		// turned back into "." after the split.
		jsonPath=jsonPath.replace("..", ".~~.");
		jsonPath=jsonPath.replace("[", ".[");
		// Keeps "@.x" as one segment through the split; the replace("@", "@.") after the split
		// restores the dot.
		jsonPath=jsonPath.replace("@.", "@");
		jsonPath=jsonPath.replace("['", "");
		jsonPath=jsonPath.replace("']", "");
		String[] temps=jsonPath.split("\\.");
		// Trace for "$.a['b.c'][0]": it becomes "$.a.['b~c'].[0]", then "$.a.b~c.[0]", and splits
		// into ["$","a","b.c","[0]"]. For "$..a" the result is ["$","..","a"].
		for(int i=0;i<temps.length;i++) {
			// Empty and blank pieces left by the split are skipped.
			if(temps[i].trim().length()!=0) {
				result.add(temps[i].replace("@", "@.").replace("~", "."));
			}
		}
		return result;
	}	
	/**
	 * An empty sysCode registers every row with default_flag = 1 under that row's name; finding
	 * none is not an error. Any other sysCode loads its row, registers it under sysCode itself,
	 * and throws if there is no row. removeConfig runs before each registerConfig, so loading
	 * again replaces an earlier registration.
	 */
	public static void loadDatabaseConfig(String sysCode) throws Exception {
		if("".equals(sysCode)) {
			//查找默认可用的数据库配置
			List dbParams=QueryRunner.queryList("SELECT * FROM RDC_SYS_DBCONFIG WHERE default_flag = 1", new Object[] {}, DbConfig.class);
			if(dbParams.size()>0) {
				for(int i=0;i<dbParams.size();i++) {
					DbConfig info=(DbConfig)dbParams.get(i);
					Properties properties=toProperties(info);
					DBManager.removeConfig(info.getName());
					DBManager.registerConfig(properties,info.getName());
				}
			}
		}else {
			//查找数据库配置
			DbConfig info=(DbConfig)QueryRunner.queryBean("SELECT * FROM RDC_SYS_DBCONFIG WHERE sys_code = ? and default_flag = 1", new Object[] {sysCode}, DbConfig.class);
			if(info==null) {
				throw new Exception("当前系统没有可用的数据库配置。");
			}else {
				Properties properties=toProperties(info);
				DBManager.removeConfig(sysCode);
				DBManager.registerConfig(properties,sysCode);
			}
		}
		
	}
}

/*
 * Runs one SAM authentication and card read by relaying packets between the reader session and the
 * server. It reads the SAM info packet from the reader and logs in to the server. It then passes
 * each server reply to the reader, and each reader answer to the server, until the server sends
 * command -14 with the card data. The outcome is left in result for ReaderDriver.connectSam, which
 * the finally block wakes through samLock on every exit.
 */
package app.reader;

import app.protocol.Packet;

import com.renletro.idcardreader.util.IdCardParser;

import java.util.Map;

final class SamAuthThread extends Thread 
{
	private BluetoothReader2 session;
	private ServerConnection serverClient;
	private ReaderDriver driver;
	/**
	 * 0 success, -8 no SAM info, -11 login rejected, -9 other connect failure, -3 no server reply,
	 * -5 bad server reply or card data, -6 reader relay failure and the initial value.
	 */
	int result = -6;
	
	public SamAuthThread(ReaderDriver driver, BluetoothReader2 session, ServerConnection serverClient) 
	{
		this.driver = driver;
		this.session = session;
		this.serverClient = serverClient;
	}

	@Override
	public final void run()
	{
		try
		{
			// (1). 读SAM卡信息数据...==>>S
			Packet packet = new Packet().setCommand((byte) -112).setSubCommand((byte) 0);
			
			Packet res = session.exchange(packet);
			if (res == null || res.getSubCommand() != 0 || res.getBody() == null 
					|| res.getBody().length == 0) 
			{
				result = -8;
				return;
			}
		
			// (2). 连接后台
			packet = res;
			int ret = serverClient.connect(driver.samConfig);
			ReaderLog.log("connect sam result: " + ret);
			if (ret == 1) 
			{
				result = -11;
				return;
			} 
			else if (ret != 0) 
			{
				result = -9;
				return;
			}
			// (3). 发送后台...==>>D
			while (true) 
			{
				res = serverClient.transceive(packet);
				// (4). 发送后台失败
				if (res == null) 
				{
					result = -3;
					break;
				}
				else if (res.getSubCommand() != 0) 
				{
					result = -5;
					break;
				} 
				else 
				{
					// (5). 成功后收到D数据...==>>D'
					if (res.getCommand() == -14)
					{
						if (res.getSubCommand() == 0)
						{
							byte[] data = res.getBody();
							// Requires a 262-byte header plus enough bytes for the image length
							// stored low byte first at offsets 260 and 261; for example, 0x00 then
							// 0x04 gives 1024, so the body needs at least 1286 bytes.
							if (data == null || data.length < 262
									|| data.length - 262 < ((data[260] & 0xFF) | ((data[261] << 8) & 0xFF00)))
							{
								result = -5;
								break;
							}
							byte[] baseInfo = new byte[256];
							// The 256 bytes at offsets 3 to 258 are the block handed to
							// IdCardParser.
							System.arraycopy(data, 3, baseInfo, 0, 256);
							Map idCardInfo = IdCardParser.parse(baseInfo, null);
							if (driver.callback != null) driver.callback.onCardInfo(idCardInfo);
						
							// The same length as in the check above; the outer mask keeps it
							// within 0 to 65535.
							int nImgLen = (0x000000FFFF & ((data[260] & 0xFF) | ((data[261] << 8) & 0xFF00)));
							byte[] image = new byte[nImgLen];
							System.arraycopy(data, 262, image, 0, image.length);
							if (driver.callback != null) driver.callback.onRawData(image);
							result = 0;
							break;
						}
						result = -5;
						break;
					} 
					// (6). 收到后台数据...==>>S'
					else 
					{	
						// (7). 发送S'...==>>S
						packet = session.exchange(res);
						// (8).发送S'失败
						if (packet == null || packet.getSubCommand() != 0) 
						{
							result = -6;
							break;
						}
						else 
							// (9). 发送S'成功，收到新的S
							continue; 
					}
				}
			}
		}
		finally
		{
			synchronized (driver.samLock) 
			{
				driver.samLock.notifyAll();
			}
		}
	}
}

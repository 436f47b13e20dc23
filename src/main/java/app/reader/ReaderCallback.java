/*
 * SamAuthThread delivers parsed card fields and raw image bytes through this interface.
 */
package app.reader;

import java.util.Map;

public interface ReaderCallback 
{
	void onRawData(byte[] image);
	@SuppressWarnings("rawtypes")
	void onCardInfo(Map info);
}

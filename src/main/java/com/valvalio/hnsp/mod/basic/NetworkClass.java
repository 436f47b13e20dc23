/*
 * Posts a form body over HTTP and wraps the outcome in a NetBackPack, with genBackStr turning that
 * pack into the same {"state":...,"data":...} reply shape the database helper uses. sendPost logs
 * the business code found in a "$xmlmsg=" payload, URL-encodes that payload, sends it and reads
 * the whole response as one string; timeouts and other failures map to different plain-text
 * messages.
 */
package com.valvalio.hnsp.mod.basic;

import android.util.Log;

import com.valvalio.hnsp.mod.basic.pack.NetBackPack;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NetworkClass {
	
	/**
	 * Business codes that sendPost compares, ignoring case, against PubInfo.BizCode of the
	 * outgoing message.
	 */
	public static String[] bizcodelist = {"Z20001","Z20013","Z20032","Z20017","Z20027","Z20026","Z20004","Z10018","Z20005","Z20006","Z20007","Z10038","Z10011","Z10024","Z20008","Z10054","Z20010",
		"Z20009"};
	
    //生成规范化的回传字符串
    public static String genBackStr(NetBackPack backpack){

    	String backstr = "{\"state\":";
		if(backpack.isConnectsuccess()){
	    	backstr += "1,\"data\":"+backpack.getData()+"}";
		}else{
			// Failure data is plain text, so it gets quotes here; on success the response body is
			// inserted raw and must already be JSON.
			backstr += "0,\"data\":\""+backpack.getData()+"\"}";
		} 		
		Log.d("NetworkClass", backstr);
		
		return backstr;
    }
	
	public NetBackPack sendPost(String sendUrl, String sendData){
		HttpURLConnection conn = null;
		
		NetBackPack backpack = null;
		BufferedReader input = null;
		try{
			URL url = new URL(sendUrl);
			conn = (HttpURLConnection) url.openConnection();  
			//超时设置为一分钟
			conn.setConnectTimeout(60*1000);
			// Connect and read each allow one minute (60*1000 ms).
			conn.setReadTimeout(60*1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);//允许输出   
			conn.setRequestMethod("POST");//Post方式   
			conn.setRequestProperty("Content-Type",
	                "application/x-www-form-urlencoded");   
			conn.setRequestProperty("Charset", "utf-8");   
			//连接，从上述URL.openConnection()至此的配置必须要在connect之前完成，   
			DataOutputStream dos = new DataOutputStream(conn   
			        .getOutputStream());  
			try{
				// The 8 characters skipped are the "$xmlmsg=" prefix; any parse error here is only
				// printed and the request still goes out.
				JSONObject data = new JSONObject(sendData.substring(8));
				Log.d("BIZCODE==========", data.getJSONObject("PubInfo").getString("BizCode"));
				String bizcode = data.getJSONObject("PubInfo").getString("BizCode").toUpperCase();
				for(int i=0;i<bizcodelist.length;i++){
					if(bizcodelist[i].toUpperCase().equals(bizcode)){
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			int index = sendData.indexOf("$xmlmsg=");
			if(index!=-1){
				// Only the part after the prefix is encoded, e.g. "$xmlmsg={"a":1}" becomes
				// "$xmlmsg=%7B%22a%22%3A1%7D", so JSON characters cannot break the form field.
				sendData = "$xmlmsg="+URLEncoder.encode(sendData.substring(8));
			}
			
			Log.d("senddata", sendData);
			dos.write(sendData.getBytes("UTF-8"));
			dos.flush();   
			dos.close();   
			input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			// readLine drops line breaks, so a multi-line response is joined into one line.
			while((line=input.readLine())!=null){
				strBuffer.append(line);
	        }
			String data = strBuffer.toString();
			Log.d("回传数据", data);
			backpack = new NetBackPack(true, data);
		}catch(SocketTimeoutException e){
			e.printStackTrace();
			System.out.print("Scket");
			// Timeouts get their own message; any other exception, including a bad URL or an HTTP
			// error status when reading the input stream, falls to the generic one below.
			backpack = new NetBackPack(false, "请求超时，请查询订单");
		}catch(Exception e){
			e.printStackTrace();
	    	backpack = new NetBackPack(false, "连接失败");
		}finally{
			// Runs on every path, closing the connection and reader whether the call succeeded or
			// threw.
			if(conn != null){
				conn.disconnect(); 
			}
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return backpack;
	}
}

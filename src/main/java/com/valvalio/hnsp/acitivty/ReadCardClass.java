/*
 * Reads an ID card through the Reader SDK on devices whose model name starts with "IDR", and
 * returns the holder's name, address and id as JSON in the activity result. onCreate builds the
 * reader, the card-info holder and a ReadCardTask. onResume starts the task, which opens the port,
 * powers the SAM and then polls for cards every 50 ms. onPause cancels the task, and after the
 * loop ends the task powers the SAM down and closes the port. The task reports what it sees
 * through progress codes, which run the update methods on the UI thread. A successful ID card read
 * sets the result and finishes the activity.
 */
package com.valvalio.hnsp.acitivty;

import com.valvalio.hnsp.R;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Evtator.iDR410SDK.Reader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadCardClass extends Activity {

	/**
	 * Set once in onCreate from Build.MODEL; it gates both creating the reader and starting the
	 * task in onResume.
	 */
	private boolean isIDR = false;
	
	/**
	 * Pause in milliseconds before each polling pass of the read loop.
	 */
	private static final int READCARD_INTERVAL = 50;
	/**
	 * Wait in milliseconds between the SAM power call and the SAM status check.
	 */
	private static final int SAMPOWER_TIME = 1500;
	
	private ReadCardTask mReadCardThread;
	private Reader mReader;

	private Reader.IDCardInfo mCardInfo;
	/**
	 * Receives the raw photo bytes in DecodeBaseMsg, so a photo longer than 1024 bytes makes
	 * System.arraycopy throw.
	 */
	private byte[] mWltData;

	/**
	 * Never assigned here, so it stays 0; that value matches neither type constant and sends the
	 * task to ReadTypeAB.
	 */
	private int mCardType;
	private static final int CARD_TYPE_A = 1;
	private static final int CARD_TYPE_B = 2;

	/**
	 * Written on the background thread just before publishProgress and read by the update methods
	 * on the UI thread.
	 */
	private String mStrStatus;
	private String mStrCardNo;
	private android.widget.ImageButton btnBack;
	private TextView mTextViewStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanidcard);
		
		if(Build.MODEL.toUpperCase().startsWith("IDR")){
			isIDR = true;
		}
		btnBack = (ImageButton) findViewById(R.id.btn_title_left);
		mTextViewStatus = (TextView) findViewById(R.id.mTextViewStatus);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns card data only once a name has been decoded; otherwise it finishes
				// without setting a result here.
				if (mCardInfo != null && !TextUtils.isEmpty(mCardInfo.name)) {
					String address = mCardInfo.address;
					String userName = mCardInfo.name;
					String id = mCardInfo.id;
					Log.i("StartOCRClass", "card info returned");
					JSONObject personInfo = new JSONObject();
					try {
						personInfo.put("userName", userName);
						personInfo.put("address", address);
						personInfo.put("id", id);
						Intent mIntent = new Intent();
						mIntent.putExtra("person_info", personInfo.toString());
						setResult(RESULT_OK,mIntent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});
		 	if(isIDR){
		    	try{
		        	mReader = new Reader();
		        	mCardInfo = mReader.new IDCardInfo();
		        	mWltData = new byte[1024];
		        	
		        	mReadCardThread = new ReadCardTask();
		    	}catch(Exception e){
		        	Toast.makeText(this, "Error!" + e.getMessage(), Toast.LENGTH_SHORT).show();
		        	finish();
		    	}
			}else {
				Toast.makeText(this, "您的设备没有扫描功能!无法启动", Toast.LENGTH_SHORT).show();
				finish();
			}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isIDR){
			// an AsyncTask can only run once, so a resumed activity needs a fresh one
			if(mReadCardThread.getStatus() != AsyncTask.Status.PENDING){
				mReadCardThread = new ReadCardTask();
			}
			// mCardType becomes nType in doInBackground.
			mReadCardThread.execute(mCardType);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// cancel(false) does not interrupt the thread; the loop sees isCancelled on its next pass
		// and then releases the reader.
		mReadCardThread.cancel(false);
	}
	/**
	 * On success it fills the result and finishes; the finally block still finishes the activity
	 * if building the JSON fails, and then no result has been set.
	 */
	private void updateIDCardInfo(boolean bSuccess) {
		if (bSuccess) {
			mTextViewStatus.setText(mStrStatus);
			
			
			String address = mCardInfo.address;
			String userName = mCardInfo.name;
			String id = mCardInfo.id;
			Log.i("StartOCRClass", "card info returned");
			JSONObject personInfo = new JSONObject();
			try {
				personInfo.put("userName", userName);
				personInfo.put("address", address);
				personInfo.put("id", id);
				Intent mIntent = new Intent();
				mIntent.putExtra("person_info", personInfo.toString());
				setResult(RESULT_OK,mIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				finish();
			}
			
		}else{
			mTextViewStatus.setText(mStrStatus);
		}
	}
	
	private void updateTypeAInfo(boolean bSuccess) {
		if (bSuccess) {
			mTextViewStatus.setText(mStrStatus);
		}else{
			mTextViewStatus.setText(mStrStatus);
		}
	}
	
	/**
	 * mReadStatus is 0 when no card is held, 1 after a good read and 2 after a failed read, which
	 * keeps a card left on the reader from being read again; mLastCardType is the type ReadTypeAB
	 * tries first.
	 */
	private class ReadCardTask extends AsyncTask<Integer, Integer, Long> {
		private int mReadStatus = 0;
		private int mLastCardType = CARD_TYPE_B;

		@Override  
     	protected Long doInBackground(Integer... cardType) {
			// Returns -1 if the port fails to open after one retry 500 ms later, -2 or -3 if a SAM
			// step doesn't give 0x90, and 0 after cancellation; onPostExecute ignores the value.
			int nType = cardType[0];

		    int nRet = mReader.SDT_OpenPort();
			if(nRet < 0){
			    SystemClock.sleep(500);
	  
			    nRet = mReader.SDT_OpenPort();
			    if(nRet < 0)return -1L;
			}
			
			nRet = mReader.RTN_SetSAMPower(0);
			if(nRet != 0x90){
				mReader.SDT_ClosePort();
				return -2L;
			}
			
			SystemClock.sleep(SAMPOWER_TIME);
			nRet = mReader.SDT_GetSAMStatus();
			if(nRet != 0x90){
				mReader.SDT_ClosePort();
				return -3L;
			}
			
			while(!isCancelled()){
				SystemClock.sleep(READCARD_INTERVAL);

				switch(nType){	
				case CARD_TYPE_A:
					ReadTypeA();
				break;
				
				case CARD_TYPE_B:
					ReadTypeB();
				break;
					
				default:
					ReadTypeAB();
				break;
				}
			}
			
			// Reached only after cancellation; it undoes the setup in reverse order.
			mReader.RTN_SetSAMPower(0xFF);
			mReader.SDT_ClosePort();
			
			return 0L;
		}

		@Override  
     	protected void onProgressUpdate(Integer... values) {	
			// The codes are 1 for a Type A read, 2 for a Type A failure or removal, 3 for an ID
			// card read and 4 for an ID card failure or removal.
			switch(values[0]){
			case 1:
				updateTypeAInfo(true);
				break;
			case 2:
				updateTypeAInfo(false);
				break;
				
			case 3:
				updateIDCardInfo(true);
				break;
			case 4:
				updateIDCardInfo(false);
				break;
			}			
		}

		@Override  
     	protected void onPostExecute(Long result) {			
		}
	
			
		/**
		 * Returns 1 for a new read, 2 for a failed read, 3 when a card already read is still
		 * present (the initial value), 4 when a card is removed and 0 when no card is found and
		 * none was held; a card that stays present after a failed read is tried again, because
		 * only status 1 skips the read.
		 */
		private int ReadTypeA(){
			int nRet=3;
			byte[] bUID = new byte[4];
			
			if(mReader.RTN_TypeASearch(bUID) == 0x90){
				if(mReadStatus != 1){
					nRet = mReader.RTN_TypeAReadCID(bUID);
					if(nRet == 0x90){
						mReadStatus = 1;
						mStrStatus = "读TypeA卡成功";
						// For example, UID bytes 0x12, 0x34, 0x56, 0x78 give "0x12345678"; with
						// %x, negative bytes print as their unsigned two-digit form.
						mStrCardNo = String.format("0x%02x%02x%02x%02x", bUID[0],bUID[1],bUID[2],bUID[3]);
						publishProgress(new Integer[]{CARD_TYPE_A});
						nRet = 1;
					}else{
						mReadStatus = 2;
						mStrStatus = "读TypeA卡失败";
						publishProgress(new Integer[]{2});
						nRet = 2;
					}
				}
			}else{
				if(mReadStatus==1 || mReadStatus ==2){
					mReadStatus = 0;
					mStrStatus = "TypeA卡已移走";
					publishProgress(new Integer[]{2});
					nRet = 4;
				}else{
					nRet=0;
				}
			}
			return nRet;
		}
		
		/**
		 * Once a card has been handled (status 1 or 2), it only probes with RTN_ReadNewAppMsg: a
		 * negative result means the card is gone and returns 4, anything else returns 3. Otherwise
		 * a failed authenticate returns 0, a good base-message read returns 1 with nRet unchanged,
		 * and a failed one returns 2.
		 */
		private int ReadTypeB(){
			int nRet=1;
			
			byte[] bufMsg = new byte[2400];		
			if(mReadStatus==1 || mReadStatus==2){
				Reader.MoreAddrInfo addrInfo = mReader.new MoreAddrInfo();   
				nRet = mReader.RTN_ReadNewAppMsg(addrInfo);
		        if (nRet < 0) {
					mReadStatus = 0;
					mStrStatus = "身份证已移走";
					publishProgress(new Integer[]{4});
					nRet = 4;
		        }else{
		        	nRet = 3;
		        }
			}else{
				if (mReader.RTN_Authenticate() == 0) {
					if (mReader.SDT_ReadBaseMsg(bufMsg) == 0x90) {
						mReadStatus = 1;
						mStrStatus = "读身份证成功";
						DecodeBaseMsg(bufMsg);
			        	publishProgress(new Integer[]{3});
					}else {
						mReadStatus = 2;
						mStrStatus = "读身份证失败";
						publishProgress(new Integer[]{4});
			        	nRet = 2;
			        }
				}else{
					nRet=0;
				}
			}
			return nRet;
		}
			
		
		/**
		 * Tries the type that last responded first, and stops if it returns 1 to 3, meaning a card
		 * of that type is present. Otherwise it tries the other type and switches to it on 1 to 3.
		 * For example, starting with B and no ID card, ReadTypeB gives 0, ReadTypeA reads a card
		 * and gives 1, so the next pass starts with A. It always returns 0.
		 */
		private int ReadTypeAB(){
			int nRet = 0;
			
			if(mLastCardType==CARD_TYPE_B){
				nRet = ReadTypeB();
				if(nRet>=1 && nRet<=3){
					return nRet;
				}
				
				nRet = ReadTypeA();
				if(nRet>=1 && nRet<=3){
					mLastCardType = CARD_TYPE_A;
				}
			}else if(mLastCardType==CARD_TYPE_A){
				nRet = ReadTypeA();
				if(nRet>=1 && nRet<=3){
					return nRet;
				}
			
				nRet = ReadTypeB();
				if(nRet>=1 && nRet<=3){
					mLastCardType = CARD_TYPE_B;
				}
			}
			
			return 0;
		}
		
		/**
		 * The buffer holds a big-endian 2-byte text length and a 2-byte photo length, followed by
		 * the text bytes and then the photo bytes; the text fills mCardInfo and the photo is both
		 * copied into mWltData and decoded into mCardInfo.photo.
		 */
		private void DecodeBaseMsg(byte[] bufMsg){
			ByteBuffer buf = ByteBuffer.wrap(bufMsg);
			buf.order(ByteOrder.BIG_ENDIAN);
			
			short mlen = buf.getShort();
			short plen = buf.getShort();

			byte[] msgdata = new byte[mlen];
			byte[] photodata = new byte[plen];
			
			buf.get(msgdata, 0, mlen);
			buf.get(photodata, 0, plen);
			
			Reader.RTN_DecodeBaseMsg(msgdata, mCardInfo);
			System.arraycopy(photodata, 0, mWltData, 0, plen);
			mCardInfo.photo = Reader.RTN_DecodeWlt(photodata);
		}
	}
}

/*
 * Wraps a ProFinal protocol object around a shared BluetoothClient. setBluetoothClient must run
 * first and Mini_init second; the other calls work only after init has set mInitok to 1. Each call
 * takes the Interface.acquire lock, runs the matching ProFinal method and releases the lock in a
 * finally block. It returns -1 when not initialised, when the lock isn't obtained or when an
 * exception is thrown. Mini_release closes the device and resets mInitok.
 */
package com.valvalio.hnsp.acitivty.bluebooth;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import com.sunnada.bluetooth.ProFinal;

import slam.ajni.Interface;

@SuppressLint("DefaultLocale") 
public class BlueMethod {

	/**
	 * These fields are static, so setting a client through any instance replaces the client and
	 * the ProFinal for all instances.
	 */
	private static BluetoothClient mBluetoothClient=null;
	private static ProFinal mProFinal=null;
	/**
	 * -1 means not initialised, 0 means init is in progress and 1 means the handshake succeeded.
	 */
	protected static byte mInitok=-1;
	
	private scan.idcard.reg.Common mCommon = null;//通用方法类

	// 构造函数
	public BlueMethod (){
		if(mCommon == null)
		{
			mCommon =  scan.idcard.reg.Common.getInstance();
		}
	}
	// 设置
	public void setBluetoothClient(BluetoothClient aClient) {
		mBluetoothClient = aClient;
		if(mProFinal != null) mProFinal = null;
		mProFinal = new ProFinal(aClient);
	}
	
	public void Mini_InitLibDir(String libDir)
	{
		mCommon.initLibDir(libDir);
		System.out.println(" Blue: initLibDir ok!");
	}
	/**
	 * If mInitok isn't -1 it returns 1 without reconnecting; otherwise it closes the device, waits
	 * 500 ms, connects, and marks the link ready only when the handshake returns 1.
	 */
	public int Mini_init(int secure)
	{
		boolean locked = false;
		try {
			// The assignment records whether the lock is held, so the catch block releases it only
			// in that case and resets a half-finished init back to -1 so it can be retried.
			if(locked = Interface.acquire()) {
				if(mInitok==-1) {
					mInitok=0;
					mBluetoothClient.closeDevice();
					SystemClock.sleep(500);
					if(!mBluetoothClient.connectDevice(secure)){
						Log.e("", "连接蓝牙设备失败!");
						mInitok=-1;
						Interface.release();
						return -1;
					}
					int nRet = mProFinal.Mini_handshake_mid();
					if(nRet==1) { mInitok=1; }
					else		{ mInitok=-1; }
					Interface.release();
					return nRet;
				} else {
					Interface.release();
					return 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(locked) {
				if(mInitok==0) { mInitok=-1; }
				Interface.release();
			}
		}
		return -1;
	}
	/**
	 * Does not take the lock and always returns 1.
	 */
	public int Mini_release() {
		if(mBluetoothClient!=null) {
			mBluetoothClient.closeDevice();
		}
		mInitok=-1;
		return 1;
	}
	/**
	 * Every method from here on uses the same guarded pattern around one ProFinal call.
	 */
	public int Mini_handshake()
	{
		try {
			if(mInitok==1) {
				if(Interface.acquire()) {
					try { return mProFinal.Mini_handshake_mid(); } finally { Interface.release(); }
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}
	public int Mini_sim_blank_check(byte szSimType, byte szCheckRes[], byte szImsi1Len[], byte szImsi1[], byte szImsi2Len[], byte szImsi2[])
	{
		try {
			if(mInitok == 1) {
				if(Interface.acquire()) {
					try { return mProFinal.Mini_sim_blank_check_mid(szSimType, szCheckRes, szImsi1Len, szImsi1, szImsi2Len, szImsi2); } finally { Interface.release(); }
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}
	public int Mini_sim_imsi_write(byte szImsi1[], byte szImsi2[])
	{
		try {
			if(mInitok == 1) {
				if(Interface.acquire()) {
					try { return mProFinal.Mini_sim_imsi_write_mid(szImsi1, szImsi2); } finally { Interface.release(); }
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}
	public int Mini_sim_smsc_write(byte szSmsc[])
	{
		try {
			if(mInitok == 1) {
				if(Interface.acquire()) {
					try { return mProFinal.Mini_sim_smsc_write_mid(szSmsc); } finally { Interface.release(); }
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}
	public int Mini_sim_iccid_get(byte szIccidLen[], byte[] szIccid)
	{
		try {
			if(mInitok==1) {
				if(Interface.acquire()) {
					try { return mProFinal.Mini_sim_iccid_get_mid(szIccidLen, szIccid); } finally { Interface.release(); }
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}
	public int Mini_take_and_read_certificate(short[] szDataLen, byte[] szData)
	{
		try {
			if(mInitok==1) {
				if(Interface.acquire()) {
					try { return mProFinal.Mini_idcard_read(szDataLen, szData); } finally { Interface.release(); }
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}
	
}

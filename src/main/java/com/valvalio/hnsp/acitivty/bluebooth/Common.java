/*
 * Static UI helpers built around one shared ProgressDialog field, plus a one-off alert and a
 * lookup from nation code to name. Each init method creates and shows a new progress dialog and
 * stores it in the field. The message setters change the text of the stored dialog. progressbarEnd
 * dismisses it and clears the field, so the setters and progressbarEnd do nothing until the next
 * init.
 */
package com.valvalio.hnsp.acitivty.bluebooth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Common {
	private static ProgressDialog progressBar = null;
	private static AlertDialog.Builder builder;
	/**
	 * Back and outside touches cannot close this dialog; only progressbarEnd dismisses it.
	 */
	public static void progressbarInit(Context context, String szTitle, String szText) {
		progressBar = new ProgressDialog(context);
		progressBar.setMax(100);
		progressBar.incrementProgressBy(1);
		progressBar.setTitle(szTitle);
		progressBar.setMessage(szText);
		progressBar.setCancelable(false);
		progressBar.show();
	}
	/**
	 * Back cancels this dialog and runs the listener, but touching outside it does not.
	 */
	public static void progressbarInitCancelable(Context context, String szTitle, String szText, DialogInterface.OnCancelListener listener) {
		progressBar = new ProgressDialog(context);
		progressBar.setMax(100);
		progressBar.incrementProgressBy(1);
		progressBar.setTitle(szTitle);
		progressBar.setMessage(szText);

		progressBar.setCancelable(true);
		progressBar.setCanceledOnTouchOutside(false);
		progressBar.setOnCancelListener(listener);
		
		progressBar.show();
	}
	/**
	 * Does the same as progressbarSetMessage.
	 */
	public static void setProgressbarText(String szText) {
		if (progressBar != null) {
			progressBar.setMessage(szText);
		}
	}
	public static void progressbarSetMessage(String szMsg) {

		if (progressBar != null) {
			progressBar.setMessage(szMsg);
		}
	}
	public static void progressbarEnd() {
		if (progressBar != null) {
			progressBar.dismiss();
			progressBar = null;
		}
	}
	/**
	 * show() builds and displays a new dialog from the builder, which stays in the static field.
	 */
	public static void dialogInit(Context context, String szTitle, String szText) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(szTitle);
		builder.setMessage(szText);
		builder.create();
		builder.show();
	}
	/**
	 * Codes 1 to 57 map to a name, so for example 3 gives "回族"; any other byte, including 0, 58 or
	 * a negative value, returns the initial "失败".
	 */
	public static String getNation(byte nation){
		String nationStr = "失败";
		switch(nation) {
		
		// 01 to 07 are octal literals with the same values as decimal; 8 and 9 have no leading
		// zero because 08 and 09 would not compile.
		case (byte)01: nationStr = "汉族"; break;
		case (byte)02: nationStr = "蒙族"; break;
		case (byte)03: nationStr = "回族"; break;
		case (byte)04: nationStr = "藏族"; break;
		case (byte)05: nationStr = "维吾尔族"; break;
		case (byte)06: nationStr = "苗族"; break;
		case (byte)07: nationStr = "彝族"; break;
		case (byte)8: nationStr = "壮族"; break;
		case (byte)9: nationStr = "布依族"; break;
		case (byte)10: nationStr = "朝鲜族"; break;
		case (byte)11: nationStr = "满族"; break;
		case (byte)12: nationStr = "侗族"; break;
		case (byte)13: nationStr = "瑶族"; break;
		case (byte)14: nationStr = "白族"; break;
		case (byte)15: nationStr = "土家族"; break;
		case (byte)16: nationStr = "哈尼族"; break;
		case (byte)17: nationStr = "哈萨克族"; break;
		case (byte)18: nationStr = "傣族"; break;
		case (byte)19: nationStr = "黎族"; break;
		case (byte)20: nationStr = "僳僳族"; break;
		case (byte)21: nationStr = "佤族"; break;
		case (byte)22: nationStr = "畲族"; break;
		case (byte)23: nationStr = "高山族"; break;
		case (byte)24: nationStr = "拉祜族"; break;
		case (byte)25: nationStr = "水族"; break;		
		case (byte)26: nationStr = "东乡族"; break;	
		case (byte)27: nationStr = "纳西族"; break;				
		case (byte)28: nationStr = "景颇族"; break;		
		case (byte)29: nationStr = "柯尔克孜族"; break;		
		case (byte)30: nationStr = "土族"; break;					
		case (byte)31: nationStr = "达斡尔族"; break;
		case (byte)32: nationStr = "仫佬族"; break;				
		case (byte)33: nationStr = "羌族"; break;					
		case (byte)34: nationStr = "布朗族"; break;					
		case (byte)35: nationStr = "撒拉族"; break;					
		case (byte)36: nationStr = "毛难族"; break;					
		case (byte)37: nationStr = "仡佬族"; break;					
		case (byte)38: nationStr = "锡伯族"; break;					
		case (byte)39: nationStr = "阿昌族"; break;					
		case (byte)40: nationStr = "普米族"; break;					
		case (byte)41: nationStr = "塔吉克族"; break;				
		case (byte)42: nationStr = "怒族"; break;					
		case (byte)43: nationStr = "乌孜别克族"; break;				
		case (byte)44: nationStr = "俄罗斯族"; break;				
		case (byte)45: nationStr = "鄂温克族"; break;				
		case (byte)46: nationStr = "崩龙族"; break;					
		case (byte)47: nationStr = "保安族"; break;					
		case (byte)48: nationStr = "裕固族"; break;					
		case (byte)49: nationStr = "京族"; break;					
		case (byte)50: nationStr = "塔塔尔族"; break;				
		case (byte)51: nationStr = "独龙族"; break;					
		case (byte)52: nationStr = "鄂伦春族"; break;					
		case (byte)53: nationStr = "赫哲族"; break;					
		case (byte)54: nationStr = "门巴族"; break;					
		case (byte)55: nationStr = "珞巴族"; break;					
		case (byte)56: nationStr = "基诺族"; break;	
		case (byte)57: nationStr = "少数民族"; break;	
		}
		return nationStr;
	}

}

/*
 * Builds three dialogs for callers to show. Two are loading dialogs that cannot be cancelled, fill
 * the screen and spin an image with loading_animation, and one of them also shows a message. The
 * third is a two-button AlertDialog whose positive button ends the process.
 */
package com.valvalio.hnsp.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.hnsp.R;

/**
 * 公共方法类
 * 
 * 
 */
public class UItool {

	/**
	 * 获取载入中对话框
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent. The dialog_view layout found inside it becomes the dialog
		// content and is sized to fill the screen.
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// The animation starts when the dialog is built, before it is shown.
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// The back key and taps outside do not close it, so the caller must dismiss it.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
	/**
	 * 获取载入中对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createWebloading(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Same setup as the loading dialog, but built from the mask layout and with no text.
		View v = inflater.inflate(R.layout.mask, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	/**
	 * 对话框
	 * 
	 * @param ctx
	 * @param info
	 *            信息
	 * @return AlertDialog
	 */
	public static AlertDialog dialog(final Context ctx, String[] info) {
		// info holds the title, message, positive label and negative label at indexes 0 to 3. An
		// array with fewer than four items throws ArrayIndexOutOfBoundsException.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(info[1]);
		builder.setTitle(info[0]);

		builder.setPositiveButton(info[2],
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Ends the whole process with status 0, not only the dialog.
						System.exit(0);

					}
				});

		builder.setNegativeButton(info[3],
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button only closes the dialog.
						dialog.dismiss();

					}
				});

		// Returned unshown, so the caller must call show.
		return builder.create();
	}
}

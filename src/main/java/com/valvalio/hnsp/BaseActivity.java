/*
 * Extends the Cordova activity with its own view tree: a FrameLayout stacks the web-view root, a
 * loading overlay and a modal message mask, in that order, so each later layer draws above the
 * earlier ones. init builds the web view with a custom client and clears the cache. createViews
 * builds the three layers and keeps them in the public fields maskview, maskview2 and tv for
 * subclasses. showdialog fills the mask and stores a callback, which the mask's close button
 * answers, so it needs createViews to have set maskview2 first.
 */
package com.valvalio.hnsp;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.hnsp.tools.UItool;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.LOG;
import org.apache.cordova.LinearLayoutSoftKeyboardDetect;

public class BaseActivity extends CordovaActivity {

	Dialog loaddialog;
	public View mainroot;
	public TextView tv;
	public View maskview;
	public View maskview2;
	/**
	 * Callback from the latest showdialog call; each call replaces it, and the close button
	 * reports success(1) to whichever one is stored.
	 */
	public CallbackContext cbc;

	@Override
	public void init() {
		loaddialog = UItool.createWebloading(this);
		// Reuses a web view that already exists instead of creating a second one.
		appView = appView != null ? appView : makeWebView();
		
		CordovaWebViewClient c = new ExtendCordovaWebViewClient(this, appView);
		super.init(appView, c, null);
		super.clearCache();
	}

	@Override
	protected void createViews() {
		LOG.d(TAG, "CordovaActivity.createViews() By over");
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		root = new LinearLayoutSoftKeyboardDetect(this, width, height);
		
		root.setOrientation(LinearLayout.VERTICAL);

		// The root gets weight 0 and the web view weight 1, so inside the vertical root the web
		// view takes all the remaining space.
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.0));
		// Add the view to the hierarchy
		appView.setId(100);
		appView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.0));

		// The web view starts hidden, so the loading overlay added later is what the user sees
		// first.
		appView.setVisibility(View.INVISIBLE);

		// A view can have only one parent, and addView throws if appView is still attached
		// elsewhere, so it is detached first.
		ViewParent parent = appView.getParent();
		if (parent != null && parent != root) {
			LOG.d(TAG, "removing appView from existing parent");
			ViewGroup parentViewGroup = (ViewGroup) parent;
			parentViewGroup.removeView(appView);
		}
		root.addView(appView);

		mainroot = appView;

		// Children stack in the order they are added: root at the bottom, then the loading
		// overlay, then the mask on top.
		FrameLayout fm = new FrameLayout(this);
		fm.addView(root);
		setContentView(fm);

		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.rootframe, null);
		tv = (TextView) v.findViewById(R.id.loadingtext);
		tv.setText("载入中...");
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		fm.addView(v);

		maskview = v;

		int backgroundColor = preferences.getInteger("BackgroundColor", Color.WHITE);
		// Background of activity:
		root.setBackgroundColor(backgroundColor);

		LayoutInflater inflater2 = LayoutInflater.from(this);
		View v2 = inflater2.inflate(R.layout.mask, null);
		
		fm.addView(v2);
		
		maskview2 = v2;
		// Swallow all touches while the dialog mask is shown
		v2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes every touch, so nothing underneath reacts while the mask
				// is visible.
				return true;
			}
		});
		Button close = (Button) v2.findViewById(R.id.closemask);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				maskview2.setVisibility(View.INVISIBLE);
				// cbc is null if showdialog was never called, so the mask just hides without
				// reporting.
				if(cbc!=null)cbc.success(1);
			}
		});
	}
	
	public void showdialog(String d,String t,CallbackContext c){
		maskview2.setVisibility(View.VISIBLE);
		TextView title = (TextView)maskview2.findViewById(R.id.masktitle);
		title.setText(t);
		TextView s = (TextView)maskview2.findViewById(R.id.masktext);
		// Each pipe becomes a line break, so "a|b" shows as two lines.
		s.setText(d.replace("|", "\n"));
		cbc=c;
	}

}

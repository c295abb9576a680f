/*
 * Plain holder that pairs a label and a bitmap logo with the click listener to run for it.
 */
package com.belnebex.smartswitch.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的logo */
public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap logo;
}

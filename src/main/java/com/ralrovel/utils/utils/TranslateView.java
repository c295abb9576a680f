/*
 * Plays a one-second translation on a View with an OvershootInterpolator, so the motion passes its
 * target and then settles back. The first method takes float deltas and an AnimationListener for
 * start and end events; the second takes int deltas and has no listener.
 */
package com.ralrovel.utils.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画变换工具
 */
public class TranslateView {
	
	/**
	 * 使传递过来的View动画单次移动，移动之后就会停留在终点处
	 */

	public static void slideviewAndStopThere(View view, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, Animation.AnimationListener l) {
		// These four-argument deltas are pixel offsets from the view's own laid-out position.
		TranslateAnimation mHiddenAction = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		mHiddenAction.setInterpolator(new OvershootInterpolator());
		mHiddenAction.setDuration(1000);
		mHiddenAction.setStartOffset(0);
		mHiddenAction.setAnimationListener(l);// 设置监听函数
		view.startAnimation(mHiddenAction);
	}
	public static void slideviewAndComeBack(View view, int fromXDelta, int toXDelta,
			int fromYDelta, int toYDelta){
		TranslateAnimation mHiddenAction = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		mHiddenAction.setInterpolator(new OvershootInterpolator());
		mHiddenAction.setDuration(1000);
		mHiddenAction.setStartOffset(0);
		view.startAnimation(mHiddenAction);
	}
}

/*
 * Drives the guide flow with synthetic touch input. swipeLeft sends one fast leftward gesture
 * through dispatchTouchEvent, so ViewFlow's intercept, fling and snap code runs as on a device.
 * Looper time is then advanced until the snap and window shift finish. The test checks the
 * selected position after each swipe before pressing the last page's button.
 */
package com.belnebex.smartswitch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.ui.account.LoginActivity;
import com.belnebex.smartswitch.ui.account.RegisterActivity;
import com.ralrovel.utils.view.ViewFlow;

import org.junit.Test;

import java.time.Duration;

/**
 * 引导页：左滑翻过引导图，最后一页的按钮进入注册页，注册页的"已有帐号"进入登录页
 */
public class GuideActivityTest extends AppTestBase {

	/** 在 ViewFlow 上从右向左快速滑动一次 */
	private static void swipeLeft(ViewFlow flow) {
		long t = SystemClock.uptimeMillis();
		int w = flow.getWidth();
		// The gesture starts at 90% of the width and moves 20% every 10 ms down to 10%. For
		// example, width 480 moves 384 px in 50 ms, far above the snap velocity.
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 10, 0));
		for (int i = 1; i <= 4; i++) {
			flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.2f), 10, 0));
		}
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.1f, 10, 0));
		// Two seconds of looper time let the frame-by-frame snap finish and the window shift
		// commit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void guidePagesThroughToRegisterThenLogin() {
		GuideActivity guide = next(startApp(), GuideActivity.class);
		ViewFlow flow = guide.findViewById(R.id.viewflow);
		assertEquals(3, flow.getAdapter().getCount());
		for (int page = 1; page <= 2; page++) {
			swipeLeft(flow);
			assertEquals(page, flow.getSelectedItemPosition());
		}
		// After two swipes the selected view is the third page, which holds the button.
		flow.getSelectedView().findViewById(R.id.button).performClick();
		RegisterActivity register = next(guide, RegisterActivity.class);
		assertTrue(guide.isFinishing());
		register.findViewById(R.id.textView_already_register).performClick();
		next(register, LoginActivity.class);
	}
}

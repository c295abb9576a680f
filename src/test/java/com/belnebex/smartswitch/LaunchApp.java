/*
 * A manual run that starts the backend server on the default port and launches the start screen.
 * It then polls up to 500 times, each time 100 ms of looper time plus 10 ms of real sleep, for the
 * next screen it opens. That screen is built and its class and title are printed. The server stops
 * in finally even if a step throws.
 */
package com.belnebex.smartswitch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belnebex.backend.BackendServer;
import com.belnebex.smartswitch.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * 在宿主 Robolectric 中启动应用：从启动页 StartActivity 开始(后台替身在本机)，报告到达的页面。
 * 运行: mvn -B test -Dtest=LaunchApp (不属于测试集)
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		BackendServer server = BackendServer.start(18153);
		try {
			Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
			System.out.println("屏幕: " + activity.getClass().getSimpleName());
			Intent next = null;
			for (int i = 0; i < 500 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(activity).getNextStartedActivity();
				Thread.sleep(10);
			}
			// The screen class is loaded by name from the intent's component, so whichever screen
			// the start page chose can be built.
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity reached = Robolectric.buildActivity(screen, next).setup().get();
			System.out.println("到达: " + reached.getClass().getSimpleName() + " (" + reached.getTitle() + ")");
		} finally {
			server.stop();
		}
	}
}

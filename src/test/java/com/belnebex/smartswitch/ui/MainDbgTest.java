package com.belnebex.smartswitch.ui;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.receive.XGMessageReceiver;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainDbgTest extends AppTestBase {
	@Test
	public void dbg() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("DBG receivers " + shadowOf(app).getRegisteredReceivers().size());
		for (Object w : shadowOf(app).getRegisteredReceivers()) System.out.println("DBG " + w);
		ComponentName c = new ComponentName(app, XGMessageReceiver.class);
		System.out.println("DBG state " + app.getPackageManager().getComponentEnabledSetting(c));
		System.out.println("DBG info " + app.getPackageManager().getReceiverInfo(c, PackageManager.MATCH_DISABLED_COMPONENTS).enabled);
	}
}

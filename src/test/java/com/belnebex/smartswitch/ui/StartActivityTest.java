/*
 * Checks where the start screen leads and the bundled city data. The app is started twice within
 * one test, so the first start's guide must leave state behind that sends the second start to
 * login.
 */
package com.belnebex.smartswitch.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.database.OperateCityDatabase;
import com.belnebex.smartswitch.entity.Entity_Location;
import com.belnebex.smartswitch.ui.account.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * 开始页面：首次打开进入引导页，以后进入登录页
 */
public class StartActivityTest extends AppTestBase {

	/**
	 * Passes only if the activity launched next by the started app is exactly the expected class.
	 */
	private void openAndWait(Class<?> expected) {
		assertEquals(expected.getName(), shadowOf(startApp()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstOpeningGuidesThenLaterOpeningsLogIn() {
		openAndWait(GuideActivity.class);
		openAndWait(LoginActivity.class);
	}

	@Test
	public void firstRunDataGivesTheCityList() {
		List<Entity_Location> cities = new OperateCityDatabase().getLocationFromPid(RuntimeEnvironment.getApplication(), 440000, OperateCityDatabase.CITY);
		assertEquals(2, cities.size());
		assertEquals("广州市", cities.get(0).name);
	}
}

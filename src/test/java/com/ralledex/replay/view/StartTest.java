package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppRun.startServers();
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	@Test
	public void launcherReachesMainScreenWithSevenSections() throws Exception {
		MainActivity main = AppRun.startMain();
		ActionBar bar = main.getActionBar();
		assertEquals(7, bar.getTabCount());
		assertEquals("Vietnam", bar.getTabAt(0).getText());
		assertEquals("Highlights", bar.getTabAt(6).getText());
	}
}

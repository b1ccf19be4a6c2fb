package de.brirevik;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test class that starts each test from a fresh app process (see AppHost.freshProcess). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void freshProcessFirst() throws Exception {
		AppHost.freshProcess();
	}

	@After
	public void freshProcessAfter() throws Exception {
		AppHost.freshProcess();
	}
}

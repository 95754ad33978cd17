package com.evteria.FileExpress;

import com.evteria.FileExpress.control.IpMsgEngine;
import com.evteria.FileExpress.ui.UiManager;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test is a new start of the app's process: Robolectric gives it a new application, and the
 * singletons the app keeps for its process are dropped here (the engine's sockets closed).
 */
public abstract class FreshProcess {

	@Before
	public void newProcess() {
		IpMsgEngine engine = ReflectionHelpers.getStaticField(IpMsgEngine.class, "handle");
		if (engine != null)
			engine.close();
		ReflectionHelpers.setStaticField(IpMsgEngine.class, "handle", null);
		ReflectionHelpers.setStaticField(UiManager.class, "instance", null);
	}
}

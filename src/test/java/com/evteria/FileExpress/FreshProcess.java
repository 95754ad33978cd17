package com.evteria.FileExpress;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.FileExpress.control.IpMsgEngine;
import com.evteria.FileExpress.ui.UiManager;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test is a new start of the app's process: Robolectric gives it a new application, and the
 * singletons the app keeps for its process are dropped here (the engine's sockets closed). The
 * helpers below are the ones the tests share.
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

	/** Runs the main looper until done holds, for 10 s at most, while other threads work. */
	protected static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Adds every view of the type under root, root included, to found. */
	protected static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root))
			found.add(type.cast(root));
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			find(((ViewGroup) root).getChildAt(i), type, found);
		return found;
	}
}

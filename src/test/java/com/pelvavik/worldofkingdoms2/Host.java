package com.pelvavik.worldofkingdoms2;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.Session;

import game.NativeGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, for the run and the tests: a new process starts Main, the way Android does.
 */
final class Host
{
	/**
	 * Starts Main through create, start and resume in a new process: no active Facebook session, nothing received
	 * by the game yet, and the installed package signed, as a real install always is.
	 */
	static ActivityController<Main> start()
	{
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
		Session.setActiveSession(null);
		NativeGame.calls.clear();
		return Robolectric.buildActivity(Main.class).setup();
	}

	/**
	 * Runs what is queued on the main thread.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}

package com.pelvavik.worldofkingdoms2;

import android.content.Intent;
import android.net.ConnectivityManager;

import game.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric, the host, runs Main as Android would, and this prints what happened. Run it with
 * `mvn test -Dtest=RunMain`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunMain
{
	@Test
	public void run()
	{
		ActivityController<Main> kController = Host.start();
		Main kMain = kController.get();
		System.out.println("Main created, started and resumed; its native library loaded");
		System.out.println("system UI flags after create: 0x" + Integer.toHexString(kMain.getWindow().getDecorView().getSystemUiVisibility()));

		kController.windowFocusChanged(true);
		System.out.println("system UI flags after focus: 0x" + Integer.toHexString(kMain.getWindow().getDecorView().getSystemUiVisibility()));

		// The system tells registered receivers the state of the network.
		kMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		System.out.println("the game's stand-in received: " + NativeGame.calls);

		kController.pause().stop().destroy();
		System.out.println("Main paused, stopped and destroyed");
	}
}

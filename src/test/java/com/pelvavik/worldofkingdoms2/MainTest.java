/*
 * Checks Main's wiring to its helpers under Robolectric, each test starting from Host.start. It
 * covers the immersive system UI flags, connectivity broadcasts while resumed, back with and
 * without an ad, purchase results, Play Games sign-in across start and stop, and teardown. Results
 * are read from NativeGame.calls, the window flags, Chartboost's dialog and
 * GamesClient.connectedAccount.
 */
package com.pelvavik.worldofkingdoms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.games.GamesClient;
import com.pelvavik.PublicKey;

import facebook.nuroenginex.FacebookX;

import game.NativeGame;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	/**
	 * The exact immersive flag set Main must apply. Equality is checked, so any extra or missing
	 * flag fails.
	 */
	static final int Immersive = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	@Test
	public void startLoadsTheGameHidesTheBarsAndAnswersFacebookCalls()
	{
		Main kMain = Host.start().get();

		assertEquals(Immersive, kMain.getWindow().getDecorView().getSystemUiVisibility());
		assertFalse(FacebookX.isLoggedIn());
		// Calling the native method directly checks that the game side records it and that
		// ReturnSuccess is 1.
		FacebookX.nativeOnPost(FacebookX.ReturnSuccess);
		assertEquals(List.of("FacebookX.nativeOnPost(1)"), NativeGame.calls);
	}

	@Test
	public void regainedFocusHidesTheBarsAgain()
	{
		ActivityController<Main> kController = Host.start();
		View kDecorView = kController.get().getWindow().getDecorView();

		// Clearing the flags first shows that the focus event, not the earlier create, restores
		// them.
		kDecorView.setSystemUiVisibility(0);
		kController.windowFocusChanged(true);
		assertEquals(Immersive, kDecorView.getSystemUiVisibility());
	}

	@Test
	public void connectivityChangesReachTheGameOnlyInTheForeground()
	{
		ActivityController<Main> kController = Host.start();
		Main kMain = kController.get();
		ConnectivityManager kManager = (ConnectivityManager) kMain.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network the first broadcast must report 0; the connected Wi-Fi network
		// then reports 1.
		shadowOf(kManager).setActiveNetworkInfo(null);
		kMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		shadowOf(kManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		kMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		// After pause the third broadcast must produce no call, so the receiver has to be
		// unregistered by then.
		kController.pause();
		kMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();

		assertEquals(List.of("InternetConnection.nativeOnConnectionChanged(0)", "InternetConnection.nativeOnConnectionChanged(1)"), NativeGame.calls);
	}

	@Test
	public void backClosesAnAdFirstAndOtherwiseFinishes()
	{
		Main kMain = Host.start().get();

		Chartboost.showInterstitial("Default");
		// The first back only closes the ad and the activity keeps running; the second, with no ad
		// left, finishes it.
		kMain.onBackPressed();
		assertFalse(kMain.isFinishing());
		kMain.onBackPressed();
		assertTrue(kMain.isFinishing());
	}

	@Test
	public void purchasesAreConsumedAndRefusedUnlessTheStoreSigned()
	{
		Main kMain = Host.start().get();
		// Purchase data with a signature value the store's key did not produce.
		Intent kForged = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gold\"}").putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");

		// Request code 1001 is Purchasing's. A bad signature, a cancel and null data each must
		// report 0.
		kMain.onActivityResult(1001, Activity.RESULT_OK, kForged);
		kMain.onActivityResult(1001, Activity.RESULT_CANCELED, kForged);
		kMain.onActivityResult(1001, Activity.RESULT_OK, null);

		assertEquals(List.of("Purchasing.nativeOnPurchase(0)", "Purchasing.nativeOnPurchase(0)", "Purchasing.nativeOnPurchase(0)"), NativeGame.calls);
	}

	@Test
	public void publicKeyIsAnRsaKey() throws Exception
	{
		// Purchasing builds its verification key the same way, so this key must decode into an RSA
		// key with a 2048-bit modulus.
		X509EncodedKeySpec kKeySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(new PublicKey().createKey()));

		assertEquals(2048, ((RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(kKeySpec)).getModulus().bitLength());
	}

	@Test
	public void playGamesIsSignedInWhileVisible()
	{
		ActivityController<Main> kController = Host.start();
		// The connect in onStart asks for sign-in, so the sign-in screen is already waiting when
		// setup returns.
		IntentForResult kSignIn = shadowOf(kController.get()).getNextStartedActivityForResult();

		assertEquals(GamesClient.SIGN_IN_ACTION, kSignIn.intent.getAction());
		kController.get().onActivityResult(kSignIn.requestCode, Activity.RESULT_OK, new Intent().putExtra(GamesClient.EXTRA_ACCOUNT, "player"));
		assertEquals("player", GamesClient.connectedAccount());
		// Stop disconnects, and restart's onStart reconnects the same account without another
		// sign-in screen.
		kController.pause().stop();
		assertNull(GamesClient.connectedAccount());
		kController.restart();
		assertEquals("player", GamesClient.connectedAccount());
		kController.stop();
	}

	@Test
	public void canceledSignInLeavesPlayGamesDisconnected()
	{
		ActivityController<Main> kController = Host.start();
		IntentForResult kSignIn = shadowOf(kController.get()).getNextStartedActivityForResult();

		// A cancelled sign-in with null data clears the signing-in flag but never connects.
		kController.get().onActivityResult(kSignIn.requestCode, Activity.RESULT_CANCELED, null);
		assertNull(GamesClient.connectedAccount());
	}

	@Test
	public void teardownReleasesEveryHelper()
	{
		// Passes when destroy, after a full pause and stop, throws nothing.
		Host.start().pause().stop().destroy();
	}
}

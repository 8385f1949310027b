/*
 * Drives the Facebook flows through Main under Robolectric. The test plays the login screen and
 * the friend picker and clicks the dialogs. It then checks what FacebookX reports and the ordered
 * native callbacks in NativeGame.calls, where 1 means success and 0 means refused or cancelled.
 * Each test starts Main through Host, which clears the active session and the recorded calls, and
 * @After closes it.
 */
package com.pelvavik.worldofkingdoms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.facebook.Session;

import facebook.nuroenginex.FacebookX;
import facebook.nuroenginex.PickFriendsActivity;

import game.NativeGame;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	/**
	 * The account the login screen returns has user id 7 and two friends, ids 11 and 22, which the
	 * invite test later picks.
	 */
	static final String Account = "{\"id\":\"7\",\"name\":\"Ann Lee\",\"username\":\"ann\",\"email\":\"ann@example.com\","
			+ "\"friends\":[{\"id\":\"11\",\"name\":\"Bo\"},{\"id\":\"22\",\"name\":\"Cy\"}]}";

	private ActivityController<Main> m_kController;

	/**
	 * Initializes Facebook with application id "123" and the email flag, then idles so the work
	 * queued during startup finishes before the test acts.
	 */
	private Main start(String kEmailPermission)
	{
		m_kController = Host.start();
		FacebookX.initializeFacebook("123", kEmailPermission);
		Host.idle();
		return m_kController.get();
	}

	/** Plays the login screen that the session started: the account signs in, or the user cancels. */
	private void answerLogin(int nResultCode)
	{
		Main kMain = m_kController.get();
		IntentForResult kLogin = shadowOf(kMain).getNextStartedActivityForResult();

		assertEquals(Session.LOGIN_ACTION, kLogin.intent.getAction());
		// The result goes through Main, which must route it to the session. The account and token
		// are attached even to a cancelled result, so only the result code decides.
		kMain.onActivityResult(kLogin.requestCode, nResultCode, new Intent().putExtra(Session.EXTRA_USER, Account).putExtra(Session.EXTRA_ACCESS_TOKEN, "token-7"));
	}

	private void login()
	{
		FacebookX.login();
		Host.idle();
		answerLogin(Activity.RESULT_OK);
	}

	private static void clickDialog(int nButton)
	{
		// Idles after the click so the dialog's callbacks reach the game before the test asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(nButton).performClick();
		Host.idle();
	}

	@After
	public void closeMain()
	{
		m_kController.close();
	}

	@Test
	public void loginFetchesTheUserOnResumeAndLogoutEndsTheSession()
	{
		start("1");
		login();
		assertTrue(FacebookX.isLoggedIn());
		assertEquals("token-7", FacebookX.accesstoken());
		// The user's fields are asserted only after pause, resume and idle, the point at which the
		// test expects the me request to have answered.
		m_kController.pause().resume();
		Host.idle();
		assertEquals(List.of("7", "ann", "Ann Lee", "ann@example.com"), List.of(FacebookX.userId(), FacebookX.userName(), FacebookX.userDisplayName(), FacebookX.email()));

		FacebookX.logout();
		Host.idle();
		assertFalse(FacebookX.isLoggedIn());
		// After logout the token reads as an empty string, while the user fields read null.
		assertEquals("", FacebookX.accesstoken());
		assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(FacebookX.userId(), FacebookX.userName(), FacebookX.userDisplayName(), FacebookX.email()));
		assertEquals(List.of("FacebookX.nativeOnLogin(1)", "FacebookX.nativeOnLogout(1)"), NativeGame.calls);
	}

	@Test
	public void aNewMainRestoresTheCachedSession()
	{
		start("1");
		login();
		m_kController.close();

		// Closing Main keeps the SharedPreferences cache. The new Main must open the session from
		// that cache and report login 1 with no login screen answered.
		start("1");
		assertTrue(FacebookX.isLoggedIn());
		assertEquals("7", FacebookX.userId());
		assertEquals(List.of("FacebookX.nativeOnLogin(1)"), NativeGame.calls);
	}

	@Test
	public void inviteLogsInPicksFriendsAndSendsTheRequest()
	{
		Main kMain = start("1");
		FacebookX.inviteFriends("Join me");
		Host.idle();
		// Inviting while logged out starts the login screen first, and the picker follows only
		// after it succeeds.
		answerLogin(Activity.RESULT_OK);

		IntentForResult kPick = shadowOf(kMain).getNextStartedActivityForResult();
		assertEquals(PickFriendsActivity.class.getName(), kPick.intent.getComponent().getClassName());
		// The picker is built from the very intent Main started, so the parameters Main put there
		// reach the fragment.
		PickFriendsActivity kPicker = Robolectric.buildActivity(PickFriendsActivity.class, kPick.intent).setup().get();
		Host.idle();
		ListView kFriends = kPicker.findViewById(android.R.id.list);
		// The two rows are the friends 11 and 22 from Account.
		assertEquals(2, kFriends.getCount());
		kFriends.setItemChecked(0, true);
		kFriends.setItemChecked(1, true);
		kPicker.findViewById(android.R.id.button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(kPicker).getResultCode());

		// Back from the picker as Android 10 and later do it: start, then the result, then resume.
		m_kController.pause().stop().restart();
		kMain.onActivityResult(kPick.requestCode, Activity.RESULT_OK, shadowOf(kPicker).getResultIntent());
		m_kController.resume();
		AlertDialog kDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(kDialog.isShowing());
		// The confirmation dialog must name both picked ids, as "11,22".
		assertTrue(shadowOf(kDialog).getMessage().toString().contains("to: 11,22"));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("FacebookX.nativeOnLogin(1)", "FacebookX.nativeOnInvite(1)"), NativeGame.calls);
	}

	@Test
	public void postShowsTheFeedDialogAgainAfterStopAndSends()
	{
		start("1");
		login();
		FacebookX.postMessage("Name", "Caption", "Description", "http://localhost/p.png", "http://localhost/");
		Host.idle();
		AlertDialog kDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(kDialog.isShowing());

		// Stopping hides the feed dialog, and Main must show it again once the activity comes
		// back.
		m_kController.pause().stop();
		assertFalse(kDialog.isShowing());
		m_kController.restart().resume();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("FacebookX.nativeOnLogin(1)", "FacebookX.nativeOnPost(1)"), NativeGame.calls);
	}

	@Test
	public void loginWhileLoggedInAndLogoutWhileLoggedOutGiveZero()
	{
		start("1");
		FacebookX.logout();
		login();
		// A second login while logged in reports 0 at once, with no login screen to answer.
		FacebookX.login();
		Host.idle();
		assertEquals(List.of("FacebookX.nativeOnLogout(0)", "FacebookX.nativeOnLogin(1)", "FacebookX.nativeOnLogin(0)"), NativeGame.calls);
	}

	@Test
	public void canceledLoginPickerAndDialogGiveZero()
	{
		Main kMain = start("1");
		FacebookX.inviteFriends("Join me");
		Host.idle();
		answerLogin(Activity.RESULT_CANCELED);
		assertEquals(List.of("FacebookX.nativeOnLogin(0)", "FacebookX.nativeOnInvite(0)"), NativeGame.calls);

		login();
		FacebookX.inviteFriends("Join me");
		Host.idle();
		// A cancelled picker, with null data, reports invite 0 without showing a dialog.
		kMain.onActivityResult(shadowOf(kMain).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		FacebookX.postMessage("Name", "Caption", "Description", "http://localhost/p.png", "http://localhost/");
		Host.idle();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(List.of("FacebookX.nativeOnLogin(0)", "FacebookX.nativeOnInvite(0)", "FacebookX.nativeOnLogin(1)", "FacebookX.nativeOnInvite(0)", "FacebookX.nativeOnPost(0)"), NativeGame.calls);
	}

	@Test
	public void withoutEmailPermissionTheEmailStaysUnknown()
	{
		// With "0" the email is not requested, so the session drops "email" from the user and
		// FacebookX reports it as null.
		start("0");
		login();
		m_kController.pause().resume();
		Host.idle();
		assertEquals("7", FacebookX.userId());
		assertNull(FacebookX.email());
	}

	@Test
	public void callsBeforeInitializeDoNothing()
	{
		// Main is started without initializeFacebook, so none of the four calls may reach the game
		// or open a dialog.
		m_kController = Host.start();
		FacebookX.login();
		FacebookX.logout();
		FacebookX.inviteFriends("Join me");
		FacebookX.postMessage("Name", "Caption", "Description", "http://localhost/p.png", "http://localhost/");
		Host.idle();
		assertEquals(List.of(), NativeGame.calls);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

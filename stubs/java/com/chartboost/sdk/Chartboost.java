package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Plain stand-in for the Chartboost ad SDK: no ad network. An ad is a plain dialog on the activity, shown
 * only when a test's own call to showInterstitial asks for one.
 */
public final class Chartboost
{
	private static Activity		ms_kActivity	= null;
	private static AlertDialog	ms_kAd			= null;

	public static void onCreate(Activity kActivity)
	{
		ms_kActivity = kActivity;
	}

	public static void showInterstitial(String kLocation)
	{
		ms_kAd = new AlertDialog.Builder(ms_kActivity).setMessage("Ad: " + kLocation).show();
	}

	/**
	 * Closes an ad on screen: true when there was one.
	 */
	public static boolean onBackPressed()
	{
		if(ms_kAd == null || !ms_kAd.isShowing())
		{
			return false;
		}

		ms_kAd.dismiss();
		ms_kAd = null;
		return true;
	}

	public static void onStop(Activity kActivity)
	{
	}

	public static void onDestroy(Activity kActivity)
	{
		if(ms_kAd != null)
		{
			ms_kAd.dismiss();
		}

		ms_kAd			= null;
		ms_kActivity	= null;
	}
}

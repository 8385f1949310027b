package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's lifecycle helper: its callback hears every change of a session's state
 * from onCreate to onDestroy, and activity results go to the active session. The session keeps its own
 * state in its cache, so pause, resume and saving have nothing to do here.
 */
public class UiLifecycleHelper
{
	private final Session.StatusCallback	m_kCallback;

	public UiLifecycleHelper(Activity kActivity, Session.StatusCallback kCallback)
	{
		m_kCallback = kCallback;
	}

	public void onCreate(Bundle kSavedInstanceState)
	{
		Session.Callbacks.add(m_kCallback);
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onSaveInstanceState(Bundle kOutState)
	{
	}

	public void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		Session kSession = Session.getActiveSession();

		if(kSession != null)
		{
			kSession.onActivityResult(nRequestCode, nResultCode, kData);
		}
	}

	public void onDestroy()
	{
		Session.Callbacks.remove(m_kCallback);
	}
}

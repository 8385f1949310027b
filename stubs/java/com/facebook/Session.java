package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's session: no Facebook server is reached. openForRead starts a login screen
 * (LOGIN_ACTION) for a result; that screen, played by a run or a test, returns the account that signed in: its
 * Graph user as JSON ("id", "name", "username", "email", "friends") in EXTRA_USER and its token in
 * EXTRA_ACCESS_TOKEN. An opened session is cached in the SharedPreferences of its application id.
 */
public class Session
{
	public static final String		LOGIN_ACTION			= "com.facebook.LOGIN";
	public static final String		EXTRA_PERMISSIONS		= "permissions";
	public static final String		EXTRA_USER				= "user";
	public static final String		EXTRA_ACCESS_TOKEN		= "access_token";
	public static final int			LOGIN_REQUEST_CODE		= 7001;

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	/** The callbacks of the UiLifecycleHelpers: they hear every change of state. */
	static final List<StatusCallback>	Callbacks			= new ArrayList<StatusCallback>();
	private static Session				ms_kActiveSession	= null;

	private final Context		m_kContext;
	private final String		m_kApplicationId;
	private SessionState		m_eState				= SessionState.CREATED;
	private List<String>		m_kPermissions			= null;
	private String				m_kAccessToken			= null;
	JSONObject					m_kUser					= null;

	private Session(Context kContext, String kApplicationId)
	{
		m_kContext			= kContext;
		m_kApplicationId	= kApplicationId;
	}

	public static Session getActiveSession()
	{
		return ms_kActiveSession;
	}

	public static void setActiveSession(Session kSession)
	{
		ms_kActiveSession = kSession;
	}

	/**
	 * Opens the session cached for Settings' application id, without UI, and makes it active; null if none.
	 */
	public static Session openActiveSessionFromCache(Context kContext)
	{
		SharedPreferences kCache = cache(kContext, Settings.ms_kApplicationId);

		if(!kCache.contains(EXTRA_USER))
		{
			return null;
		}

		Session kSession = new Session(kContext, Settings.ms_kApplicationId);
		setActiveSession(kSession);
		kSession.open(kCache.getString(EXTRA_ACCESS_TOKEN, null), kCache.getString(EXTRA_USER, null));
		return kSession;
	}

	public void openForRead(OpenRequest kRequest)
	{
		m_kPermissions = kRequest.m_kPermissions;
		setState(SessionState.OPENING);

		Intent kLogin = new Intent(LOGIN_ACTION).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(m_kPermissions));
		kRequest.m_kActivity.startActivityForResult(kLogin, LOGIN_REQUEST_CODE);
	}

	/**
	 * Takes the login screen's result: RESULT_OK with an account opens the session, anything else fails it.
	 */
	public boolean onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		if(nRequestCode != LOGIN_REQUEST_CODE || m_eState != SessionState.OPENING)
		{
			return false;
		}

		if(nResultCode == Activity.RESULT_OK && kData != null)
		{
			open(kData.getStringExtra(EXTRA_ACCESS_TOKEN), kData.getStringExtra(EXTRA_USER));

			if(isOpened())
			{
				cache(m_kContext, m_kApplicationId).edit().putString(EXTRA_ACCESS_TOKEN, m_kAccessToken).putString(EXTRA_USER, m_kUser.toString()).apply();
			}
		}
		else
		{
			setState(SessionState.CLOSED_LOGIN_FAILED);
		}

		return true;
	}

	private void open(String kAccessToken, String kUser)
	{
		try
		{
			m_kUser = new JSONObject(kUser);
		}
		catch(JSONException | NullPointerException e)
		{
			setState(SessionState.CLOSED_LOGIN_FAILED);
			return;
		}

		// The email is granted only when it was asked for.
		if(m_kPermissions != null && !m_kPermissions.contains("email"))
		{
			m_kUser.remove("email");
		}

		m_kAccessToken = kAccessToken;
		setState(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation()
	{
		cache(m_kContext, m_kApplicationId).edit().clear().apply();
		m_kAccessToken	= null;
		m_kUser			= null;
		setState(SessionState.CLOSED);
	}

	public SessionState getState()
	{
		return m_eState;
	}

	public boolean isOpened()
	{
		return m_eState.isOpened();
	}

	public boolean isClosed()
	{
		return m_eState.isClosed();
	}

	public String getAccessToken()
	{
		return m_kAccessToken;
	}

	private void setState(SessionState eState)
	{
		m_eState = eState;

		for(StatusCallback kCallback : new ArrayList<StatusCallback>(Callbacks))
		{
			kCallback.call(this, eState, null);
		}
	}

	private static SharedPreferences cache(Context kContext, String kApplicationId)
	{
		return kContext.getSharedPreferences("com.facebook.Session." + kApplicationId, Context.MODE_PRIVATE);
	}

	public static class Builder
	{
		private final Context	m_kContext;
		private String			m_kApplicationId;

		public Builder(Context kContext)
		{
			m_kContext = kContext;
		}

		public Builder setApplicationId(String kApplicationId)
		{
			m_kApplicationId = kApplicationId;
			return this;
		}

		public Session build()
		{
			return new Session(m_kContext, m_kApplicationId);
		}
	}

	public static class OpenRequest
	{
		private final Activity	m_kActivity;
		private List<String>	m_kPermissions		= Collections.emptyList();

		public OpenRequest(Activity kActivity)
		{
			m_kActivity = kActivity;
		}

		public OpenRequest setPermissions(List<String> kPermissions)
		{
			m_kPermissions = kPermissions;
			return this;
		}
	}
}

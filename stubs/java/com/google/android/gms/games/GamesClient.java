package com.google.android.gms.games;

import android.content.Intent;

/**
 * Plain stand-in for the Play Games client: no Play Games service. Connecting needs an account; without one
 * the client asks for the sign-in screen (SIGN_IN_ACTION), which a run or a test plays: its result carries
 * the account that signed in, in EXTRA_ACCOUNT.
 */
public class GamesClient
{
	public static final String		SIGN_IN_ACTION		= "com.google.android.gms.games.SIGN_IN";
	public static final String		EXTRA_ACCOUNT		= "authAccount";

	public interface SignInListener
	{
		void onSignInRequired(Intent kSignInIntent);
	}

	/** The account of the client that is connected, or null: what Play Games would show as the current player. */
	private static String			ms_kConnectedAccount	= null;

	private final SignInListener	m_kListener;
	private String					m_kAccount				= null;

	public GamesClient(SignInListener kListener)
	{
		m_kListener = kListener;
	}

	public void connect()
	{
		if(m_kAccount == null)
		{
			m_kListener.onSignInRequired(new Intent(SIGN_IN_ACTION));
		}
		else
		{
			ms_kConnectedAccount = m_kAccount;
		}
	}

	public void disconnect()
	{
		if(m_kAccount != null && m_kAccount.equals(ms_kConnectedAccount))
		{
			ms_kConnectedAccount = null;
		}
	}

	/**
	 * Takes the account from the sign-in screen's result.
	 */
	public void setAccount(Intent kSignInResult)
	{
		m_kAccount = kSignInResult == null ? null : kSignInResult.getStringExtra(EXTRA_ACCOUNT);
	}

	public static String connectedAccount()
	{
		return ms_kConnectedAccount;
	}
}

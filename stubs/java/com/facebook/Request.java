package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK's Graph request "me": it answers with the account of the session.
 */
public class Request
{
	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private final Session				m_kSession;
	private final GraphUserCallback		m_kCallback;

	private Request(Session kSession, GraphUserCallback kCallback)
	{
		m_kSession	= kSession;
		m_kCallback	= kCallback;
	}

	public static Request newMeRequest(Session kSession, GraphUserCallback kCallback)
	{
		return new Request(kSession, kCallback);
	}

	/**
	 * Answers later on the main thread, with no user when the session is not open.
	 */
	public void executeAsync()
	{
		final GraphUser kUser = (m_kSession != null && m_kSession.isOpened()) ? new GraphUser(m_kSession.m_kUser) : null;

		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				m_kCallback.onCompleted(kUser, new Response());
			}
		});
	}
}

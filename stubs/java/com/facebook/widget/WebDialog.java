/*
 * Cancel gives an empty Bundle and a plain FacebookException, where the SDK gives null values and
 * a FacebookOperationCanceledException; the builders here ignore their Session.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's web dialog: no web page, but a plain dialog that shows the action and its
 * parameters. Send completes with the action and the parameters that were sent; Cancel completes with an error.
 */
public class WebDialog extends AlertDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context kContext, final String kAction, final Bundle kParameters, final OnCompleteListener kListener)
	{
		super(kContext);

		StringBuilder kText = new StringBuilder();

		for(String kKey : kParameters.keySet())
		{
			kText.append(kKey).append(": ").append(kParameters.get(kKey)).append('\n');
		}

		setTitle(kAction);
		setMessage(kText);
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "Send", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface kDialog, int nWhich)
			{
				Bundle kValues = new Bundle(kParameters);
				kValues.putString("action", kAction);
				kListener.onComplete(kValues, null);
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface kDialog, int nWhich)
			{
				kListener.onComplete(new Bundle(), new FacebookException("Canceled by the user"));
			}
		});
	}

	public static class Builder
	{
		private final Context		m_kContext;
		private final String		m_kAction;
		private final Bundle		m_kParameters;
		private OnCompleteListener	m_kListener;

		protected Builder(Context kContext, String kAction, Bundle kParameters)
		{
			m_kContext		= kContext;
			m_kAction		= kAction;
			m_kParameters	= kParameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener kListener)
		{
			m_kListener = kListener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(m_kContext, m_kAction, m_kParameters, m_kListener);
		}
	}

	public static class RequestsDialogBuilder extends Builder
	{
		public RequestsDialogBuilder(Context kContext, Session kSession, Bundle kParameters)
		{
			super(kContext, "apprequests", kParameters);
		}
	}

	public static class FeedDialogBuilder extends Builder
	{
		public FeedDialogBuilder(Context kContext, Session kSession, Bundle kParameters)
		{
			super(kContext, "feed", kParameters);
		}
	}
}

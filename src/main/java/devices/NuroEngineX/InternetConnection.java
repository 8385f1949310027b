/*
 * Reports connectivity to the native game. register listens for CONNECTIVITY_ACTION broadcasts,
 * each of which sends 1 or 0 through nativeOnConnectionChanged, and unregister stops them. Calls
 * pair register with unregister, and destroy comes last because it drops both references.
 */
package devices.NuroEngineX;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the game whether the device is connected each time connectivity changes, while registered.
 */
public class InternetConnection
{
	private Activity 			m_kActivity;
	private BroadcastReceiver	m_kReceiver;

	public static 	native 	void 	nativeOnConnectionChanged(final int bConnected);

	public InternetConnection(Activity kActivity)
	{
		m_kActivity = kActivity;
		m_kReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context kContext, Intent kIntent)
			{
				ConnectivityManager kManager = (ConnectivityManager) kContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo kNetwork = kManager.getActiveNetworkInfo();

				// A missing active network counts as disconnected: null gives 0, as does a network
				// that is known but not connected.
				nativeOnConnectionChanged(kNetwork != null && kNetwork.isConnected() ? 1 : 0);
			}
		};
	}

	public void register()
	{
		m_kActivity.registerReceiver(m_kReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister()
	{
		// Android throws IllegalArgumentException when the receiver is not currently registered,
		// so this must follow a matching register.
		m_kActivity.unregisterReceiver(m_kReceiver);
	}

	public void destroy()
	{
		m_kActivity = null;
		m_kReceiver = null;
	}
}

package GameCenter.NuroEngineX;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;

/**
 * Keeps the player signed in to Play Games while the activity is visible.
 */
public class GameCenter
{
	private static final 	int 		SignInRequestCode 		= 9001;

	private Activity		m_kActivity;
	private GamesClient		m_kClient;
	// True while the sign-in screen is open, so that onStart does not open it a second time.
	private boolean			m_bSigningIn					= false;

	public GameCenter(Activity kActivity)
	{
		m_kActivity = kActivity;
		m_kClient = new GamesClient(new GamesClient.SignInListener()
		{
			@Override
			public void onSignInRequired(Intent kSignInIntent)
			{
				m_bSigningIn = true;
				m_kActivity.startActivityForResult(kSignInIntent, SignInRequestCode);
			}
		});
	}

	public void onStart()
	{
		if(!m_bSigningIn)
		{
			m_kClient.connect();
		}
	}

	public void onStop()
	{
		m_kClient.disconnect();
	}

	public void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		if(nRequestCode == SignInRequestCode)
		{
			m_bSigningIn = false;

			if(nResultCode == Activity.RESULT_OK)
			{
				m_kClient.setAccount(kData);
				m_kClient.connect();
			}
		}
	}
}

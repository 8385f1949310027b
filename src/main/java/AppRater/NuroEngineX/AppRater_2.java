package AppRater.NuroEngineX;

import android.app.Activity;

public class AppRater_2
{
	private Activity	m_kActivity;

	public AppRater_2(Activity kActivity)
	{
		m_kActivity = kActivity;
	}
}

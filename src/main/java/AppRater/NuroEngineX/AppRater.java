/*
 * Keeps the activity given to its constructor and has no other members.
 */
package AppRater.NuroEngineX;

import android.app.Activity;

public class AppRater
{
	private Activity	m_kActivity;

	public AppRater(Activity kActivity)
	{
		m_kActivity = kActivity;
	}
}

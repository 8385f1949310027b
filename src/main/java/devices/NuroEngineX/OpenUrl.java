/*
 * Holds the activity passed to its constructor and has no methods.
 */
package devices.NuroEngineX;

import android.app.Activity;

public class OpenUrl
{
	private Activity	m_kActivity;

	public OpenUrl(Activity kActivity)
	{
		m_kActivity = kActivity;
	}
}

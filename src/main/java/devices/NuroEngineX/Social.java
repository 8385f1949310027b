/*
 * Holds the activity passed to its constructor and has no methods.
 */
package devices.NuroEngineX;

import android.app.Activity;

public class Social
{
	private Activity	m_kActivity;

	public Social(Activity kActivity)
	{
		m_kActivity = kActivity;
	}
}

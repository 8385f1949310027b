/*
 * Holds the activity passed to its constructor until destroy drops that reference.
 */
package devices.NuroEngineX;

import android.app.Activity;

public class PopUp
{
	private Activity	m_kActivity;

	public PopUp(Activity kActivity)
	{
		m_kActivity = kActivity;
	}

	public void destroy()
	{
		m_kActivity = null;
	}
}

/*
 * Holds the activity passed to its constructor and has no other members.
 */
package base.NuroEngineX;

import android.app.Activity;

public class BundleDirectory
{
	private Activity	m_kActivity;

	public BundleDirectory(Activity kActivity)
	{
		m_kActivity = kActivity;
	}
}

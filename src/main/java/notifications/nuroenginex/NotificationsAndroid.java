/*
 * Stores the activity, an icon resource id and an activity class from its constructor, and has no
 * other members.
 */
package notifications.nuroenginex;

import android.app.Activity;

public class NotificationsAndroid
{
	private Activity	m_kActivity;
	private int			m_nIconId;
	private Class<?>	m_kActivityClass;

	public NotificationsAndroid(Activity kActivity, int nIconId, Class<?> kActivityClass)
	{
		m_kActivity			= kActivity;
		m_nIconId			= nIconId;
		m_kActivityClass	= kActivityClass;
	}
}

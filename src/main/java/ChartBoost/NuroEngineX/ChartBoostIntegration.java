package ChartBoost.NuroEngineX;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class ChartBoostIntegration
{
	private Activity	m_kActivity;

	public ChartBoostIntegration(Activity kActivity)
	{
		m_kActivity = kActivity;
		Chartboost.onCreate(m_kActivity);
	}

	public void onStop()
	{
		Chartboost.onStop(m_kActivity);
	}

	public void onDestroy()
	{
		Chartboost.onDestroy(m_kActivity);
		m_kActivity = null;
	}

	/**
	 * True when an ad was on screen and the SDK closed it.
	 */
	public boolean onBackPressed()
	{
		return Chartboost.onBackPressed();
	}
}

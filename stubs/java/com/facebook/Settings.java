package com.facebook;

/**
 * Stand-in for the Facebook SDK's settings: the application id whose cached session is opened.
 */
public final class Settings
{
	static String	ms_kApplicationId	= null;

	public static void setApplicationId(String kApplicationId)
	{
		ms_kApplicationId = kApplicationId;
	}
}

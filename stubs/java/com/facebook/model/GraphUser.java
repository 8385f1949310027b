package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph user: a view of its JSON object.
 */
public class GraphUser
{
	private final JSONObject	m_kObject;

	public GraphUser(JSONObject kObject)
	{
		m_kObject = kObject;
	}

	public String getId()
	{
		return m_kObject.optString("id", null);
	}

	public String getName()
	{
		return m_kObject.optString("name", null);
	}

	public String getUsername()
	{
		return m_kObject.optString("username", null);
	}

	public JSONObject getInnerJSONObject()
	{
		return m_kObject;
	}
}

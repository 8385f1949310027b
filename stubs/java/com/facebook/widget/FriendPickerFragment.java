/*
 * Builds the view in code and fills it from one asynchronous me request; each friend goes into
 * m_kFriends and the rows at the same index, so checked positions map back to users.
 */
package com.facebook.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Stand-in for the Facebook SDK's friend picker: the friends of the signed-in account (its Graph user's
 * "friends", each with "id" and "name") as checkable rows (android.R.id.list), and a Done button
 * (android.R.id.button1) that reports the selection.
 */
public class FriendPickerFragment extends Fragment
{
	public static final String	USER_ID_BUNDLE_KEY			= "com.facebook.widget.FriendPickerFragment.UserId";
	public static final String	MULTI_SELECT_BUNDLE_KEY		= "com.facebook.widget.FriendPickerFragment.MultiSelect";
	public static final String	SHOW_TITLE_BAR_BUNDLE_KEY	= "com.facebook.widget.FriendPickerFragment.ShowTitleBar";

	public interface OnDoneButtonClickedListener
	{
		void onDoneButtonClicked(Fragment fragment);
	}

	private final List<GraphUser>		m_kFriends		= new ArrayList<GraphUser>();
	private OnDoneButtonClickedListener	m_kListener;
	private ListView					m_kList;

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener kListener)
	{
		m_kListener = kListener;
	}

	@Override
	public View onCreateView(LayoutInflater kInflater, ViewGroup kContainer, Bundle kSavedInstanceState)
	{
		final Bundle kArguments = getArguments();
		LinearLayout kLayout = new LinearLayout(getActivity());
		kLayout.setOrientation(LinearLayout.VERTICAL);

		// An absent key reads as false here, so the title is hidden by default, unlike the SDK,
		// which shows its title bar by default.
		if(kArguments.getBoolean(SHOW_TITLE_BAR_BUNDLE_KEY))
		{
			TextView kTitle = new TextView(getActivity());
			kTitle.setText("Pick Friends");
			kLayout.addView(kTitle);
		}

		Button kDone = new Button(getActivity());
		kDone.setId(android.R.id.button1);
		kDone.setText("Done");
		kDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View kView)
			{
				m_kListener.onDoneButtonClicked(FriendPickerFragment.this);
			}
		});
		kLayout.addView(kDone);

		final ArrayAdapter<String> kRows = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice);
		m_kList = new ListView(getActivity());
		m_kList.setId(android.R.id.list);
		m_kList.setChoiceMode(kArguments.getBoolean(MULTI_SELECT_BUNDLE_KEY) ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		m_kList.setAdapter(kRows);
		kLayout.addView(m_kList);

		// A null user id means the signed-in user; the friends of no other user can be read here.
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback()
		{
			@Override
			public void onCompleted(GraphUser kUser, Response kResponse)
			{
				String kUserId = kArguments.getString(USER_ID_BUNDLE_KEY);

				if(kUser != null && (kUserId == null || kUserId.equals(kUser.getId())))
				{
					JSONArray kFriends = kUser.getInnerJSONObject().optJSONArray("friends");

					for(int i = 0; kFriends != null && i < kFriends.length(); i++)
					{
						GraphUser kFriend = new GraphUser(kFriends.optJSONObject(i));
						m_kFriends.add(kFriend);
						kRows.add(kFriend.getName());
					}
				}
			}
		}).executeAsync();

		return kLayout;
	}

	public List<GraphUser> getSelection()
	{
		List<GraphUser> kSelection = new ArrayList<GraphUser>();
		SparseBooleanArray kChecked = m_kList.getCheckedItemPositions();

		for(int i = 0; i < m_kFriends.size(); i++)
		{
			if(kChecked.get(i))
			{
				kSelection.add(m_kFriends.get(i));
			}
		}

		return kSelection;
	}
}

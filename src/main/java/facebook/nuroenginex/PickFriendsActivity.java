/*
 * Hosts a FriendPickerFragment under FacebookX.FriendPickerFragmentId. populateParameters writes
 * the user id, multi-select and title-bar flags into the launching intent, and onCreate passes all
 * of that intent's extras to a new picker as its arguments. Done collects the selected users' ids
 * and returns them as the activity result.
 */
package facebook.nuroenginex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;

import java.util.ArrayList;

/**
 * Shows the friend picker and finishes with the ids of the selected friends in "SelectedFriends". Back
 * finishes it with RESULT_CANCELED.
 */
public class PickFriendsActivity extends Activity
{
	/**
	 * Must be applied to the intent that starts this activity, because onCreate reads its settings
	 * only from getIntent().
	 */
	public static void populateParameters(Intent kIntent, String kUserId, boolean bMultiSelect, boolean bShowTitleBar)
	{
		kIntent.putExtra(FriendPickerFragment.USER_ID_BUNDLE_KEY, kUserId);
		kIntent.putExtra(FriendPickerFragment.MULTI_SELECT_BUNDLE_KEY, bMultiSelect);
		kIntent.putExtra(FriendPickerFragment.SHOW_TITLE_BAR_BUNDLE_KEY, bShowTitleBar);
	}

	@Override
	protected void onCreate(Bundle kSavedInstanceState)
	{
		super.onCreate(kSavedInstanceState);
		setContentView(FacebookX.FriendPickerActivityId);

		// After a restart the fragment manager has already restored the picker.
		FriendPickerFragment kPicker = (FriendPickerFragment) getFragmentManager().findFragmentById(FacebookX.FriendPickerFragmentId);

		if(kPicker == null)
		{
			kPicker = new FriendPickerFragment();
			kPicker.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(FacebookX.FriendPickerFragmentId, kPicker).commit();
		}

		// The listener is set on a restored picker as well, so it calls setResult and finish on
		// this activity instance.
		kPicker.setOnDoneButtonClickedListener(new FriendPickerFragment.OnDoneButtonClickedListener()
		{
			@Override
			public void onDoneButtonClicked(Fragment kFragment)
			{
				// An empty selection still finishes with RESULT_OK and an empty list.
				ArrayList<String> kSelectedFriends = new ArrayList<String>();

				for(GraphUser kUser : ((FriendPickerFragment) kFragment).getSelection())
				{
					kSelectedFriends.add(kUser.getId());
				}

				setResult(RESULT_OK, new Intent().putStringArrayListExtra("SelectedFriends", kSelectedFriends));
				finish();
			}
		});
	}
}

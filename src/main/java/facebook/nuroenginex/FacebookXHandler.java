/*
 * Carries out the social actions posted as messages, one at a time on its looper, and keeps the
 * state that spans several callbacks. INITIALIZE must come first: it stores the app id that every
 * other action checks, and it creates the lifecycle helper whose session callback reports login
 * and logout and then calls showState to resume any pending invite or post. An invite passes
 * through the friend picker activity, its result in onActivityResult, and a dialog shown from
 * onStart or onResume, while a post goes straight to the dialog. Either one ends in result, which
 * reports to native code and resets the action and the state.
 */
package facebook.nuroenginex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FacebookXHandler extends Handler
{
	/**
	 * Request code that marks the friend picker's result in onActivityResult; other codes go to
	 * the lifecycle helper.
	 */
	private static final 	int 		PickFriendsActivityCode 					= 4;
	
	private 	UiLifecycleHelper 	m_kUiLifecycleHelper;
	
	public	static 	final 	short		INITIALIZE				= 1;
	public	static 	final 	short		LOGIN					= 2;
	public	static 	final 	short		LOGOUT					= 3;
	public	static 	final 	short		INVITE_FRIENDS			= 4;
	public	static 	final 	short		POST_MESSAGE			= 5;
	public	static 	final 	short		POST_IMAGE				= 6;
	public	static 	final 	short		POST_VIDEO				= 7;

	/**
	 * showState acts only on the two ShouldShow states, so the Shows states keep a repeated
	 * session callback from opening the picker or dialog a second time.
	 */
	enum State
	{
		None,
		ShouldShowFriendPicker,
		ShowsFriendPicker,
		ShouldShowDialog,
		ShouldShowDialogAfterFriendPicker,
		ShowsDialog
	};

	private Activity 			m_kActivity						= null;
	private Bundle				m_kSavedInstanceState			= null;
	private String				m_kAppId						= null;
	private WebDialog			m_kDialog						= null;
	/**
	 * Holds null, "apprequests", "feed" or "", and selects both the dialog builder and the native
	 * callback in result.
	 */
	private String				m_kAction						= null;
	private Bundle				m_kDialogParams					= null;
	private	String				m_kUserName						= null;
	private String    			m_kUserId 						= null;
	private String    			m_kUserDisplayName				= null;
	private String				m_kEmail						= null;
	private boolean				m_bEmailPermission				= false;
	private State				m_eState						= State.None;
	
	public FacebookXHandler(Activity kMainActivity, Bundle kSavedInstanceState)
	{
		m_kActivity 				= kMainActivity;
		m_kSavedInstanceState		= kSavedInstanceState;
	}

	public void onDestroy()
	{
		if(m_kUiLifecycleHelper != null)
		{
			m_kUiLifecycleHelper.onDestroy();
		}
	}
	
	@Override
	public void handleMessage(Message kMessage)
	{
        super.handleMessage(kMessage);
        
        // Never null, because getData returns an empty Bundle when the sender set none, so absent
        // keys read as null strings.
        Bundle kParameters = kMessage.getData();
        
        switch (kMessage.what)
        {
	        case INITIALIZE:
	        {
	        	m_kAppId 				= kParameters.getString("AppId");
	        	m_bEmailPermission 		= kParameters.getString("EmailPermission").equals("1");
	        	
	        	initialize();
	        	break;
	        }
	        
	        case LOGIN:
	        {
	        	login();
	            break;
	        }
	        
	        case LOGOUT:
	        {
	       		logout();
	            break;
	        }
	        
	        case INVITE_FRIENDS:
	        {
	       		inviteFriends(kParameters);
	            break;
	        }
	        
	        case POST_MESSAGE:
	        {
	       		postMessage(kParameters);
	            break;
	        }
	        
	        case POST_IMAGE:
	        {
	       		postImage(kParameters);
	            break;
	        }
	        
	        case POST_VIDEO:
	        {
	       		postVideo(kParameters);
	            break;
	        }
        }
	}
	
	private void initialize()
	{
		try
	    {
	       PackageInfo kInfo = m_kActivity.getPackageManager().getPackageInfo(m_kActivity.getPackageName(), PackageManager.GET_SIGNATURES);
	       
	       for(Signature kSignature : kInfo.signatures)
	       {
	            MessageDigest kMessageDigest = MessageDigest.getInstance("SHA");
	            kMessageDigest.update(kSignature.toByteArray());
	       }
	    }
		catch (PackageManager.NameNotFoundException e)
	    {
	    }
	    catch (NoSuchAlgorithmException e)
	    {
        }

		m_kUiLifecycleHelper = new UiLifecycleHelper(m_kActivity, new Session.StatusCallback()
		{
            @Override
            public void call(Session session, SessionState state, Exception exception)
            {
            	// Checked before isClosed because a failed login is also a closed state and would
            	// otherwise be reported as a logout. Each branch then calls showState, which
            	// continues or fails any pending invite or post.
            	if(state == SessionState.CLOSED_LOGIN_FAILED)
            	{
            		FacebookX.nativeOnLogin(FacebookX.ReturnError);
            		showState();
            	}
            	else if(session.isOpened())
            	{
            		FacebookX.nativeOnLogin(FacebookX.ReturnSuccess);
            		showState();
            	}
            	else if(session.isClosed())
            	{
            		FacebookX.nativeOnLogout(FacebookX.ReturnSuccess);
            		showState();
            	}
            }
	    });
		
		// Restores from the saved state captured when the handler was constructed.
		m_kUiLifecycleHelper.onCreate(m_kSavedInstanceState);
		
		// The app id is set before the cached session is opened, which reopens a session from a
		// stored token without showing login UI.
		Settings.setApplicationId(m_kAppId);
		Session.openActiveSessionFromCache(m_kActivity);
		
		if(isLoggedIn())
		{
			// The request runs asynchronously, so the profile fields stay null until it completes.
			Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback()
			{
			    @Override
			    public void onCompleted(GraphUser kUser, Response kResponse)
			    {
			    	// The request may fail and deliver no user
			    	if(kUser == null)
			    	{
			    		return;
			    	}
			    	
				    m_kUserId			=	kUser.getId();
				    m_kUserName		    =	kUser.getUsername();
				    m_kUserDisplayName	=	kUser.getName();
				    
				    try
					{
						// getString throws when the profile has no email, for example when the
						// permission was not granted; m_kEmail then keeps its previous value.
						m_kEmail = kUser.getInnerJSONObject().getString("email");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}			    	
			    }
			}).executeAsync();
		}
	}

	private void login()
	{
		if(m_kAppId != null)
		{
			// An already open session is reported as a login error rather than opened again.
			if(isLoggedIn())
			{
				FacebookX.nativeOnLogin(FacebookX.ReturnError);
			}
			else
			{
				Session.Builder kBuilder = new Session.Builder(m_kActivity);
				kBuilder.setApplicationId(m_kAppId);
			
				Session 						kSession;
				Session.OpenRequest 			kRequest;
				List<String> 					kPermissions;
				
				kSession = kBuilder.build();
			
				kRequest = new Session.OpenRequest(m_kActivity);
		
				// Requests the two base permissions, plus email when INITIALIZE received "1".
				kPermissions = Arrays.asList("public_profile","user_friends");
				
				if(m_bEmailPermission)
				{
					kPermissions = Arrays.asList("public_profile","user_friends","email");
				}
				
				kRequest.setPermissions(kPermissions);
		
				// Made active before openForRead, so getActiveSession, used by isLoggedIn and the
				// dialog builders, returns this session.
				Session.setActiveSession(kSession);
				kSession.openForRead(kRequest);
			}
		}
	}
	
	private void logout()
	{
		if(m_kAppId != null)
		{
			if(!isLoggedIn())
			{
				FacebookX.nativeOnLogout(FacebookX.ReturnError);
			}
			else
			{
				// The user's fields are cleared first, so no later user or callback sees them.
				m_kUserId			=	null;
				m_kUserName		    =	null;
				m_kUserDisplayName	=	null;
				m_kEmail			=	null;
				// Closing moves the session to a closed state, and the status callback then
				// reports logout success.
				Session.getActiveSession().closeAndClearTokenInformation();
			}
		}
	}
	
	private void inviteFriends(Bundle kParameters)
	{
		if(m_kAppId != null)
		{
			m_kDialogParams = kParameters;
			// Writes into the caller's Bundle, which becomes the dialog's parameters and later
			// receives the chosen recipients.
			m_kDialogParams.putBoolean("new_style_message", true);

			m_kAction	= "apprequests";
			m_eState	= State.ShouldShowFriendPicker;
			
			// When not logged in, the pending state waits for showState in the session callback; a
			// failed login there reports nativeOnInvite with ReturnError.
			if(!isLoggedIn())
			{
				login();
			}
			else
			{
				showState();
			}
		}
	}
	
	private void postMessage(Bundle kParameters)
	{
		if(m_kAppId != null)
		{
			m_kDialogParams = kParameters;			
			
			m_kAction	= "feed";
			// Skips the friend picker and goes straight to the dialog once a session is open.
			m_eState	= State.ShouldShowDialog;
			
			if(!isLoggedIn())
			{
				login();
			}
			else
			{
				showState();
			}
		}
	}
	
	private void postImage(Bundle kParameters)
	{
		
	}
	
	private void postVideo(Bundle kParameters)
	{
		
	}
	
	private void showState()
	{
		if(m_eState != State.None)
		{
			// A pending action with no open session ends in result with ReturnError, which also
			// clears the state.
			if(!isLoggedIn())
			{
				result(FacebookX.ReturnError);
			}
			else
			{
				if(m_eState == State.ShouldShowFriendPicker)
				{
					showFriendPicker();
				}
				else if(m_eState == State.ShouldShowDialog)
				{
					showDialog();
				}
			}
		}
	}
	
	private void showFriendPicker()
	{
		Intent	kIntent;

		// Set before launching, so another showState call while the picker is open does nothing.
		m_eState = State.ShowsFriendPicker;
		
		kIntent = new Intent(m_kActivity, PickFriendsActivity.class);
		PickFriendsActivity.populateParameters(kIntent, null, true, true);
		
	    m_kActivity.startActivityForResult(kIntent, PickFriendsActivityCode);
	}
	
	private void showDialog()
	{
		m_eState = State.ShowsDialog;

		WebDialog.OnCompleteListener kListener = new WebDialog.OnCompleteListener()
			{
				@Override
			    public void onComplete(Bundle values, FacebookException error)
				{
			        // Success needs both no error and a non-empty result bundle; clearing
			        // m_kDialog afterwards stops onStart from rebuilding it.
			        if (error == null && !values.isEmpty())
			        {
		                result(FacebookX.ReturnSuccess);
			        }
			        else
			        {
		                result(FacebookX.ReturnError);
			        }
			        
			        m_kDialog = null;
			    }
		};
		
		if(m_kAction == "apprequests")
		{
	    	m_kDialog = new WebDialog.RequestsDialogBuilder(m_kActivity, Session.getActiveSession(), m_kDialogParams).setOnCompleteListener(kListener).build();
		}
		else if(m_kAction == "feed")
		{
	    	m_kDialog = new WebDialog.FeedDialogBuilder(m_kActivity, Session.getActiveSession(), m_kDialogParams).setOnCompleteListener(kListener).build();
		}
	    
		// Keeps the status bar hidden while the dialog covers the fullscreen activity.
		m_kDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		m_kDialog.show();
	}
	
	public void onStart()
	{
		// Rebuilds a dialog that onStop dismissed. Also shows the dialog once the friend picker
		// has chosen recipients, where its result arrives before onStart.
		if(m_kDialog != null || m_eState == State.ShouldShowDialogAfterFriendPicker)
		{
			showDialog();
		}
	}
	
	public void onStop()
	{
		// The reference survives the dismissal, so onStart builds a fresh dialog from the same
		// parameters.
		if(m_kDialog != null)
		{
			m_kDialog.dismiss();
		}
	}
	
	public void onPause()
	{
		if (m_kUiLifecycleHelper != null)
        {
            m_kUiLifecycleHelper.onPause();
        }
	}
	
	public void onResume()
	{
		if(m_kUiLifecycleHelper != null)
		{
            m_kUiLifecycleHelper.onResume();
		}

		// Where the friend picker's result arrives after onStart, its dialog is shown here.
		if(m_eState == State.ShouldShowDialogAfterFriendPicker)
		{
			showDialog();
		}

	    // Refreshes the cached profile on every resume while a session is open; the fields change
	    // only when a user arrives.
	    if(isLoggedIn())
		{
		    Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback()
			{
			    @Override
			    public void onCompleted(GraphUser kUser, Response kResponse)
			    {
			    	if(kUser == null)
			    	{
			    		Log.e("NuroEngineX", "FacebookXHandler::onCompleted : User is null!");
			    	}
			    	else
			    	{
					    m_kUserId			=	kUser.getId();
					    m_kUserName		    =	kUser.getUsername();
					    m_kUserDisplayName	=	kUser.getName();

					    try
						{
							m_kEmail = kUser.getInnerJSONObject().getString("email");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
			    	}
			    }
			}).executeAsync();
		}
	}
	
	public void onSaveInstanceState(Bundle kOutState)
	{
		if (m_kUiLifecycleHelper != null)
		{
            m_kUiLifecycleHelper.onSaveInstanceState(kOutState);
        }
    }
    
	public void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
        // Picker results are handled here and never reach the lifecycle helper.
        if(nRequestCode == PickFriendsActivityCode)
        {
        	if(nResultCode != Activity.RESULT_OK)
        	{
        		// Any result other than RESULT_OK ends the invite with
        		// nativeOnInvite(ReturnError).
        		result(FacebookX.ReturnError);
        	}
        	else
        	{
        		// The selected ids are joined into one comma list as the dialog's "to" value; for
        		// example, "11" and "22" give "11,22".
        		m_kDialogParams.putString("to", TextUtils.join(",", kData.getStringArrayListExtra("SelectedFriends")));
        		
        		m_eState = State.ShouldShowDialogAfterFriendPicker;
        		
        	}
        }
        else if(m_kUiLifecycleHelper != null)
		{
        	m_kUiLifecycleHelper.onActivityResult(nRequestCode, nResultCode, kData);
		}
	}
	
	/**
	 * True only for an open active session; a missing or closed session counts as logged out.
	 */
	public boolean isLoggedIn()
	{
		Session kSession = Session.getActiveSession();
		
		return kSession != null && kSession.isOpened();
	}
	
	public void result(int nResult)
	{
		// For example, a completed feed dialog gives nativeOnPost(ReturnSuccess), which is 1; with
		// an empty action neither callback runs, so a repeated call reports nothing.
		if(m_kAction == "apprequests")
		{
			FacebookX.nativeOnInvite(nResult);
		}
		else if(m_kAction == "feed")
		{
			FacebookX.nativeOnPost(nResult);
		}
			
		m_kAction	= "";
		m_eState	= State.None;
	}
	
	public String userId()
	{
		return m_kUserId;
	}
	
	public String userName()
	{
		return m_kUserName;
	}
	
	public String userDisplayName()
	{
		return m_kUserDisplayName;
	}
	
	public String accesstoken()
	{
		Session kSession = Session.getActiveSession();

		// Returns an empty string instead of a token whenever no session is open.
		return (kSession != null && kSession.getState().isOpened()) ? kSession.getAccessToken() : "";
	}
	
	public String email()
	{
		return m_kEmail;
	}
}

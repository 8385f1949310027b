/*
 * Gives native code a static entry point to the Facebook SDK. Each static action packs its
 * arguments into a Bundle and posts a Message to one shared handler, which does the work on the
 * looper of the thread that created it; results come back through the native callbacks as
 * ReturnError or ReturnSuccess. Constructing an instance creates that handler and records the
 * friend picker ids, so construction must come before any static call. The instance methods
 * forward activity lifecycle events to the same handler.
 */
package facebook.nuroenginex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

public class FacebookX
{
	public	static	int						FriendPickerActivityId			= 0;
	public	static	int						FriendPickerFragmentId			= 0;
	public 	final 	static 	int 			ReturnError						= 0;
	public 	final 	static 	int 			ReturnSuccess					= 1;
	/**
	 * Shared by every static and instance method and replaced by each construction; any call
	 * before the first construction dereferences null.
	 */
	private static 			FacebookXHandler 	ms_kFacebookHandler				= null;
	
	public static 	native 	void 	nativeOnLogin(final int	eResult);
	public static 	native 	void 	nativeOnLogout(final int	eResult);
	public static 	native 	void 	nativeOnInvite(final int eResult);
	public static 	native 	void 	nativeOnPost(final int	eResult);
	

	public FacebookX(Activity kActivity, Bundle kSavedInstanceState, int nFriendPickerActivityId, int nFriendPickerFragmentId)
	{
		FacebookX.FriendPickerActivityId	= nFriendPickerActivityId;
		FacebookX.FriendPickerFragmentId	= nFriendPickerFragmentId;
		
	    ms_kFacebookHandler	= new FacebookXHandler(kActivity, kSavedInstanceState);
	}
	
	public void onDestroy()
	{
		ms_kFacebookHandler.onDestroy();
	}
	
	public static void initializeFacebook(final String kAppId, final String kEmailPermission)
	{
		Bundle kArgs = new Bundle(1);
		kArgs.putString("AppId", kAppId);
		// The handler turns on the email permission only when this value is exactly "1".
		kArgs.putString("EmailPermission", kEmailPermission);
		
		sendPreparedMessage(FacebookXHandler.INITIALIZE, kArgs);
	}
	
	public static void login()
	{	
		sendPreparedMessage(FacebookXHandler.LOGIN);
	}
	
	public static void logout()
	{
		sendPreparedMessage(FacebookXHandler.LOGOUT);
	}
	
	/**
	 * Unlike the posted actions, this and the user getters below run on the caller's thread and
	 * read the handler's state directly.
	 */
	public static boolean isLoggedIn()
	{
		return ms_kFacebookHandler.isLoggedIn();
	}
	
	public static void inviteFriends(final String kMessage)
	{	
		Bundle kParameters = new Bundle(1);
	    kParameters.putString("message", kMessage);
		
		sendPreparedMessage(FacebookXHandler.INVITE_FRIENDS, kParameters);	
	}
	
	public static void postMessage(final String	kName, final String kCaption, final String	kDescription, final String	kPictureUrl, final String	kLink)
	{
		Bundle kParameters = new Bundle(1);
		kParameters.putString("name", kName);
		kParameters.putString("caption", kCaption);
		kParameters.putString("description", kDescription);
		kParameters.putString("picture", kPictureUrl);
		kParameters.putString("link", kLink);
		
		sendPreparedMessage(FacebookXHandler.POST_MESSAGE, kParameters);
	}
	
	public static void postImage(final String kMessageUrl)
	{	
		sendPreparedMessage(FacebookXHandler.POST_IMAGE);
	}
	
	public static void postVideo(final String kMessageUrl)
	{	
		sendPreparedMessage(FacebookXHandler.POST_VIDEO);
	}
	
	private static void save()
	{
		
	}
	
	private static void sendPreparedMessage(int nAction)
	{
		// A null bundle still arrives as an empty Bundle, because Message.getData creates one when
		// none was set.
		sendPreparedMessage(nAction, null);
	}
	
	private static void sendPreparedMessage(int nAction, Bundle kData)
	{
		Message kMessage = new Message();
		kMessage.what = nAction;
		kMessage.setData(kData);
	    ms_kFacebookHandler.sendMessage(kMessage);
	}
	
	public void onStart()
	{
		ms_kFacebookHandler.onStart();
	}
	
	public void onStop()
	{
		ms_kFacebookHandler.onStop();
	}
	
	public void onPause()
	{
		ms_kFacebookHandler.onPause();
	}
	
	public void onResume()
	{
		ms_kFacebookHandler.onResume();
	}
	
    public void onSaveInstanceState(Bundle kOutState)
    {
    	ms_kFacebookHandler.onSaveInstanceState(kOutState);
    }
    
	public void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		ms_kFacebookHandler.onActivityResult(nRequestCode, nResultCode, kData);
	}

	/**
	 * Returns the value cached by the last completed profile request, or null before one has
	 * completed or after logout.
	 */
	public static String userId()
	{
		return ms_kFacebookHandler.userId();
	}
	
	public static String userName()
	{
		return ms_kFacebookHandler.userName();
	}
	
	public static String userDisplayName()
	{
		return ms_kFacebookHandler.userDisplayName();
	}
	
	/**
	 * Reads the open active session; an empty string means no session is open.
	 */
	public static String accesstoken()
	{
		return ms_kFacebookHandler.accesstoken();
	}	
	
	public static String email()
	{
		return ms_kFacebookHandler.email();
	}
}

/*
 * Runs as the game's Android activity. Loading the class first loads a native library; onCreate
 * then switches the window to immersive fullscreen and builds one helper object per platform
 * service, keeping each in a field. The remaining lifecycle and input callbacks forward to those
 * helpers, so onCreate must have run before any of them, since every field is null until then.
 * Back presses and activity results are offered to one helper first and reach the rest only when
 * it declines.
 */
package com.pelvavik.worldofkingdoms2;

import AppBase.NuroEngineX.Device;
import AppBase.NuroEngineX.MainActivity;

import AppRater.NuroEngineX.AppRater;

import ChartBoost.NuroEngineX.ChartBoostIntegration;

import GameCenter.NuroEngineX.GameCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import base.NuroEngineX.BundleDirectory;

import devices.NuroEngineX.InternetConnection;
import devices.NuroEngineX.OpenUrl;
import devices.NuroEngineX.PopUp;
import devices.NuroEngineX.Social;

import facebook.nuroenginex.FacebookX;

import inAppPurchase.NuroEngineX.Purchasing;

import notifications.nuroenginex.NotificationsAndroid;

import webRequest.NuroEngineX.WebRequestImplementation;

public class Main extends MainActivity
{
	/**
	 * Tries the release library first and loads the debug one only when that cannot be linked; if
	 * the debug load fails too, its error escapes and the class cannot initialize.
	 */
	static
	{
		try
        {
			System.loadLibrary("Gamerelease");
        }
		catch(UnsatisfiedLinkError e)
		{
			System.loadLibrary("Gamedebug");
		}
	}
	
	private Purchasing 					m_kPurchasing;
	private PopUp 						m_kPopUp;
	private InternetConnection			m_kInternetConnection;
	private WebRequestImplementation	m_kWebRequest;
	private ChartBoostIntegration		m_kChartBoost;
	private OpenUrl						m_kOpenUrl;
	private AppRater					m_kAppRater;
	private Device						m_kDevice;
	private FacebookX					m_kFacebook;
	private NotificationsAndroid		m_kNotificationsAndroid;
	private GameCenter					m_kGameCenter;
	private BundleDirectory				m_kBundleDirectory;
	private Social						m_kSocial;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle kSavedInstanceState)
	{
	    super.onCreate(kSavedInstanceState);
	    
	    // Hides the status and navigation bars with the sticky immersive flags, so a swipe shows
	    // them briefly before they hide again.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    {
	    	View 	kDecorView;
	    	int		nUiOptions;
	    	
	    	kDecorView = getWindow().getDecorView();
	    	nUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    	
	    	kDecorView.setSystemUiVisibility(nUiOptions);
	    }
			
		m_kPurchasing = new Purchasing(this);
		m_kPopUp = new PopUp(this);
		m_kInternetConnection = new InternetConnection(this);
		m_kWebRequest = new WebRequestImplementation();
		m_kChartBoost = new ChartBoostIntegration(this);
		m_kOpenUrl = new OpenUrl(this);
		m_kAppRater = new AppRater(this);
		m_kDevice = new Device();
		// FacebookX stores the two resource ids as static values, and its handler later uses the
		// saved state to restore a session.
		m_kFacebook = new FacebookX(this, kSavedInstanceState, R.layout.pick_friends_activity, R.id.friend_picker_fragment);
		m_kNotificationsAndroid = new NotificationsAndroid(this, R.drawable.icon, Main.class);
		m_kGameCenter = new GameCenter(this);
		m_kBundleDirectory = new BundleDirectory(this);
		m_kSocial = new Social(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		m_kPurchasing.destroy();
		m_kPopUp.destroy();
		m_kInternetConnection.destroy();
		
		m_kChartBoost.onDestroy();
		m_kFacebook.onDestroy();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		m_kFacebook.onStart();
		m_kGameCenter.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		m_kFacebook.onStop();
		m_kChartBoost.onStop();
		m_kGameCenter.onStop();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with register in onResume, so the internet connection helper stays registered only
		// between onResume and onPause.
		m_kInternetConnection.unregister();
		m_kFacebook.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		m_kInternetConnection.register();
		m_kFacebook.onResume();
	}
	
	@Override
	public void onBackPressed() 
	{
		// ChartBoost gets the back press first; a true result means it consumed it, so the
		// activity stays open.
		if(!m_kChartBoost.onBackPressed())
		{
			super.onBackPressed();
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle kOutState)
	{
        // The Facebook helper writes into the bundle before the superclass saves it.
        m_kFacebook.onSaveInstanceState(kOutState);
        super.onSaveInstanceState(kOutState);
    }
	
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		// Purchasing sees every result first and, when it returns true, the result stops there;
		// otherwise the superclass, Facebook and GameCenter each receive it in that order.
		if(!m_kPurchasing.onActivityResult(nRequestCode, nResultCode, kData))
		{
			super.onActivityResult(nRequestCode, nResultCode, kData);

			m_kFacebook.onActivityResult(nRequestCode, nResultCode, kData);	
			m_kGameCenter.onActivityResult(nRequestCode, nResultCode, kData);				
		}
	}
	
    @SuppressLint("NewApi")
    @Override
	public void onWindowFocusChanged(boolean bHasFocus)
    {
        super.onWindowFocusChanged(bHasFocus);

        // Reapplies the same fullscreen flags each time the window regains focus, for example
        // after a dialog has held it.
        if(bHasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
	    	View 	kDecorView;
	    	int		nUiOptions;
        	
        	kDecorView = getWindow().getDecorView();
        	nUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    	
	    	kDecorView.setSystemUiVisibility(nUiOptions);
        }
    }
}

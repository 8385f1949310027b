/*
 * Verifies a purchase screen's result and reports it to the native game through nativeOnPurchase
 * as ReturnSuccess (1) or ReturnError (0). The PublicKey string is Base64-decoded into an X.509
 * RSA key, and INAPP_DATA_SIGNATURE must be a SHA1withRSA signature of INAPP_PURCHASE_DATA's UTF-8
 * bytes. The caller passes every activity result to onActivityResult and handles the result itself
 * when false comes back.
 */
package inAppPurchase.NuroEngineX;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.pelvavik.PublicKey;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks what the store's purchase screen returns against the store's public key for this app.
 */
public class Purchasing
{
	private static final 	int 		PurchaseRequestCode 	= 1001;

	public 	final 	static 	int 		ReturnError				= 0;
	public 	final 	static 	int 		ReturnSuccess			= 1;

	private Activity		m_kActivity;

	public static 	native 	void 	nativeOnPurchase(final int eResult);

	public Purchasing(Activity kActivity)
	{
		m_kActivity = kActivity;
	}

	/**
	 * True when the result is the purchase screen's, which is then consumed here.
	 */
	public boolean onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		if(nRequestCode != PurchaseRequestCode)
		{
			return false;
		}

		// Stays false on cancel, on null data, and when any step below throws, for example on a
		// missing extra or a key that does not parse, so each of those cases reports ReturnError.
		boolean bVerified = false;

		if(nResultCode == Activity.RESULT_OK && kData != null)
		{
			try
			{
				X509EncodedKeySpec kKeySpec = new X509EncodedKeySpec(Base64.decode(new PublicKey().createKey(), Base64.DEFAULT));
				Signature kSignature = Signature.getInstance("SHA1withRSA");

				kSignature.initVerify(KeyFactory.getInstance("RSA").generatePublic(kKeySpec));
				kSignature.update(kData.getStringExtra("INAPP_PURCHASE_DATA").getBytes("UTF-8"));
				bVerified = kSignature.verify(Base64.decode(kData.getStringExtra("INAPP_DATA_SIGNATURE"), Base64.DEFAULT));
			}
			catch(Exception e)
			{
				Log.e("NuroEngineX", "Purchasing::onActivityResult : " + e);
			}
		}

		// Runs for every result with this request code, so the game hears exactly once per
		// purchase screen, verified or not.
		nativeOnPurchase(bVerified ? ReturnSuccess : ReturnError);
		return true;
	}

	public void destroy()
	{
		m_kActivity = null;
	}
}

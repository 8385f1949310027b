/*
 * Builds one key string by joining seven constant fragments in a fixed first-to-seventh order,
 * each fragment returned by its own private method. createKey is the only entry point and returns
 * a new string on each call.
 */
package com.pelvavik;

public class PublicKey
{
	public String createKey()
	{
		String				kPublicKey;
		
		kPublicKey = "";
		
		// These seven appends must keep the fragment numbering, since any swap yields a different
		// key string.
		kPublicKey += firstKeyPart();
		kPublicKey += secondKeyPart();
		kPublicKey += thirdKeyPart();
		kPublicKey += fourthKeyPart();
		kPublicKey += fifthKeyPart();
		kPublicKey += sixthKeyPart();
		kPublicKey += seventhKeyPart();
		
		return kPublicKey;
	}
	
	private String firstKeyPart()
	{
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuMuzemLMDHV70AGf";
	}
	
	private String secondKeyPart()
	{
		return "UTghIFO2HiU/VvrPqFZkNgxMB5LCjb6vuacyL0zCNVKQF0qgmUEoMF0XrZyl";
	}
	
	private String thirdKeyPart()
	{
		return "fC6mJDdpl+Te5zq+qJIq6TOj5ksEO5anABnd00zy/NBTwNiM1KYQZVh6+4m+";
	}
	
	private String fourthKeyPart()
	{
		return "N3vz2g/Cui/k1h5ou9yX7h1nWBNxpqLLUBFkTCqKTuL+r+I6YTfYJixBdYGq";
	}
	
	private String fifthKeyPart()
	{
		return "qN2bpyLfDs41ahKzMTqFBGrpBF+tliy2FBq+Vp5HkICant8rOOlawm1iFaUv";
	}
	
	private String sixthKeyPart()
	{
		return "DZqRBILyQM7JtQiwQ7LFZbrvQJckEmmXYX0C5o/I6C3goOh2L8lFbFeIQuTp";
	}
	
	private String seventhKeyPart()
	{
		return "55yF/Md6yBLnSwXKZeNcNZLSeQIDAQAB";
	}
}

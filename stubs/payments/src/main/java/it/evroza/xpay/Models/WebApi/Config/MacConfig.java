// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Models.WebApi.Config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Holds the merchant's secret key and signs request strings with it (SHA-1 of the string followed by
 * the key, as lower-case hex).
 */
public class MacConfig
{
	private final String secretKey;

	public MacConfig(String secretKey)
	{
		this.secretKey = secretKey;
	}

	public String calculateMac(String macString) throws UnsupportedEncodingException
	{
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((macString + secretKey).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

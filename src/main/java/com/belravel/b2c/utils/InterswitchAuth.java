/*
 * Produces the parts of a signed request: an authorization header built from the Base64 client id,
 * and a signature over the method, encoded URL, timestamp, a fresh nonce and the client
 * credentials. computeSignature stores the nonce in shared static state, so getNonce has to be
 * called after it to return the nonce used in that signature.
 */
package com.belravel.b2c.utils;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;

import org.apache.commons.codec.binary.Hex;

public class InterswitchAuth
{
	static String nonce = "";
	static String clientId = "YOUR_CLIENT_ID";
	static String clientSecret = "YOUR_CLIENT_SECRET";

	public static String terminalId = "YOUR_TERMINAL_ID";

	public static String getAuthorizationHeader()
	{
		return "InterswitchAuth " + base64Encode(clientId);
	}

	public static String base64Encode(String value)
	{
		// URL_SAFE with NO_WRAP gives one line with no line breaks, using '-' and '_' in place of
		// '+' and '/'.
		return new String(Base64.encode(value.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
	}

	public static String getNonce()
	{
		// Returns an empty string until computeSignature has run once.
		return nonce;
	}

	public static String randomString(int length)
	{
		String possible = "abcdefghijklmnopqrstuvwxyz0123456789";

		StringBuilder sb = new StringBuilder(length);

		SecureRandom rnd = new SecureRandom();

		for (int i = 0; i < length; i++)
		{
			sb.append(possible.charAt(rnd.nextInt(possible.length())));
		}

		return sb.toString();
	}

	public static String computeSignature(String httpMethod, String resourceUrl, String timestamp)
	{
		String signatureCipher = "";
		try
		{
			// Each call replaces the shared nonce with 32 random lowercase letters or digits.
			nonce = randomString(32);

			String baseStringToBeSigned = httpMethod + "&" + Uri.encode(resourceUrl) + "&" + timestamp + "&" + nonce + "&" + clientId + "&" + clientSecret;

			String strSHA1 = Sha1Utils.sha1(baseStringToBeSigned);

			Log.e("strSHA1", strSHA1);

			// Hex-decode the SHA-1 digest into raw bytes
			byte[] binaryData = Hex.decodeHex(strSHA1.toCharArray());

			signatureCipher = new String(Base64.encode(binaryData, Base64.NO_WRAP));

			System.out.println("signature " + signatureCipher);
		}
		catch (Exception exception)
		{
			Log.e("QuickTeller:", exception.toString());
		}
		// If any step throws, for example when the digest is not valid hex, the empty initial
		// value is returned.
		return signatureCipher;
	}
}

package com.selrenor.featureregistration;

import com.selrenor.i18n.ApplicationMessages;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Encodes and decodes the byte arrays of license keys for KeyBuilder. init() loads the crypto
 * provider that the key format runs on. This build holds no key material, so every array is
 * refused with the reason in the error buffer, and a node without a valid key stays unlicensed.
 */
public class Keys {

	/**
	 * Registers the BouncyCastle provider unless it is registered already.
	 * @return true when the provider is registered afterwards
	 */
	public static boolean init() {
		if (null == Security.getProvider(BouncyCastleProvider.PROVIDER_NAME))
			Security.addProvider(new BouncyCastleProvider());
		return null != Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
	}

	//Returns the decoded array, or null with the reason in error.
	public byte[] decodeArray(byte[] encoded, StringBuffer error) {
		return refuse(error);
	}

	//Returns the encoded array, or null with the reason in error.
	public byte[] encodeArray(byte[] decoded, StringBuffer error) {
		return refuse(error);
	}

	private byte[] refuse(StringBuffer error) {
		error.setLength(0);
		error.append(ApplicationMessages.getString("Keys.noKeyMaterial"));
		return null;
	}
}

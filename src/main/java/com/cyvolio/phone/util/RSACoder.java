/*
 * Checks an MD5withRSA signature over raw bytes against a Base64 X.509 public key.
 */
package com.cyvolio.phone.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSACoder {

	private static final String KEY_ALGORITHM = "RSA";

	private static final String SIGNATURE_ALGORITHM = "MD5withRSA";

	/**
	 * 校验数字签名
	 * @param data 签名的数据
	 * @param publicKey X.509 公钥，Base64
	 * @param sign 签名，Base64
	 */
	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
		// A malformed key throws from here; every failure propagates, since the method declares
		// Exception.
		PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(key);
		signature.update(data);
		// False when the data or the signature differ from what was signed.
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}
}

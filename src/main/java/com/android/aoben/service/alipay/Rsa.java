/*
 * Signs text with a PKCS8 private key and checks signatures with an X509 public key, both given as
 * base64 strings; ResultChecker uses doCheck on payment results. Both methods log and swallow
 * every failure, answering null or false instead of throwing.
 */
package com.android.aoben.service.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import android.util.Base64;
import android.util.Log;

/**
 * RSA签名与验签 (SHA1withRSA, UTF-8, base64).
 */
public class Rsa {
	private static final String TAG = "--Rsa--";
	private static final String SIGN_ALGORITHMS = "SHA1withRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Signs content with a PKCS8 base64 private key; null when the key is not usable.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(
					keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// Signer and checker hash the same UTF-8 bytes; another charset would make non-ASCII
			// text fail to verify.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the base64 signature on one line, with no line breaks inside.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "sign failed: " + e);
		}
		return null;
	}

	/**
	 * Checks a base64 sign of content with an X509 base64 public key.
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(
					publicKey, Base64.DEFAULT));
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(
					keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// A malformed base64 sign throws and ends in false, the same as a wrong one.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "check failed: " + e);
		}
		return false;
	}
}

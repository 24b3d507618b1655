/*
 * Decrypts a Base64 string with DES in ECB mode and PKCS5 padding under the key in KEY, then reads
 * the plain bytes as UTF-8. Bad Base64, bad padding or a wrong key all come out as
 * IllegalStateException, with the cause kept.
 */
package com.dorvenex.unionbank.services.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the service credentials that the settings hold DES-encrypted and Base64-encoded.
 */
public class DesEncryptor {

	private static final byte[] KEY = "Dvx!Wl8k".getBytes(StandardCharsets.US_ASCII);

	public String decrypt(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("The value can not be decrypted", e);
		}
	}
}

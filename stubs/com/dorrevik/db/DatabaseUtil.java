// Stand-in for the channel SDK's body cipher (outside code): AES with a fixed key, as Base64 text.
package com.dorrevik.db;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DatabaseUtil {
	public static String encryptBody(String body) {
		return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, body.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decryptBody(String body) {
		return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec("dorrevik-sdk-key".getBytes(StandardCharsets.UTF_8), "AES"));
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a body of this cipher", e);
		}
	}
}

/*
 * Decrypts text made of Base64-encoded RSA ciphertext chunks, then Base64-decodes the joined
 * plaintext to get the final string. decrypt cuts the input into chunks, and rsaDecryptBlocks
 * decrypts each decoded chunk with an embedded PKCS#8 private key. The results are concatenated in
 * input order. The class keeps no state between calls and cannot be instantiated.
 */
package com.elveza.android.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public final class Base64RsaDecryptor {

	/**
	 * Throwing here also blocks creation through reflection, so the class can only be used through
	 * its static method.
	 */
	private Base64RsaDecryptor() {
		throw new AssertionError();
	}

	private static final String PRIVATE_KEY_BASE64 = "YOUR_RSA_PRIVATE_KEY_BASE64";


	/**
	 * @param cipher 对称加密密钥base64,公钥加密
	 * */

	public static String decrypt(String cipher){
		// Any failure, including a null input, malformed Base64 or a failed decryption, is printed
		// and turned into a null return. Chunks are 172 characters and only the last may be
		// shorter; for example, 400 bytes split as 172, 172 and 56.
		try{
			StringBuffer sb = new StringBuffer();
			byte[] cipher_bytes = cipher.getBytes("utf-8");
			int offSet = 0;
			int block_size = 172;
			while (offSet < cipher_bytes.length) {
				if (cipher_bytes.length - offSet < block_size) {
					block_size = cipher_bytes.length - offSet;
				}
				byte[] temp_bytes = Base64.decode(cipher_bytes, offSet, block_size, Base64.DEFAULT);
				offSet += block_size;
				byte[] byte_base_64 = rsaDecryptBlocks(temp_bytes, PRIVATE_KEY_BASE64);
				sb.append(new String(byte_base_64, "utf-8"));
			}

			// The chunk plaintexts form one Base64 text only after they are joined, so this second
			// decode runs on the whole buffer, not per chunk.
			String decryKey = new String(Base64.decode(sb.toString(), Base64.DEFAULT),"utf-8");

			return decryKey;

		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * The key is decoded and parsed anew on each call, which means once per chunk of decrypt.
	 * Input goes to doFinal in 128-byte slices, each decrypted on its own with PKCS#1 padding and
	 * appended; for example, 300 bytes are handled as 128, 128 and 44.
	 */
	private static byte[] rsaDecryptBlocks(byte[] srcBytes, String privateKeyStr)
			throws Exception {
		byte[] keyBytes = Base64.decode(privateKeyStr, Base64.DEFAULT);
		// 获取私钥对象
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		// RSA解密数据大小有所限制，超过一定大小还应该分块处理
		byte[] decBytes = null;
		int keySize = 128;
		int nSrcLen = srcBytes.length;
		int i = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while (nSrcLen - i * keySize > 0) {
			byte[] subdata = null;
			if (nSrcLen - i * keySize > keySize) {
				subdata = cipher.doFinal(srcBytes, keySize * i, keySize);
			} else {
				subdata = cipher.doFinal(srcBytes, keySize * i, nSrcLen - keySize
						* i);
			}
			outStream.write(subdata, 0, subdata.length);
			i++;
		}
		decBytes = outStream.toByteArray();
		outStream.close();
		return decBytes;
	}
}

/*
 * Supplies the cipher that fingerprint authentication is bound to. Each constructor opens the
 * AndroidKeyStore, and createCryptoObject or createCompatCryptoObject wraps a cipher for the
 * platform or support-library API. Both go through createCipher, which calls loadKey, and loadKey
 * calls createKey when no entry exists under KEY_ALIAS. The key is AES with CBC and PKCS7 padding
 * and requires user authentication, so the cipher cannot be used until a fingerprint match
 * authorizes it. With allowRecreate true, each CryptoObject call first deletes the stored key, so
 * a fresh one is generated.
 */
package com.elveza.android.tradefp.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 *  指纹认证所用密钥的管理
 */
public class FingerprintKeyManager {
	/**
	 * Every method uses this one entry; deleting it makes the next loadKey generate a new key.
	 */
	private final static String	KEY_ALIAS		= "com.elveza.android.tradefp.authentication_key";
	
	private final static String	PROVIDER		= "AndroidKeyStore";
	private final static String	ALGORITHM		= KeyProperties.KEY_ALGORITHM_AES;
	private final static String	BLOCK_MODE		= KeyProperties.BLOCK_MODE_CBC;
	private final static String	PADDING			= KeyProperties.ENCRYPTION_PADDING_PKCS7;
	private final static String	TRANSFORMATION	= ALGORITHM + "/" + BLOCK_MODE + "/" + PADDING;
	
	private final KeyStore		keyStore;

	private boolean allowRecreate = true;
	
	public FingerprintKeyManager() throws Exception {
		this.keyStore = KeyStore.getInstance(PROVIDER);
		// AndroidKeyStore must be loaded, with a null parameter, before its entries can be read; a
		// failure here escapes as an exception, which authenticate2 reports as
		// CODE_KEY_INIT_FAILED.
		this.keyStore.load(null);
	}

	public FingerprintKeyManager(boolean allowKeyRecreate) throws Exception {
		this();
		allowRecreate = allowKeyRecreate;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public FingerprintManagerCompat.CryptoObject createCompatCryptoObject() throws Exception {
		// With recreation allowed, the old key is dropped, so the cipher is always built on a
		// newly generated key.
		if (allowRecreate) {
			// 如果KEY已存在且允许重新创建的话，则先删除
			if (keyStore.isKeyEntry(KEY_ALIAS)) {
				keyStore.deleteEntry(KEY_ALIAS);
			}
		}
		
		Cipher cipher = null;
		try {
			cipher = createCipher();
		} catch (KeyPermanentlyInvalidatedException e) {
			// With recreation off, the invalidation is rethrown as
			// KeyPermanentlyInvalidatedException, which authenticate2 maps to
			// CODE_KEY_INVALIDATED; with it on, createCipher is tried once more and a second
			// invalidation becomes a plain Exception.
			if (allowRecreate) {
				try {
					cipher = createCipher();
				} catch (KeyPermanentlyInvalidatedException e2) {
					throw new Exception("Could not create the cipher for fingerprint authentication.", e);
				}
			} else {
				// error. key is not configured correctly!
				throw new KeyPermanentlyInvalidatedException("Could not create the cipher for fingerprint authentication.", e);
			}
		}
		
		return new FingerprintManagerCompat.CryptoObject(cipher);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public FingerprintManager.CryptoObject createCryptoObject() throws Exception {
		// Same steps as createCompatCryptoObject, with the cipher wrapped for the platform
		// FingerprintManager.
		if (allowRecreate) {
			// 如果KEY已存在且允许重新创建的话，则先删除
			if (keyStore.isKeyEntry(KEY_ALIAS)) {
				keyStore.deleteEntry(KEY_ALIAS);
			}
		}

		Cipher cipher = null;
		try {
			cipher = createCipher();
		} catch (KeyPermanentlyInvalidatedException e) {
			if (allowRecreate) {
				try {
					cipher = createCipher();
				} catch (KeyPermanentlyInvalidatedException e2) {
					throw new Exception("Could not create the cipher for fingerprint authentication.", e);
				}
			} else {
				// error. key is not configured correctly!
				throw new KeyPermanentlyInvalidatedException("Could not create the cipher for fingerprint authentication.", e);
			}
		}

		return new FingerprintManager.CryptoObject(cipher);

	}
	
	@TargetApi(Build.VERSION_CODES.M)
	Cipher createCipherWithRetry(boolean canRetry) throws Exception {
		Key key = loadKey();
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// 需要验证信息来解锁KEY
		// user authentication key
		try {
			cipher.init(Cipher.WRAP_MODE, key);//throws KeyPermanentlyInvalidatedException
		} catch (KeyPermanentlyInvalidatedException e) {
			// the key was permanently invalidated
			keyStore.deleteEntry(KEY_ALIAS);
			// try again, only once
			if (canRetry) {
				cipher = createCipherWithRetry(false);
			} else {
				// error. key is not configured correctly!
				throw new KeyPermanentlyInvalidatedException("Could not create the cipher for fingerprint authentication.", e);
			}
		}
		return cipher;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	Cipher createCipher() throws Exception {
		
		// loadKey generates the key if needed; init throws KeyPermanentlyInvalidatedException when
		// the key has been invalidated, which both CryptoObject methods catch.
		Key key = loadKey();
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// 需要验证信息来解锁KEY
		// user authentication key
		cipher.init(Cipher.WRAP_MODE, key);
		return cipher;
	}
	
	Key loadKey() throws Exception {
		// The key is created lazily, so the first use after a deletion generates it.
		if (!keyStore.isKeyEntry(KEY_ALIAS)) {
			createKey();
		}
		
		Key key = keyStore.getKey(KEY_ALIAS, null);
		
		return key;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	void createKey() throws Exception {
		KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM, PROVIDER);

		// Encrypt and decrypt purposes, CBC with PKCS7, and user authentication required; no
		// validity duration is set, so every use of the key needs its own authentication.
		KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(KEY_ALIAS,
				KeyProperties.PURPOSE_DECRYPT  | KeyProperties.PURPOSE_ENCRYPT ).setBlockModes(BLOCK_MODE).
				setEncryptionPaddings(PADDING).setUserAuthenticationRequired(true).
				build();
		generator.init(spec);
		// key is stored in android Keystore
		generator.generateKey();
	}
}

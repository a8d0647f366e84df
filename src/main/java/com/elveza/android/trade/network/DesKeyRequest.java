/*
 * Builds the key-exchange request. It makes a fresh random DES key, encrypts it with the RSA
 * public key held by the RsaUtils singleton, and packs the ciphertext into a BinaryWriter. The
 * plain key stays in desKey, so getDesKey returns null until buildRequest has run.
 */
package com.elveza.android.trade.network;

import android.text.TextUtils;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.util.HexUtil;
import com.elveza.android.util.helper.Logger2;

public class DesKeyRequest {
	private static final String TAG = "TradeReqDesKey";

	private byte[] desKey;

	public DesKeyRequest() {
	}

	public BinaryWriter buildRequest() {
		// Returns null while no RSA public key has been stored, for example before
		// RsaPublicKeyResp has parsed one.
		if (TextUtils.isEmpty(RsaUtils.getInstance().getRsaPubKey())) {
			return null;
		}
		// Each call makes a new key and replaces the previous one, even if the RSA step below then
		// fails.
		desKey = DesUtils.generateRandomKey();
		byte[] dest = new byte[0];
		try {
			dest = RsaUtils.encryptByPublicKey(desKey, RsaUtils.getInstance().getRsaPubKey());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Logger2.log(TAG, "initDeskey dest=" + HexUtil.bytesToHex(dest));
		BinaryWriter req = new BinaryWriter(ProtocolCodes.CODE_97);
		short len = (short) dest.length;
		req.writeShort(len);
		// The ciphertext goes into a fixed 255-byte field, and bytes after len stay zero. The
		// short written before it tells the reader how many bytes are real.
		byte[] keyBytes = new byte[255];
		System.arraycopy(dest, 0, keyBytes, 0, len);
		req.writeBytes(keyBytes);
		req.writeInt(ProtocolCodes.CODE_100207);
		Logger2.log(TAG, "initDeskey dest LENG=" + len + ">>>>keyBytes="
				+ keyBytes.length);
		return req;
	}

	public byte[] getDesKey() {
		return desKey;
	}
}

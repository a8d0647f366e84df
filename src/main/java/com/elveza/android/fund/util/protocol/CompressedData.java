/*
 * Carries a compressed response body together with the length and crc read just before it.
 */
package com.elveza.android.fund.util.protocol;

public class CompressedData {
	public int uncompressedLength;  
    public int crc;  
    public byte[] compressedData;
}

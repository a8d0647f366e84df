/*
 * Computes an MD5 digest of a string and returns it as lowercase hex. digest resets the four-word
 * state and the bit count, then feeds the string's bytes through update. update buffers input and
 * runs transform on each full 64-byte block. finish pads, appends the bit length and encodes the
 * state into digestBytes. All working data lives in instance fields, so one instance must not run
 * digest on two threads at once; getInstance shares one instance, while hashString builds a fresh
 * one per call.
 */
package com.elveza.util;

public class MD52 {

    static private MD52 instance;

    static private final byte[] PADDING = {};

    private long state[];      // state (ABCD)

    private long count[];      // number of bits, modulo 2^64 (lsb first)

    private byte[] buffer;     // input buffer

    private byte[] digestBytes;  // MD5 digest

    /**
     * Overwritten by every digest call; holds the hex string of the most recent result.
     */
    private String hexDigest;

    /**
     * Returns the shared <code>MD52</code> instance.
     */
    public static synchronized MD52 getInstance() {
        // Creation is synchronized, so concurrent first calls still get one instance; the lock
        // does not cover later digest calls.
        if (instance==null) {
            instance = new MD52();
        }
        return instance;
    }

    /**
     * Returns the MD5 digest of the given string as lowercase hex.
     */
    public String digest(String passwd) {
        // Required because state and count carry over from the previous digest on a reused
        // instance.
        reset();

        // The length passed is the char count, which matches the byte count from getBytes() only
        // when each char encodes to one byte in the platform charset.
        update(passwd.getBytes(), passwd.length());
        finish();

        hexDigest = "";
        // Each byte becomes two hex chars, so the 16 digest bytes give a 32-char string.
        for( int i=0; i<digestBytes.length; i++ ) {
            hexDigest+=toHex(digestBytes[i]);
        }
        return  hexDigest;
    }

    public MD52() {
        state = new long[4];  // state (ABCD)
        count = new long[2];  // number of bits, modulo 2^64 (lsb first)
        buffer = new byte[64]; // input buffer
        digestBytes = new byte[16]; // message digestBytes
        reset();
    }

    private void reset() {
        count[0] = 0;
        count[1] = 0;

        state[0] = 0x67452301; // //state (ABCD)
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476;
    }

    private long funcF(long x, long y, long z) {
        // Takes bits of y where x has a 1 bit and bits of z where x has a 0 bit.
        return (x & y) | ((~x)&z);
    }

    private long funcG(long x, long y, long z) {
        // Takes bits of x where z has a 1 bit and bits of y where z has a 0 bit.
        return (x & z) | (y & (~z));
    }

    private long funcH(long x, long y, long z) {
        return (x ^ y ^z);
    }

    private long funcI(long x, long y, long z) {
        return (y ^ (x | (~z)));
    }

    private long roundF(long a0, long b0, long c0, long d0, long Mj, long s, long ti) {
        int a1=0;
        // The int cast keeps the low 32 bits of the sum, so carries past 2^32 wrap; the shift pair
        // then rotates left by s, with >>> bringing in zeros, so for s=7 bit 31 moves to bit 6.
        a1 = (int) (a0 + funcF(b0, c0, d0) + Mj + ti);
        a1 = (a1 << s) | (a1 >>> (32-s));
        // Adding the long b0 widens the result, so it can exceed 32 bits; the next round's int
        // cast truncates it again.
        return a1 + b0;
    }

    private long roundG(long a0, long b0, long c0, long d0, long Mj, long s, long ti) {
        int a1=0;
        a1 = (int) (a0 + funcG(b0, c0, d0) + Mj + ti);
        a1 = (a1 << s) | (a1 >>> (32-s));
        return a1 + b0;
    }

    private long roundH(long a0, long b0, long c0, long d0, long Mj, long s, long ti) {
        int a1=0;
        a1 = (int) (a0 + funcH(b0, c0, d0) + Mj + ti);
        a1 = (a1 << s) | (a1 >>> (32-s));
        return a1 + b0;
    }

    private long roundI(long a0, long b0, long c0, long d0, long Mj, long s, long ti) {
        int a1=0;
        a1 = (int) (a0 + funcI(b0, c0, d0) + Mj + ti);
        a1 = (a1 << s) | (a1 >>> (32-s));
        return a1 + b0;
    }

    private void update(byte[] input, int iLen) {
        long i;
        int index;
        int partLen;

        byte[] block = new byte[64];
        // count[0] >>> 3 is the number of bytes seen so far, and & 0x3F takes it modulo 64 to give
        // the buffer position; after 10 bytes count[0] is 80 and index is 10.
        index = (int)(count[0] >>> 3) & 0x3F;

        // count holds the length in bits: a carry goes into count[1] when count[0] ends below the
        // bits just added, and iLen >>> 29 adds the high bits that the shift by 3 leaves out.
        count[0]+=(iLen << 3);

        if (count[0]<(iLen << 3) ) {
            count[1]++;
        }

        count[1]+=(iLen >>> 29);

        // partLen is the room left in buffer; with index 10 and iLen 100, 54 bytes fill the buffer
        // and are transformed, no further full block follows since 54 + 63 is not below 100, and
        // the last 46 bytes go to buffer at index 0.
        partLen = 64 - index;

        if (iLen>= partLen ) {
            copyBytes(buffer, input, index, 0, partLen );
            transform(buffer);
            for (i = partLen; i+ 63 < iLen; i+=64 ) {
                copyBytes(block, input, 0, (int)i, 64);
                transform(block);
            }
            index = 0;
        } else {
            // Input shorter than the free space is only appended to buffer, with no transform.
            i = 0;
        }

        copyBytes(buffer, input, index, (int)i, iLen-(int)i);
    }

    private void finish() {
        byte[] bits = new byte[8];
        int index;
        int padLen;

        // The bit count is encoded before padding because the update calls below change count.
        encodeLongs( bits, count, 8);
        index = (int)(count[0] >>> 3) & 0x3f;
        // Pads so the byte count lands on 56 modulo 64, leaving 8 bytes for the length: index 10
        // gives 46 bytes of padding, index 60 gives 60 so the data reaches 120 bytes before the
        // length.
        padLen = (index < 56)? (56 - index) : (120 - index);
        update(PADDING,  padLen);
        update(bits,  8);
        // Writes the four state words as 16 little-endian bytes, which form the digest.
        encodeLongs(digestBytes,  state, 16);
    }

    private void copyBytes(byte[] blocks, byte[] b, int blocksStart, int start, int len) {
        for ( int i = 0; i < len; i++) {
            blocks[blocksStart+i] = b[start+i];
        }
    }

    private void transform(byte block[]) {
        // Works on local copies so that state changes only through the additions at the end.
        long a = state[0], b = state[1], c=state[2], d=state[3];
        long[] x = new long[16];

        // Turns the 64-byte block into 16 little-endian words x[0] to x[15].
        decodeBytes(x, block, 64);

        /* Round 1 */
        a = roundF(a, b, c, d, x[0], 7, 0xd76aa478L);    /* 1 */
        d = roundF(d, a, b, c, x[1], 12, 0xe8c7b756L );  /* 2 */
        c = roundF(c, d, a, b, x[2], 17, 0x242070db );  /* 3 */
        b = roundF(b, c, d, a, x[3], 22, 0xc1bdceeeL );  /* 4 */
        a = roundF(a, b, c, d, x[4], 7, 0xf57c0fafL );   /* 5 */
        d = roundF(d, a, b, c, x[5], 12, 0x4787c62a );  /* 6 */
        c = roundF(c, d, a, b, x[6], 17, 0xa8304613L );  /* 7 */
        b = roundF(b, c, d, a, x[7], 22, 0xfd469501L );  /* 8 */
        a = roundF(a, b, c, d, x[8], 7, 0x698098d8 );   /* 9 */
        d = roundF(d, a, b, c, x[9], 12, 0x8b44f7afL );  /* 10 */
        c = roundF(c, d, a, b, x[10], 17, 0xffff5bb1L );  /* 11 */
        b = roundF(b, c, d, a, x[11], 22, 0x895cd7beL );  /* 12 */
        a = roundF(a, b, c, d, x[12], 7, 0x6b901122 );   /* 13 */
        d = roundF(d, a, b, c, x[13], 12, 0xfd987193L );  /* 14 */
        c = roundF(c, d, a, b, x[14], 17, 0xa679438eL );  /* 15 */
        b = roundF(b, c, d, a, x[15], 22, 0x49b40821 );  /* 16 */

        /* Round 2 */
        a = roundG(a, b, c, d, x[1], 5, 0xf61e2562L);    /* 17 */
        d = roundG(d, a, b, c, x[6], 9, 0xc040b340L);    /* 18 */
        c = roundG(c, d, a, b, x[11], 14,  0x265e5a51);  /* 19 */
        b = roundG(b, c, d, a, x[0], 20,  0xe9b6c7aaL);   /* 20 */
        a = roundG(a, b, c, d, x[5], 5,  0xd62f105dL);   /* 21 */
        d = roundG(d, a, b, c, x[10], 9,   0x02441453);  /* 22 */
        c = roundG(c, d, a, b, x[15], 14,  0xd8a1e681L);  /* 23 */
        b = roundG(b, c, d, a, x[4], 20,  0xe7d3fbc8L);   /* 24 */
        a = roundG(a, b, c, d, x[9], 5,  0x21e1cde6);    /* 25 */
        d = roundG(d, a, b, c, x[14], 9,  0xc33707d6L);   /* 26*/
        c = roundG(c, d, a, b, x[3], 14,  0xf4d50d87L);   /* 27 */
        b = roundG(b, c, d, a, x[8], 20,  0x455a14ed);   /* 28 */
        a = roundG(a, b, c, d, x[13], 5,  0xa9e3e905L);    /* 29 */
        d = roundG(d, a, b, c, x[2], 9,  0xfcefa3f8L);  /* 30 */
        c = roundG(c, d, a, b, x[7], 14,  0x676f02d9);   /* 31  */
        b = roundG(b, c, d, a, x[12], 20,  0x8d2a4c8aL);   /* 32 */

        /* Round 3 */
        a = roundH(a, b, c, d, x[5], 4,  0xfffa3942L);    /* 33 */
        d = roundH(d, a, b, c, x[8], 11,  0x8771f681L);   /* 34 */
        c = roundH(c, d, a, b, x[11], 16,  0x6d9d6122);  /* 35 */
        b = roundH(b, c, d, a, x[14], 23,  0xfde5380cL);  /* 36 */
        a = roundH(a, b, c, d, x[1], 4,  0xa4beea44L);    /* 37 */
        d = roundH(d, a, b, c, x[4], 11,  0x4bdecfa9);   /* 38  */
        c = roundH(c, d, a, b, x[7], 16,  0xf6bb4b60L);   /* 39 */
        b = roundH(b, c, d, a, x[10], 23,  0xbebfbc70L);  /* 40   */
        a = roundH(a, b, c, d, x[13], 4,  0x289b7ec6);   /* 41 */
        d = roundH(d, a, b, c, x[0], 11,  0xeaa127faL);    /* 42 */
        c = roundH(c, d, a, b, x[3], 16,  0xd4ef3085L);  /* 43 */
        b = roundH(b, c, d, a, x[6], 23,  0x04881d05);   /* 44 */
        a = roundH(a, b, c, d, x[9], 4,  0xd9d4d039L);   /* 45 */
        d = roundH(d, a, b, c, x[12], 11,  0xe6db99e5L);  /* 46 */
        c = roundH(c, d, a, b, x[15], 16,  0x1fa27cf8);   /* 47 */
        b = roundH(b, c, d, a, x[2], 23,  0xc4ac5665L);    /* 48 */

        /* Round 4 */
        a = roundI(a, b, c, d, x[0], 6,  0xf4292244L);    /* 49 */
        d = roundI(d, a, b, c, x[7], 10,  0x432aff97);    /* 50  */
        c = roundI(c, d, a, b, x[14], 15,  0xab9423a7L);  /* 51 */
        b = roundI(b, c, d, a,  x[5], 21,  0xfc93a039L);  /* 52 */
        a = roundI(a, b, c, d, x[12], 6,  0x655b59c3);   /* 53 */
        d = roundI(d, a, b, c, x[3], 10,  0x8f0ccc92L);   /* 54 */
        c = roundI(c, d, a, b, x[10], 15,  0xffeff47dL);  /* 55 */
        b = roundI(b, c, d, a,  x[1], 21,  0x85845dd1L);  /* 56 */
        a = roundI(a, b, c, d, x[8], 6,  0x6fa87e4f);    /* 57 */
        d = roundI(d, a, b, c, x[15], 10,  0xfe2ce6e0L);   /* 58 */
        c = roundI(c, d, a, b, x[6], 15,  0xa3014314L);    /* 59 */
        b = roundI(b, c, d, a, x[13], 21, 0x4e0811a1);   /* 60 */
        a = roundI(a, b, c, d, x[4], 6,  0xf7537e82L);    /* 61 */
        d = roundI(d, a, b, c,  x[11], 10,  0xbd3af235L);  /* 62 */
        c = roundI(c, d, a, b, x[2], 15,  0x2ad7d2bb);   /* 63 */
        b = roundI(b, c, d, a,  x[9], 21,  0xeb86d391L);  /* 64 */

        // Each block's result is added onto the running state, chaining the blocks together.
        state[0] +=a;
        state[1] +=b;
        state[2] +=c;
        state[3] +=d;
    }

    private void encodeLongs( byte[] output, long[] input,int len) {
        int i, j;
        for(i = 0, j = 0; j<len; i++, j+=4) {
            // Writes the low 32 bits of each long with the lowest byte first; len counts bytes, so
            // 16 covers four words and 8 covers two.
            output[j] =(byte)(input[i] & 0xffL);
            output[j+1] = (byte)((input[i] >>> 8) & 0xffL);
            output[j+2] = (byte)((input[i] >>> 16) & 0xffL);
            output[j+3] = (byte)((input[i] >>> 24) & 0xffL);
        }
    }

    private void decodeBytes( long[] output, byte[] input, int len) {
        int i, j;
        for(i = 0, j = 0; j<len; i++, j+=4) {
            // toUnsigned keeps negative bytes from sign-extending over the higher bytes when the
            // four are ORed together.
            output[i] = toUnsigned(input[j])|
                    (toUnsigned(input[j+1]) << 8)|
                    (toUnsigned(input[j+2]) << 16)|
                    (toUnsigned(input[j+3]) << 24);
        }
    }

    public static String toHex(byte input) {
        char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] buffer = new char[2];
        int j = 0;
        // Sign extension of k does no harm because each nibble is masked with 0x0F: byte -1 gives
        // "ff" and byte 10 gives "0a".
        int k = input;
        buffer[j++] = hexDigit[(k >>> 4) & 0x0F];
        buffer[j] = hexDigit[(k) & 0x0F];
        return new String(buffer);
    }

    /*
     *  Run MD5 on the given string and return the hash value as
     *  a string of printable chars.
     * @param input the input String to be hashed
     * @return a string representation of the calculated digest value.
     */
    public static String hashString( String input) {
        // Uses a new instance on each call, so it never shares state with the instance from
        // getInstance.
        return new MD52().digest(input);
    }

    public static long toUnsigned(byte b) {
        long ret = b;
        // Masking turns a negative byte into its 0 to 255 value, so -1 becomes 255; non-negative
        // bytes come back unchanged.
        if( ret<0 ) {
            ret&=0xff;
        }
        return ret;
    }
}

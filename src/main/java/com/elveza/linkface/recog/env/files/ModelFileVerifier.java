/*
 * Checks whether a file in a given directory matches a fixed MD5 digest that is chosen by the
 * file's name. verifyFile looks up the expected digest with getExpectedMd5, hashes the file with
 * computeMd5, and compares the two hex strings ignoring case. A missing file, an unknown name, a
 * null digest or any exception gives false.
 */
package com.elveza.linkface.recog.env.files;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ModelFileVerifier {

    /**
     * Expected hex digests that are compared with the output of computeMd5. getExpectedMd5 picks
     * each one for a single file name.
     */
    private static final String IDCARD_MODEL_MD5 = "9127324ba5432ecd4d85fc30ed7721a3";
    private static final String BANKCARD_MODEL_MD5 = "1fd8abd55aaf3f61e3d0c9cb7b23d17";
    private static final String BANKEXTRA_MODEL_MD5 = "74a9d9e4b58b94fca7a1724ff4c811f8";


    private static final String LIBLF_IDCARD_SO_MD5 = "a99a582adf18a7cd3a09a885f9f19763";
    private static final String LIBLF_BANKCARD_SO_MD5 = "775633d94703841a89d417d5b3d203fe";


    private static final String LIBSDK_CARD_SO_MD5 = "82f7a390914e098202db691309f25555";

    /**
     * Names are matched ignoring case. An unrecognised name returns an empty string, which makes
     * verifyFile return false.
     */
    private static String getExpectedMd5(String filename) {
        if (filename.equalsIgnoreCase("bankcard_2.6.model")) {
            return BANKCARD_MODEL_MD5;
        } else if (filename.equalsIgnoreCase("bankextra_1.2.model")) {
            return BANKEXTRA_MODEL_MD5;
        } else if (filename.equalsIgnoreCase("idcard_3.0.0.model")) {
            return IDCARD_MODEL_MD5;
        } else if (filename.equalsIgnoreCase("liblf_bankcard.so")) {
            return LIBLF_BANKCARD_SO_MD5;
        } else if (filename.equalsIgnoreCase("liblf_idcard.so")) {
            return LIBLF_IDCARD_SO_MD5;
        } else if (filename.equalsIgnoreCase("libsdk_card.so")) {
            return LIBSDK_CARD_SO_MD5;
        } else {
            return "";
        }

    }

    public static boolean verifyFile(String dir, String filename) {
        try {
            String md5 = getExpectedMd5(filename);

            File file = new File(dir + File.separator + filename);
            if (file.exists()) {
                String computedMd5 = computeMd5(file);
                if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(computedMd5) && md5.equalsIgnoreCase(computedMd5)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns null for a path that is not a regular file, such as a directory. The hex text comes
     * from a positive BigInteger, which drops leading zeros: a digest whose first byte is 0x0a
     * gives a 31-character string.
     */
    private static String computeMd5(File f)
            throws NoSuchAlgorithmException, IOException {
        if (!f.isFile()) return null;

        int len;
        byte[] buffer = new byte[1024];
        MessageDigest digest = MessageDigest.getInstance("MD5");

        digest.reset();
        FileInputStream in = new FileInputStream(f);
        while ((len = in.read(buffer, 0, 1024)) != -1) {
            digest.update(buffer, 0, len);
        }
        in.close();

        return new BigInteger(1, digest.digest()).toString(16);
    }

}

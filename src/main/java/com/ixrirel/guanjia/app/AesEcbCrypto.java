/*
 * Static AES helpers in ECB mode with PKCS5 padding that turn a string key and plaintext into
 * Base64 ciphertext and back. Each call builds its own Cipher, so no state is shared between
 * calls, and the key's raw bytes are used directly as the AES key.
 */
package com.ixrirel.guanjia.app;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/Ecb加解密
 */
public class AesEcbCrypto {

    /**
     * 填充类型
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 使用AES对src加密
     *
     * @param key 加密的key
     * @param src 加密的内容
     * @return 加密后的内容
     */
    public static String encrypt(String key, String src) {

        byte[] data = null;

        try {

            // The key bytes come from the platform default charset and must number 16, 24 or 32
            // for AES to accept them at init; a 16-character ASCII key gives AES-128.
            Key k = toKey(key);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            cipher.init(Cipher.ENCRYPT_MODE, k);

            data = cipher.doFinal(src.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(org.apache.commons.codec.binary.Base64.encodeBase64(data));
    }

    /**
     * 使用AES对sSrc解密
     *
     * @param key 解密的key
     * @param sSrc 需要解密的内容
     * @return 解密后的内容
     */
    public static String decrypt(String key, String sSrc) {

        byte[] src = null;

        try {

            Key k = toKey(key);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            cipher.init(Cipher.DECRYPT_MODE, k);

            src = cipher.doFinal(org.apache.commons.codec.binary.Base64.decodeBase64(new String(sSrc)
                    .getBytes()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // trim drops leading and trailing characters up to a space, including line breaks, from
        // the decrypted text.
        return new String(src).trim();
    }


    /**
     * 构建密钥,秘钥的类型 AES
     *
     * @param key 加密key
     * @return SecretKeySpec 密钥对象
     */
    private static Key toKey(String key) throws Exception {

        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");

            return secretKey;

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

}

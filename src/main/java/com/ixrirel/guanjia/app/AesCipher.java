/*
 * Encrypts and decrypts strings with AES in CBC mode, producing and accepting Base64 text. The
 * constructor derives a 256-bit key from the SHA-256 hash of KEY_SOURCE and builds one IV. Encrypt
 * and decrypt then re-initialise the same shared Cipher on every call, so calls on one instance
 * must not overlap.
 */
package com.ixrirel.guanjia.app;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密类
 */
public class AesCipher {

    /**
     * Set from IxriRelApplication.SECRET_KEY once, when this class is initialised, so later
     * assignments to SECRET_KEY do not reach it.
     */
    public static final String KEY_SOURCE = IxriRelApplication.SECRET_KEY;

    private Cipher cipher;

    private SecretKeySpec keySpec;

    private AlgorithmParameterSpec ivSpec;


    public AesCipher() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = KEY_SOURCE.getBytes("UTF-8");
        digest.update(bytes);
        bytes = new byte[32]; //256 bit.
        System.arraycopy(digest.digest(), 0, bytes, 0, bytes.length);
        this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        this.keySpec = new SecretKeySpec(bytes, "AES");
        this.ivSpec = createIv();
    }


    public AlgorithmParameterSpec createIv() {
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 0x00);
        return new IvParameterSpec(iv);
    }

    public String encrypt(String text) throws Exception {
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] textBytes = text.getBytes("UTF-8");
        byte[] encryptedTextBytes = cipher.doFinal(textBytes);
        // Example: "hello" is 5 UTF-8 bytes, padded to one 16-byte block, giving 24 Base64
        // characters; Base64.DEFAULT also adds line breaks, which decrypt's DEFAULT decoding
        // accepts.
        String encryptedText = new String(Base64.encode(encryptedTextBytes, Base64.DEFAULT), "UTF-8");
        return encryptedText;
    }

    public String decrypt(String encryptedText) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] encryptedTextBytes = Base64.decode(encryptedText, Base64.DEFAULT);
        byte[] textBytes = cipher.doFinal(encryptedTextBytes);
        String text = new String(textBytes, "UTF-8");
        return text;
    }
}

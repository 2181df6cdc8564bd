/*
 * Encrypts text to Base64 AES cipher text and decrypts it back. encrypt and decrypt get their key
 * strings from Utils, while encryptWithKey takes a key from the caller. Each call builds a new
 * Cipher through cipher(), so calls share no cipher state, and text is handled as UTF-8 in both
 * directions.
 */
package com.welvanor.salavatzekr;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding text cipher. The key is the UTF-8 bytes of the key string (16, 24 or 32
 * bytes), the IV its first 16 bytes; cipher text travels as Base64 without line breaks.
 */
public class CryptoHandler {

    private static CryptoHandler instance;

    /**
     * Created on the first call and kept. It has no fields, so any instance behaves the same.
     */
    public static CryptoHandler getInstance() {
        if (instance == null)
            instance = new CryptoHandler();
        return instance;
    }

    // encrypts with Utils.getEncryptKey
    public String encrypt(String message, Context context) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
        return encryptWithKey(message, Utils.getEncryptKey(context));
    }

    // decrypts with Utils.getDecryptKey
    public String decrypt(String message, Context context) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
        // The input must be NO_WRAP Base64 as encryptWithKey produces it. Decryption succeeds only
        // when getDecryptKey returns the same string the text was encrypted with; otherwise
        // doFinal normally throws BadPaddingException.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, Utils.getDecryptKey(context)).doFinal(Base64.decode(message, Base64.NO_WRAP));
        return new String(plain, "UTF-8");
    }

    /**
     * Shared with MyketPayment.Utils, which encrypts with the payment key.
     */
    public static String encryptWithKey(String message, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
        // Padding rounds up to the next 16-byte block: a 5-byte message becomes 16 bytes, or 24
        // Base64 characters, and a 16-byte message gains a full extra block, giving 32 bytes and
        // 44 characters.
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(message.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException {
        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] iv = new byte[16];
        // A key string shorter than 16 UTF-8 bytes makes this copy throw, and a length other than
        // 16, 24 or 32 bytes makes init throw InvalidKeyException.
        System.arraycopy(keyBytes, 0, iv, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

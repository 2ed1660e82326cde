/*
 * Encrypts UTF-8 text with RSA PKCS#1 v1.5 padding under a 1024-bit public key. The input is split
 * into blocks that fit the key, and the concatenated ciphertext is returned as unwrapped Base64.
 * The key pair is generated lazily on first use and its public key is cached for the life of the
 * process.
 */
package com.rallerel.imgo.cmyys.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密。
 * 没有服务端的公钥，公钥取自本进程第一次使用时生成的密钥对。
 */
public class RSA {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 1024;
    /** PKCS1 填充下每段明文的最大字节数 */
    private static final int MAX_ENCRYPT_BLOCK = KEY_SIZE / 8 - 11;

    private static PublicKey publicKey;

    /**
     * Synchronized so two threads racing on the first call cannot generate two different pairs.
     */
    private static synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_SIZE);
            KeyPair keyPair = generator.generateKeyPair();
            publicKey = keyPair.getPublic();
        }
        return publicKey;
    }

    /**
     * 用公钥加密 UTF-8 字符串（分段加密），返回 Base64 文本
     */
    public static String encrypt(String source) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
        byte[] data = source.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 300 bytes are split into 117, 117 and 66, giving 384 ciphertext bytes and a
        // 512-character Base64 string; an empty source skips the loop and returns an empty string.
        for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
            int len = Math.min(MAX_ENCRYPT_BLOCK, data.length - offset);
            // doFinal resets the cipher to its initialized state, so the same instance can encrypt
            // each block.
            out.write(cipher.doFinal(data, offset, len));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

/*
 * Independent static string helpers: decoding backslash-u escapes, AES encryption to Base64,
 * turning a string map into a JSONObject, and gzip compression whose bytes travel inside a String.
 * No state is shared between them. gzipDecompress reverses gzipCompress through the same
 * ISO-8859-1 byte mapping.
 */
package com.ixrirel.guanjia.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class StringCodec {

	public static String decodeUnicode(String str) {
		int last = 0;
		int i = -1;
		StringBuilder sb = new StringBuilder();
		while ((i = str.indexOf("\\u", last)) != -1) {
			sb.append(str.substring(last, i));
			if (i + 5 < str.length()) {
				last = i + 6;
				String hex = str.substring(i + 2, i + 6);
				try {
					sb.append((char) Integer.parseInt(hex, 16));
				} catch (NumberFormatException e) {
					// not an escape: keep it as it is
					sb.append(str.substring(i, i + 6));
				}
			} else {
				// incomplete escape at the end: keep it as it is
				last = i;
				break;
			}
		}
		sb.append(str.substring(last));
		return sb.toString();
	}

	public static String encryptAes(String originalString) {
		if (TextUtils.isEmpty(originalString))
			throw new RuntimeException("Original String to be encrypted is null");

		try {
			String pwd = "AES_KEY_16_BYTES";
			byte[] raw = pwd.getBytes();
			SecretKeySpec sks = new SecretKeySpec(raw, "AES");
			// The bare AES name leaves mode and padding to the provider defaults, and the
			// plaintext bytes use the platform default charset.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, sks);
			byte[] cipherString = cipher.doFinal(originalString.getBytes());
			// Base64.DEFAULT adds newline characters to the output.
			String aesString = new String(Base64.encodeToString(cipherString, Base64.DEFAULT));
			return aesString;
		} catch (Exception e) {
			throw new RuntimeException("Error happened when encrypting String = " + originalString + " due to " + e.getMessage());
		}
	}

	public static JSONObject mapToJson(Map<String, String> headerMap) {
		JSONObject result = null;
		// A null or empty map gives null rather than an empty object.
		if ((headerMap != null) && (!headerMap.isEmpty())) {
			result = new JSONObject();
			for (String key : headerMap.keySet()) {
				try {
					result.put(key, headerMap.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * @param str 压缩string
	 * @throws IOException
	 * @return 压缩后的字符串
	 */
	public static String gzipCompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		gzip.close();
		// ISO-8859-1 maps each byte to exactly one char, so the compressed bytes survive the
		// String round trip.
		return out.toString("ISO-8859-1");
	}

	/**
	 * @param str 解压缩string
	 * @throws IOException
	 * @return 解压缩字符串
	 */
	public static String gzipDecompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reverses that mapping to recover the gzip bytes; a null or empty input was already
		// returned unchanged.
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		gunzip.close();
		// Decoded with the platform default charset, matching the getBytes call in gzipCompress.
		return out.toString();
	}
}

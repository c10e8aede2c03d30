/*
 * Computes lowercase hex digests. getCertCode turns the current UTC year, month, day and hour into
 * a number and returns its SHA-1, so its value changes every hour. getMd5 and getSha1 hash the
 * input's default-charset bytes and return an empty string if the digest fails. byte2Hex and
 * hex2Byte convert between bytes and two-character hex.
 */
package com.welvotro;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class NpmEncrypt {

	public static String getCertCode() {		
		TimeZone tz = TimeZone.getDefault();
		Calendar today = Calendar.getInstance();

		// Subtracts the zone offset so the formatted fields show UTC; at UTC+8 the offset of
		// 28800000 ms moves the clock back 28800 seconds.
		today.add(Calendar.SECOND, -(tz.getOffset(today.getTimeInMillis()) / 1000));

		SimpleDateFormat _SDate = new SimpleDateFormat("yyyyMM", Locale.getDefault());
		String _Date = _SDate.format(today.getTime());

		SimpleDateFormat _STime = new SimpleDateFormat("ddHH", Locale.getDefault());
		String _Time = _STime.format(today.getTime());

		// value = 1688 * ddHH + 7 * yyyyMM; for example day 5 at hour 9 gives ddHH 509, adding
		// 859192.
		long value = 1688 * Long.parseLong(_Time, 10) + 7 * Long.parseLong(_Date, 10);
		return getSha1(String.valueOf(value));		
	}

	public static String getMd5(String password) {
		String hex = new String();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(password.getBytes());
			hex = byte2Hex(digest.digest());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hex;
	}

	public static String getSha1(String password) {
		String hex = new String();
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(password.getBytes());
			hex = byte2Hex(digest.digest());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hex;
	}

	public static String byte2Hex(byte[] bytes) {

		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b));

		// Each byte becomes two uppercase digits, then the whole string is lowercased.
		return sb.toString().toLowerCase(Locale.getDefault());
	}

	public static byte[] hex2Byte(String hex) {

		// An odd-length input drops its last character; any non-hex pair throws
		// NumberFormatException.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int index = i * 2;
			int v = Integer.parseInt(hex.substring(index, index + 2), 16);
			b[i] = (byte) v;
		}
		return b;
	}
	
}

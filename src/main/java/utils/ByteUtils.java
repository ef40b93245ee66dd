package utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import view.userMsg.Msg;

/**
 * Static helpers converting between bytes, hex text and 8-bit strings.
 */
public class ByteUtils {

	private static final String digits = "0123456789abcdef";

	/**
	 * Return the bytes of the passed in byte array as a hex string.
	 * 
	 * @param data
	 *            the bytes to be converted.
	 * @return a hex representation of the bytes of data.
	 */
	public static String byteArrayToHexString(byte[] data) {
		return byteArrayToHexString(data, data.length);
	}

	private static String byteArrayToHexString(byte[] data, int length) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i != length; i++) {
			int v = data[i] & 0xff;

			// Two lowercase digits per byte, e.g. {1, -1} gives "01ff".
			buf.append(digits.charAt(v >> 4)).append(digits.charAt(v & 0xf));
		}

		return buf.toString();
	}

	public static String byteArrToString(byte[] data) {
		return byteArrayToString(data, data.length);
	}

	private static String byteArrayToString(byte[] data, int length) {
		char[] chs = new char[length];
		for (int i = 0; i < chs.length; i++)
			chs[i] = (char) (data[i] & 0xff);
		return new String(chs);
	}

	/**
	 * Convenience Method: create a byte array containing the digits in the
	 * passed in string - assumes normal characters by taking low 8 bits.
	 * 
	 * @param str
	 *            the string to be converted.
	 * @return the byte array of 8 bit characters representing the string.
	 */
	public static byte[] stringToByteArray(String str) {

		char[] chs = str.toCharArray();
		byte[] bts = new byte[str.length()];
		for (int i = 0; i < chs.length; i++)
			bts[i] = (byte) chs[i];
		return bts;
	}

	public static byte[] hexStringToByteArray(String hexStr) {
		int len = hexStr.length();
		// Odd length is reported to the user and yields null, so callers must check for null.
		if (len % 2 != 0) {
			String outStr = hexStr.substring(0, Math.min(30, hexStr.length())) + "...";
			Msg.error(
					"<br/>HexString: " + outStr + "<br/><br/>can't be converted to a byte array "
							+ "because its not even length",
					"Can't Convert Hex String");
			return null;
		}
		byte[] data = new byte[len / 2];

		int i = 0;
		while (i < len) {
			// Pairs are read high nibble first: "0aff" gives {0x0a, (byte) 0xff}.
			data[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4)
					+ Character.digit(hexStr.charAt(i + 1), 16));
			i += 2;
		}
		return data;
	}

	public static byte[] concat(byte[]... arrays) {
		int completeLength = 0;
		for (int i = 0; i < arrays.length; i++) {
			// Every array must be non-null; no arguments give an empty result.
			completeLength += arrays[i].length;
		}
		byte[] result = new byte[completeLength];
		int offset = 0;
		for (int i = 0; i < arrays.length; i++) {
			System.arraycopy(arrays[i], 0, result, offset, arrays[i].length);
			offset += arrays[i].length;
		}
		return result;
	}

	public static byte[] longToByteAr(Long crrntTimeMillisLong) {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream(); DataOutputStream dos = new DataOutputStream(baos)) {
			// Eight bytes, big-endian: 1L gives 00 00 00 00 00 00 00 01. A null argument throws on
			// unboxing.
			dos.writeLong(crrntTimeMillisLong);
			return baos.toByteArray();
		} catch (IOException e) {
			Msg.error("Unexpected error.&emsp;Can't convert time used for crypt integrity", "Crypt Failed to Convert");
			return null;
		}
	}
}

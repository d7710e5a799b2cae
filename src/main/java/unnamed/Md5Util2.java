/*
 * Computes MD5 digests of a string or a file and renders them as lowercase hexadecimal. Both
 * digest methods print the stack trace and return null if anything fails.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;

public class Md5Util2 {

	/** 字符串的MD5 */
	public static final String md5OfString(String value) {
		String result = null;
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently across devices.
			md.update(value.getBytes());
			result = toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(
				2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Emits the high nibble first, masked so negative bytes index correctly: byte 0xAB
			// yields "ab".
			hex.append(HEX_DIGITS[((bytes[i] & 0xF0) >>> 4)]);
			hex.append(HEX_DIGITS[(bytes[i] & 0xF)]);
		}
		return hex.toString();
	}

	/** 文件的MD5 */
	public static final String md5OfFile(String filename) {
		String result = null;
		byte[] buffer = new byte[1024];
		InputStream input = null;
		try {
			input = new FileInputStream(filename);
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			int count = 0;
			// read returns -1 at end of file, which ends the loop.
			while ((count = input.read(buffer)) > 0) {
				md.update(buffer, 0, count);
			}
			input.close();
			result = toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

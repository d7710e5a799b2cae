/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes in the
 * platform default charset or of a file read in 1024-byte chunks. Both methods print any exception
 * and then return null.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b','c','d','e','f'};

	public static final String md5(String txt) {
		String result = null;
		try {
			byte[] strTemp = txt.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(strTemp);
			byte[] bt = md.digest();
			result = toHex(bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String toHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each byte becomes two hex digits, high nibble first; masking before the shift drops
			// the sign extension, so byte -85 (0xAB) gives a then b.
			hexChars[i * 2] = HEX_DIGITS[(bytes[i] & 0xF0) >>> 4];
			hexChars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
		}
		return new String(hexChars);
	}

	public static final String md5File(String path) {
		byte[] buffer = new byte[1024];
		String result = null;
		try {
			InputStream is = new FileInputStream(path);
			MessageDigest md = MessageDigest.getInstance("MD5");
			while (true) {
				// Reading stops at the first read that returns no bytes, which is -1 at end of
				// file.
				int len = is.read(buffer);
				if (len > 0) {
					md.update(buffer, 0, len);
				} else {
					break;
				}
			}
			is.close();
			byte[] bt = md.digest();
			result = toHex(bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

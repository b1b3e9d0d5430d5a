/*
 * Percent-encodes a string's UTF-8 bytes, keeping only ASCII letters, digits and -_.~ as they are.
 */
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {

	private static final String UNRESERVED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.~";

	private static final String HEX = "0123456789ABCDEF";

	public static String encode(String value)
			throws UnsupportedEncodingException {
		byte[] bytes = value.getBytes("UTF-8");
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking to 0..255 keeps high bytes from going negative: ü gives C3 BC, so %C3%BC,
			// and space 0x20 gives %20.
			int b = bytes[i] & 0xFF;
			if (UNRESERVED.indexOf(b) >= 0) {
				encoded.append((char) b);
			} else {
				encoded.append('%').append(HEX.charAt(b >> 4))
						.append(HEX.charAt(b & 0xF));
			}
		}
		return encoded.toString();
	}
}

package css.core.service;

/**
 * Conversions of the values exchanged with the device.
 */
public class Convert {

	private Convert() {
	}

	/**
	 * @return the big-endian, signed integer held in the bytes (one to four of them), or null for
	 *         null or no bytes.
	 */
	public static Integer toInteger(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		// The first byte keeps its sign, so {0xFF, 0x00} gives -256. Past four bytes, the leading
		// bytes shift out.
		int value = bytes[0];
		for (int i = 1; i < bytes.length; i++) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return Integer.valueOf(value);
	}
}

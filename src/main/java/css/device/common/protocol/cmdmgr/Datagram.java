package css.device.common.protocol.cmdmgr;

/**
 * One datagram of the device protocol. Byte layout (big-endian):
 *
 * <pre>
 *  0-3   session id (int; 0 = the command manager's own)
 *  4     flags (1 = real-time, sent by the device unasked)
 *  5     header version A
 *  6     header version B
 *  7     opcode (byte A of the translation row)
 *  8     sub-opcode (byte B of the translation row)
 *  9-12  error (int, 0 = success)
 *  13..  values, each at its row's size, in row order
 * </pre>
 *
 * The program sends header versions 1,1 and flags 0.
 */
public class Datagram {

	/** Length of the header in front of the values. */
	public static final int HEADER_SIZE = 13;

	private int m_sessionId;
	private byte m_flags;
	private byte m_headerVersionA = 1;
	private byte m_headerVersionB = 1;
	private byte m_opcode;
	private byte m_subOpcode;
	private int m_error;
	/**
	 * Never null. parse and setValues always leave an array, which is empty when there are no
	 * values.
	 */
	private byte[] m_values = new byte[0];

	public Datagram() {
	}

	/**
	 * Reads a datagram from the first length bytes of data.
	 *
	 * @return the datagram, or null when there are fewer bytes than a header
	 */
	public static Datagram parse(byte[] data, int length) {
		// A datagram of exactly 13 bytes parses with empty values. Fewer than 13 bytes give null.
		if (data == null || length < HEADER_SIZE) {
			return null;
		}
		Datagram dg = new Datagram();
		dg.m_sessionId = readInt(data, 0);
		dg.m_flags = data[4];
		dg.m_headerVersionA = data[5];
		dg.m_headerVersionB = data[6];
		dg.m_opcode = data[7];
		dg.m_subOpcode = data[8];
		dg.m_error = readInt(data, 9);
		// length must not exceed data.length, or arraycopy throws. For example, length 20 gives 7
		// value bytes.
		dg.m_values = new byte[length - HEADER_SIZE];
		System.arraycopy(data, HEADER_SIZE, dg.m_values, 0, dg.m_values.length);
		return dg;
	}

	/**
	 * @return the bytes of this datagram in the layout above
	 */
	public byte[] toBytes() {
		byte[] data = new byte[HEADER_SIZE + m_values.length];
		writeInt(data, 0, m_sessionId);
		data[4] = m_flags;
		data[5] = m_headerVersionA;
		data[6] = m_headerVersionB;
		data[7] = m_opcode;
		data[8] = m_subOpcode;
		writeInt(data, 9, m_error);
		System.arraycopy(m_values, 0, data, HEADER_SIZE, m_values.length);
		return data;
	}

	public int getSessionID() {
		return m_sessionId;
	}

	public void setSessionID(int sessionId) {
		m_sessionId = sessionId;
	}

	public short getSessionFlags() {
		// Masked so that flags above 127 read as 128-255 instead of as negative numbers.
		return (short) (m_flags & 0xFF);
	}

	public void setSessionFlags(byte flags) {
		m_flags = flags;
	}

	public byte getHeaderVersionA() {
		return m_headerVersionA;
	}

	public byte getHeaderVersionB() {
		return m_headerVersionB;
	}

	public byte getOpcode() {
		return m_opcode;
	}

	public void setOpcode(byte opcode) {
		m_opcode = opcode;
	}

	public byte getSubOpcode() {
		return m_subOpcode;
	}

	public void setSubOpcode(byte subOpcode) {
		m_subOpcode = subOpcode;
	}

	public int getError() {
		return m_error;
	}

	public void setError(int error) {
		m_error = error;
	}

	/**
	 * @return the value bytes that follow the header
	 */
	public byte[] getValues() {
		// This is the internal array, not a copy.
		return m_values;
	}

	public void setValues(byte[] values) {
		// The array is kept, not copied. Later changes by the caller show up in toBytes.
		m_values = values == null ? new byte[0] : values;
	}

	private static int readInt(byte[] data, int offset) {
		// Each byte is masked to 0-255 before shifting so sign extension does not spill into the
		// higher bytes. 00 00 01 02 gives 258.
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
				| ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	private static void writeInt(byte[] data, int offset, int value) {
		// The cast keeps only the low 8 bits of each shift. 258 writes 00 00 01 02.
		data[offset] = (byte) (value >> 24);
		data[offset + 1] = (byte) (value >> 16);
		data[offset + 2] = (byte) (value >> 8);
		data[offset + 3] = (byte) value;
	}
}

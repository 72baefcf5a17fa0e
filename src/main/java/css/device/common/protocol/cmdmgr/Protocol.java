package css.device.common.protocol.cmdmgr;

import css.core.service.Convert;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;

import java.util.function.Consumer;

import pnm.util.Audit;

/**
 * The protocol handle of one device session (or of the command manager itself, session id 0):
 * translates requests into datagrams by its translation rows
 * {key, opcode, sub-opcode, request sizes, request names, reply sizes, reply names}, waits for
 * their replies on its port, and hands the device's real-time datagrams to the session's pipe.
 */
public class Protocol {
	private static final String FILE = "Protocol";

	/** How long a request waits for its reply, in ms. */
	private static final long REPLY_TIMEOUT = 2000;

	private final byte m_connectionType;
	private final int m_port;
	private final byte m_transmitType;
	private final Object[][] m_table;
	private final CmdManager m_manager;
	private final Consumer<Object> m_pipe;
	/**
	 * 0 for the command manager's own protocol. openSession sets it for a session protocol.
	 */
	private int m_sessionId;
	/**
	 * Null for the command manager's protocol. Only a protocol with a session name closes itself
	 * after opcode 1.
	 */
	private String m_sessionName;
	private boolean m_closed;

	/**
	 * Attaches to the port (opening its socket threads when it is not open yet) and keeps the
	 * request's "realTimeDataPipe".
	 */
	@SuppressWarnings("unchecked")
	public Protocol(byte connectionType, int port, byte transmitType, Object[][] table,
			CmdManager manager, DataObject request) {
		m_connectionType = connectionType;
		m_port = port;
		m_transmitType = transmitType;
		m_table = table;
		m_manager = manager;
		Object pipe = request == null ? null : request.getValue("realTimeDataPipe");
		// Any other pipe value is ignored. Real-time datagrams are then decoded and dropped.
		m_pipe = pipe instanceof Consumer ? (Consumer<Object>) pipe : null;

		DevicePorts ports = manager.getDevicePorts();
		// Locks DevicePorts so two protocols never both open threads for the same new port.
		synchronized (ports) {
			PortInfo info = ports.getPort(port);
			if (info == null) {
				InPort in = new InPort(port, false, manager);
				// The OutPort sends on the InPort's socket, so replies arrive at the InPort.
				OutPort out = new OutPort(port, false, manager, in.getDatagramSocket());
				start(in, "InPort-" + port);
				start(out, "OutPort-" + port);
				ports.addPort(port, in, out);
			} else {
				// Passing the existing handles only counts the port up.
				ports.addPort(port, info.getInPortHandle(), info.getOutPortHandle());
			}
		}
	}

	private static void start(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Sends the request of its key and waits for the reply: sets the error (-11 when no reply
	 * came within 2 s) and each reply name to its bytes. Opens the session on 2001-2004 (command
	 * manager protocol) and closes this session after a request with opcode 1.
	 */
	public DataObject doOperation(DataObject request) {
		int key = request.getProtocolKey();
		Object[] row = findRow(key);
		if (row == null) {
			Audit.audit(1002, FILE, "No translation row for key " + key);
			// -15 means the table has no row for the key.
			request.setError(-15);
			return request;
		}
		Datagram reply = exchange(row, request);
		if (reply == null) {
			request.setError(-11);
		} else {
			request.setError(reply.getError());
			decode(row, reply, request);
			// Only the command manager's protocol, which has no session name, opens sessions, and
			// only on error 0.
			if (m_sessionName == null && key >= 2001 && key <= 2004 && reply.getError() == 0) {
				openSession(request);
			}
		}
		// row[1] is the opcode. Opcode 1 ends the session even when its reply failed or timed out.
		if (m_sessionName != null && ((Byte) row[1]).byteValue() == 1) {
			close();
		}
		return request;
	}

	/**
	 * Creates, and registers under the request's session name and the reply's SessionId, the
	 * protocol of a new session; an older session of that name is closed.
	 */
	private void openSession(DataObject request) {
		// A missing SessionId leaves the new session with id 0, the same id the command manager's
		// protocol uses.
		Integer id = Convert.toInteger((byte[]) request.getValue("SessionId"));
		Object[][] table = (Object[][]) request.getValue("TranslationInfo");
		// The new protocol attaches to the same port, which counts that port up.
		Protocol session = new Protocol(toByte(request.getValue("ProtocolConnectionType")), m_port,
				toByte(request.getValue("TransmitType")), table, m_manager, request);
		session.m_sessionId = id == null ? 0 : id.intValue();
		session.m_sessionName = request.getSessionName();

		DeviceSessions sessions = m_manager.getDeviceSessions();
		try {
			// Closing the older session counts the port down once and removes its entries.
			// removeProtocol matches by identity, so the new session is not affected.
			sessions.getProtocolHandleFromName(session.m_sessionName).close();
		} catch (NotFoundException e) {
			// no older session of this name
		}
		sessions.addSession(session.m_sessionName, session.m_sessionId, m_port, session);
	}

	private static byte toByte(Object value) {
		return value instanceof Number ? ((Number) value).byteValue() : 0;
	}

	/**
	 * Handles a datagram the device sent unasked (or the reset datagram): gives the pipe its
	 * RealTimeDataObject.
	 */
	public void reply(Datagram dg) {
		RealTimeDataObject data;
		// The reset datagram uses opcode -1 with sub-opcode -40 and is not decoded through a row.
		if (dg.getOpcode() == -1 && dg.getSubOpcode() == -40) {
			data = new RealTimeDataObject(-262184);
		} else {
			Object[] row = findRow(dg.getOpcode(), dg.getSubOpcode());
			if (row == null) {
				Audit.audit(1002, FILE, "Dropped a datagram without row: opcode " + dg.getOpcode()
						+ " sub-opcode " + dg.getSubOpcode());
				return;
			}
			data = new RealTimeDataObject(dg.getError());
			decode(row, dg, data);
		}
		// Without a pipe, the decoded data is dropped.
		if (m_pipe != null) {
			try {
				// A failing pipe is only logged, so the thread that delivers the datagrams keeps
				// going.
				m_pipe.accept(data);
			} catch (RuntimeException e) {
				Audit.audit(1002, FILE, "Real-time pipe failed: " + e);
			}
		}
	}

	/**
	 * Sends the restart (row 2014).
	 *
	 * @return the error of the reply, -11 when none came
	 */
	public int restartDevice() {
		Object[] row = findRow(2014);
		if (row == null) {
			return -15;
		}
		Datagram reply = exchange(row, new DataObject());
		// -11 when no reply came, as in doOperation.
		return reply == null ? -11 : reply.getError();
	}

	/**
	 * Asks the device for its header versions (row 2000).
	 *
	 * @param index the header byte to read (5 or 6)
	 * @return that byte of the reply, or -1 when no reply came
	 */
	public int getHeaderVersion(byte index) {
		Object[] row = findRow(2000);
		if (row == null) {
			return -1;
		}
		Datagram reply = exchange(row, new DataObject());
		if (reply == null) {
			return -1;
		}
		// Reads from the re-encoded reply. Index 5 is header version A and index 6 is header
		// version B.
		byte[] data = reply.toBytes();
		// An index outside the reply gives -1, the same value as no reply.
		return index >= 0 && index < data.length ? data[index] : -1;
	}

	/**
	 * Removes this protocol from the sessions and counts its port down.
	 */
	public void close() {
		// Only the first close goes on, so the port is counted down exactly once per protocol.
		synchronized (this) {
			if (m_closed) {
				return;
			}
			m_closed = true;
		}
		m_manager.getDeviceSessions().removeProtocol(this);
		m_manager.getDevicePorts().deletePort(m_port);
	}

	private Object[] findRow(int key) {
		if (m_table != null) {
			for (Object[] row : m_table) {
				// Rows must be {Integer key, Byte opcode, Byte sub-opcode, ...}. Any other types
				// throw ClassCastException.
				if (((Integer) row[0]).intValue() == key) {
					return row;
				}
			}
		}
		return null;
	}

	private Object[] findRow(byte opcode, byte subOpcode) {
		if (m_table != null) {
			for (Object[] row : m_table) {
				// The first row with this opcode pair wins.
				if (((Byte) row[1]).byteValue() == opcode && ((Byte) row[2]).byteValue() == subOpcode) {
					return row;
				}
			}
		}
		return null;
	}

	/**
	 * Sends the row's datagram with the request's values and waits for the matching reply.
	 *
	 * @return the reply, or null when none came within the timeout
	 */
	private Datagram exchange(Object[] row, DataObject request) {
		PortInfo info = m_manager.getDevicePorts().getPort(m_port);
		// A port already counted down to 0 has no entry, and the request then counts as
		// unanswered.
		if (info == null || info.getInPortHandle() == null || info.getOutPortHandle() == null) {
			Audit.audit(1002, FILE, "Port " + m_port + " is not open");
			return null;
		}
		Datagram dg = new Datagram();
		dg.setSessionID(m_sessionId);
		dg.setOpcode(((Byte) row[1]).byteValue());
		dg.setSubOpcode(((Byte) row[2]).byteValue());
		dg.setValues(encode(row, request));

		DatagramQueue queue = info.getInPortHandle().getDatagramQueue();
		OutPort out = info.getOutPortHandle();
		// one exchange at a time on a port, so no request takes another's reply
		synchronized (out) {
			// Drops replies left over from earlier timed-out requests before sending.
			queue.clearReplyQueue();
			out.send(dg);
			long end = System.currentTimeMillis() + REPLY_TIMEOUT;
			// Polls every 10 ms for up to 2 s. Replies with another opcode or session id are taken
			// and discarded.
			while (System.currentTimeMillis() < end) {
				Datagram reply = queue.getReplyIfAvailable();
				if (reply == null) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// Restores the interrupt flag and reports no reply.
						Thread.currentThread().interrupt();
						return null;
					}
				} else if (reply.getOpcode() == dg.getOpcode() && reply.getSubOpcode() == dg.getSubOpcode()
						&& reply.getSessionID() == m_sessionId) {
					return reply;
				}
			}
		}
		Audit.audit(1002, FILE, "No reply for opcode " + dg.getOpcode() + " sub-opcode " + dg.getSubOpcode());
		return null;
	}

	/**
	 * @return the request values of the row's names, each big-endian in its row size
	 */
	private static byte[] encode(Object[] row, DataObject request) {
		String[] sizes = (String[]) row[3];
		String[] names = (String[]) row[4];
		if (sizes == null) {
			return new byte[0];
		}
		int total = 0;
		for (String size : sizes) {
			// Sizes are decimal strings. For example, sizes 1, 2 and 4 give 7 bytes.
			total += Integer.parseInt(size);
		}
		byte[] data = new byte[total];
		int offset = 0;
		for (int i = 0; i < sizes.length; i++) {
			int size = Integer.parseInt(sizes[i]);
			// Fields with no name or no value stay all zero.
			Object value = names != null && i < names.length ? request.getValue(names[i]) : null;
			if (value instanceof Number) {
				long v = ((Number) value).longValue();
				for (int b = 0; b < size; b++) {
					// Big-endian: b = 0 writes the last byte. 258 in size 4 gives 00 00 01 02. A
					// size under 8 keeps only the low bytes. Above 8 bytes, the extra bytes are
					// padded with FF for negative values, else 00.
					data[offset + size - 1 - b] = (byte) (b < 8 ? v >> (8 * b) : (v < 0 ? -1 : 0));
				}
			} else if (value instanceof byte[]) {
				byte[] bytes = (byte[]) value;
				// Copied left-aligned. Longer arrays are cut and shorter ones leave trailing
				// zeros.
				System.arraycopy(bytes, 0, data, offset, Math.min(bytes.length, size));
			}
			offset += size;
		}
		return data;
	}

	/**
	 * Sets each reply name of the row to its slice of the datagram's values.
	 */
	private static void decode(Object[] row, Datagram dg, DataObject target) {
		String[] sizes = (String[]) row[5];
		String[] names = (String[]) row[6];
		if (sizes == null || names == null) {
			return;
		}
		byte[] values = dg.getValues();
		int offset = 0;
		// Stops at the shorter of sizes and names.
		for (int i = 0; i < sizes.length && i < names.length; i++) {
			int size = Integer.parseInt(sizes[i]);
			byte[] slice = new byte[size];
			// A short reply is zero-filled. With sizes 2 and 4 and 3 value bytes, the second name
			// gets 1 byte and 3 zeros, and any later names get all zeros.
			if (offset < values.length) {
				System.arraycopy(values, offset, slice, 0, Math.min(size, values.length - offset));
			}
			target.setValue(names[i], slice);
			offset += size;
		}
	}

	@Override
	public String toString() {
		return "Protocol[session " + m_sessionName + " id " + m_sessionId + " port " + m_port
				+ " type " + m_connectionType + "/" + m_transmitType + "]";
	}
}

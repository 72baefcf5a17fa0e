// Stands in for the CM device (the comparator), which can't be had here: a separate program on
// loopback that answers the datagram protocol from its in-memory state and serves SNMP through
// CmDeviceSnmp. It uses none of the project's classes.
package cmdevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The CM device stand-in: sessions, ports and votes, fan, V.52, comparator, battery, alignment
 * and channel number, changed by the datagrams it gets.
 * Datagram: 0-3 session id | 4 flags (1 = real-time) | 5,6 header versions (1,1) | 7 opcode
 * | 8 sub-opcode | 9-12 error | 13.. values.
 */
public class CmDevice {
	static final int NUM_PORTS = 16;
	/** Port states as the status screen reads them. */
	static final int IDLE = 1, DISABLED = 2, FAILED = 3;
	/** Session kinds, the sub-opcode of the open request. */
	static final int RTS = 1, ALIGNMENT = 2, MEASUREMENT = 3;
	/** The error answered when the device refuses a command. */
	static final int REFUSED = 1;

	/** One open session: its kind and where its datagrams go. */
	private static final class Session {
		final int m_kind;
		final SocketAddress m_address;
		boolean m_realTime;

		Session(int kind, SocketAddress address) {
			m_kind = kind;
			m_address = address;
		}
	}

	private final InetAddress m_host;
	private final long m_restartSilence;
	private final long m_alignmentTime;
	private final DatagramSocket m_socket;
	private final CmDeviceSnmp m_snmp;
	private final ScheduledExecutorService m_timer;

	private final Map<Integer, Session> m_sessions = new LinkedHashMap<>();
	private int m_nextSessionId = 1;
	private long m_silentUntil;
	private long m_upSince = System.currentTimeMillis();

	private final int[] m_subsite = new int[NUM_PORTS];
	private final String[] m_alias = new String[NUM_PORTS];
	private final int[] m_state = new int[NUM_PORTS];
	private final int[] m_hdlc = new int[NUM_PORTS];
	private final int[] m_linkDelay = new int[NUM_PORTS];
	private final boolean[] m_voteDisabled = new boolean[NUM_PORTS];
	private final boolean[] m_forceVote = new boolean[NUM_PORTS];
	private boolean m_fanOn;
	private boolean m_v52;
	private boolean m_comparatorEnabled = true;
	private boolean m_battery;
	/** The session whose alignment runs, null when none. */
	private Session m_aligning;
	private int m_channel = 101;
	private int m_pendingChannel = 101;
	private int m_vlan = 1;

	/**
	 * Binds the datagram port and the SNMP port on css.device.host; traps go to that host's trapPort.
	 */
	public CmDevice(int datagramPort, int snmpPort, int trapPort) throws IOException {
		m_host = InetAddress.getByName(System.getProperty("css.device.host", "localhost"));
		m_restartSilence = Long.getLong("cmdevice.restartsilence", 5000);
		m_alignmentTime = Long.getLong("cmdevice.alignmenttime", 3000);
		// Ports 1-3 on subsite 1, 4-6 on 2, 7-9 on 3 are idle; 10-12 on subsite 4 failed; 13-16 unused.
		for (int i = 0; i < NUM_PORTS; i++) {
			m_subsite[i] = i < 12 ? i / 3 + 1 : 0;
			m_alias[i] = i < 12 ? "SS" + m_subsite[i] + " Port " + (i + 1) : "";
			m_state[i] = i < 9 ? IDLE : i < 12 ? FAILED : DISABLED;
			m_hdlc[i] = i < 12 ? 0x10 + i + 1 : 0;
			m_linkDelay[i] = i < 9 ? 8 + 3 * i : -1;
		}
		m_socket = new DatagramSocket(new InetSocketAddress(m_host, datagramPort));
		m_snmp = new CmDeviceSnmp(this, m_host, snmpPort, trapPort);
		m_timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "cmdevice-timer");
			t.setDaemon(true);
			return t;
		});
	}

	/** Starts answering datagrams and SNMP. */
	public CmDevice start() throws IOException {
		m_snmp.start();
		Thread t = new Thread(this::receive, "cmdevice-datagrams");
		t.setDaemon(true);
		t.start();
		return this;
	}

	/** Closes both ports. */
	public void stop() {
		m_socket.close();
		m_snmp.stop();
		m_timer.shutdownNow();
	}

	public int getDatagramPort() { return m_socket.getLocalPort(); }
	public int getSnmpPort() { return m_snmp.getPort(); }
	public synchronized boolean isFanOn() { return m_fanOn; }
	public synchronized boolean isComparatorEnabled() { return m_comparatorEnabled; }
	/** The channel in use (a new one takes effect at the next restart). */
	public synchronized int getChannelNumber() { return m_channel; }
	public synchronized boolean isBatteryEqualization() { return m_battery; }
	/** port is 1-based. */
	public synchronized boolean isVoteDisabled(int port) { return m_voteDisabled[port - 1]; }
	/** port is 1-based. */
	public synchronized boolean isForceVoted(int port) { return m_forceVote[port - 1]; }
	public synchronized int getVlan() { return m_vlan; }

	synchronized void setVlan(int vlan) { m_vlan = vlan; }
	synchronized long getUpSince() { return m_upSince; }
	synchronized boolean isSilent() { return System.currentTimeMillis() < m_silentUntil; }

	private void receive() {
		byte[] buf = new byte[2048];
		while (!m_socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				m_socket.receive(p);
			} catch (IOException e) {
				break;
			}
			if (p.getLength() >= 13) {
				handle(Arrays.copyOf(p.getData(), p.getLength()), p.getSocketAddress());
			}
		}
	}

	/** Answers one request datagram. */
	private synchronized void handle(byte[] d, SocketAddress from) {
		if (isSilent()) {
			return;
		}
		int sessionId = ByteBuffer.wrap(d).getInt(0);
		byte op = d[7];
		byte sub = d[8];
		Session session = m_sessions.get(sessionId);
		Reply r = new Reply(from, sessionId, op, sub);
		boolean needsSession = op == 1 || op == 16 || op == 18 || op == 19 || op == 20
			|| op == 32 || op == 33 || op == 48 || op == 49 || op == 65;
		if (needsSession && session == null) {
			r.send(REFUSED);
			return;
		}
		switch (op) {
		case 4: // header version query
			r.send(0);
			break;
		case 2: // open a session
			if (sub < 1 || sub > 4) {
				r.send(REFUSED);
			} else {
				int id = m_nextSessionId++;
				m_sessions.put(id, new Session(sub, from));
				r.send(0, ByteBuffer.allocate(4).putInt(id).array());
			}
			break;
		case 1: // end a session
			m_sessions.remove(sessionId);
			r.send(0);
			break;
		case 3: // restart
			r.send(0);
			restart();
			break;
		case 6: { // channel number
			int ch = d.length >= 17 ? ByteBuffer.wrap(d).getInt(13) : 0;
			int answer = 1;
			if (ch >= 2 && ch <= 4094) {
				m_pendingChannel = ch;
				answer = ch;
			}
			r.send(0, ByteBuffer.allocate(4).putInt(answer).array());
			break;
		}
		case 7:
			if (sub == 2) {
				r.send(0, m_comparatorEnabled ? 0 : 1);
			} else if (sub == 1 && m_v52) {
				r.send(0, 1);
			} else {
				r.send(0, 0);
				setComparator(sub == 1);
			}
			break;
		case 16: // start real-time status
			r.send(0);
			session.m_realTime = true;
			for (int i = 0; i < NUM_PORTS; i++) {
				realTime(session, sessionId, 0, 16, portRow(i));
			}
			realTime(session, sessionId, 0, 21, trunkingState());
			realTime(session, sessionId, 0, 22, assignment());
			break;
		case 20: // link delays
			r.send(0);
			for (int i = 0; i < NUM_PORTS; i++) {
				realTime(session, sessionId, 0, 16, portRow(i));
			}
			break;
		case 18:
		case 19:
			vote(r, op == 19, sub == 1, d.length > 13 ? d[13] : 0);
			break;
		case 65:
			r.send(0, m_battery ? 1 : 0);
			break;
		case 49:
			m_battery = sub == 1;
			r.send(0);
			break;
		case 48:
			align(r, session, sessionId);
			break;
		case 32:
			m_fanOn = sub == 1;
			r.send(0);
			break;
		case 33:
			if (sub == 1 && m_comparatorEnabled) {
				r.send(0, 1);
			} else {
				m_v52 = sub == 1;
				r.send(0, 0);
				toKind(MEASUREMENT, 0, 34, m_v52 ? 1 : 0);
			}
			break;
		default:
			r.send(REFUSED);
		}
	}

	/** Disable vote or force vote on/off for a 1-based port; only an Idle port takes it. */
	private void vote(Reply r, boolean force, boolean on, int port) {
		int p = port - 1;
		if (p < 0 || p >= NUM_PORTS || m_state[p] != IDLE
			|| (on && (force ? m_voteDisabled[p] : m_forceVote[p]))) {
			r.send(REFUSED);
			return;
		}
		byte[][] before = portRows();
		if (force) {
			if (on) {
				Arrays.fill(m_forceVote, false);
			}
			m_forceVote[p] = on;
		} else {
			m_voteDisabled[p] = on;
		}
		r.send(0);
		byte[][] after = portRows();
		for (int i = 0; i < NUM_PORTS; i++) {
			if (!Arrays.equals(before[i], after[i])) {
				toRealTimeStatus(16, after[i]);
			}
		}
	}

	/** Starts an alignment whose result goes to the session after cmdevice.alignmenttime. */
	private void align(Reply r, Session session, int sessionId) {
		if (m_aligning != null) {
			r.send(REFUSED);
			return;
		}
		m_aligning = session;
		r.send(0);
		m_timer.schedule(() -> {
			synchronized (this) {
				// Ended by a restart or another alignment runs: nothing to do.
				if (m_aligning != session) {
					return;
				}
				// The alignment ends even when its session has ended; the result goes only to a live one.
				m_aligning = null;
				if (m_sessions.get(sessionId) != session) {
					return;
				}
				if (m_comparatorEnabled) {
					realTime(session, sessionId, 0, 48, new byte[] {0});
				} else {
					realTime(session, sessionId, -1, 48, new byte[] {1});
				}
			}
		}, m_alignmentTime, TimeUnit.MILLISECONDS);
	}

	/** Comparator enable/disable: tells measurement and status sessions, and traps a CM state change. */
	private void setComparator(boolean enabled) {
		boolean changed = enabled != m_comparatorEnabled;
		m_comparatorEnabled = enabled;
		toKind(MEASUREMENT, 0, 9, enabled ? 0 : 1);
		if (changed) {
			toRealTimeStatus(21, trunkingState());
			toRealTimeStatus(22, assignment());
			// CM state 9 Enabled / cause 1 No Reason; 4 User Disabled / cause 12 User Disabled.
			m_snmp.setModule(CmDeviceSnmp.CM, 1, enabled ? 9 : 4, enabled ? 1 : 12);
		}
	}

	/** Drops every session and stays silent; the pending channel takes effect afterwards. */
	private void restart() {
		m_sessions.clear();
		m_aligning = null;
		m_v52 = false;
		m_silentUntil = System.currentTimeMillis() + m_restartSilence;
		m_upSince = m_silentUntil;
		m_timer.schedule(() -> {
			synchronized (this) {
				m_channel = m_pendingChannel;
			}
		}, m_restartSilence, TimeUnit.MILLISECONDS);
	}

	/** 1 Wide Area Trunking while the comparator is enabled, else 4 CM Off. */
	private byte[] trunkingState() {
		return new byte[] {(byte) (m_comparatorEnabled ? 1 : 4)};
	}

	/** 2 Voice Channel while the comparator is enabled, else 0 Idle. */
	private byte[] assignment() {
		return new byte[] {(byte) (m_comparatorEnabled ? 2 : 0)};
	}

	/** The voted port: the force voted one, else the first Idle port that votes; -1 when none. */
	private int votedPort() {
		for (int i = 0; i < NUM_PORTS; i++) {
			if (m_forceVote[i]) {
				return i;
			}
		}
		for (int i = 0; i < NUM_PORTS; i++) {
			if (m_state[i] == IDLE && !m_voteDisabled[i]) {
				return i;
			}
		}
		return -1;
	}

	private byte[][] portRows() {
		byte[][] rows = new byte[NUM_PORTS][];
		for (int i = 0; i < NUM_PORTS; i++) {
			rows[i] = portRow(i);
		}
		return rows;
	}

	/**
	 * Port, SubSiteNumber, Alias (20 bytes, zero padded), State, Hdlc, LinkDelay (delay + 1, 0 = none),
	 * VoteDisable (1 off, 2 on), VotedPort (1 voted, 2 not voted, 3 disabled), ForceVote (1 off, 2 on).
	 */
	private byte[] portRow(int i) {
		ByteBuffer b = ByteBuffer.allocate(28);
		b.put((byte) (i + 1)).put((byte) m_subsite[i]);
		byte[] alias = Arrays.copyOf(m_alias[i].getBytes(StandardCharsets.US_ASCII), 20);
		alias[19] = 0;
		b.put(alias).put((byte) m_state[i]).put((byte) m_hdlc[i]).put((byte) (m_linkDelay[i] + 1));
		b.put((byte) (m_voteDisabled[i] ? 2 : 1));
		int voted = m_state[i] != IDLE || m_voteDisabled[i] ? 3 : i == votedPort() ? 1 : 2;
		b.put((byte) voted).put((byte) (m_forceVote[i] ? 2 : 1));
		return b.array();
	}

	private void toRealTimeStatus(int sub, byte[] values) {
		for (Map.Entry<Integer, Session> e : m_sessions.entrySet()) {
			if (e.getValue().m_kind == RTS && e.getValue().m_realTime) {
				realTime(e.getValue(), e.getKey(), 0, sub, values);
			}
		}
	}

	private void toKind(int kind, int op, int sub, int value) {
		for (Map.Entry<Integer, Session> e : m_sessions.entrySet()) {
			if (e.getValue().m_kind == kind) {
				realTime(e.getValue(), e.getKey(), op, sub, new byte[] {(byte) value});
			}
		}
	}

	private void realTime(Session s, int sessionId, int op, int sub, byte[] values) {
		send(s.m_address, sessionId, 1, op, sub, 0, values);
	}

	private void send(SocketAddress to, int sessionId, int flags, int op, int sub, int error, byte[] values) {
		ByteBuffer b = ByteBuffer.allocate(13 + values.length);
		b.putInt(sessionId).put((byte) flags).put((byte) 1).put((byte) 1).put((byte) op).put((byte) sub);
		b.putInt(error).put(values);
		try {
			m_socket.send(new DatagramPacket(b.array(), b.capacity(), to));
		} catch (IOException e) {
			System.err.println("cmdevice: " + e);
		}
	}

	/** The reply to one request: echoes its session id, opcode and sub-opcode. */
	private final class Reply {
		final SocketAddress m_to;
		final int m_sessionId;
		final byte m_op;
		final byte m_sub;

		Reply(SocketAddress to, int sessionId, byte op, byte sub) {
			m_to = to;
			m_sessionId = sessionId;
			m_op = op;
			m_sub = sub;
		}

		void send(int error) {
			send(error, new byte[0]);
		}

		void send(int error, int oneByte) {
			send(error, new byte[] {(byte) oneByte});
		}

		void send(int error, byte[] values) {
			CmDevice.this.send(m_to, m_sessionId, 0, m_op, m_sub, error, values);
		}
	}

	/** Starts the stand-in with the css.device.* ports and prints them. */
	public static void main(String[] args) throws Exception {
		CmDevice device = new CmDevice(Integer.getInteger("css.device.port", 1054),
			Integer.getInteger("css.device.snmpport", 161), Integer.getInteger("css.device.trapport", 162));
		device.start();
		System.out.println("CM device stand-in on " + device.m_host.getHostAddress() + ": datagram port "
			+ device.getDatagramPort() + ", SNMP port " + device.getSnmpPort() + ", traps to port "
			+ Integer.getInteger("css.device.trapport", 162));
		Thread.currentThread().join();
	}
}

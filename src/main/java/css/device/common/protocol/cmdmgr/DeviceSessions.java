package css.device.common.protocol.cmdmgr;

import css.core.service.NotFoundException;

import java.util.Vector;

/**
 * The open device sessions, each a protocol handle found by session name, session id or port.
 */
public class DeviceSessions {

	/** One registered session. */
	private static class Session {
		final String m_name;
		final int m_id;
		final int m_port;
		final Protocol m_protocol;

		Session(String name, int id, int port, Protocol protocol) {
			m_name = name;
			m_id = id;
			m_port = port;
			m_protocol = protocol;
		}

		@Override
		public String toString() {
			return "[" + m_name + " id " + m_id + " port " + m_port + "]";
		}
	}

	/**
	 * Kept in insertion order. A lookup returns the first match, so with duplicate names or ids
	 * the oldest entry wins.
	 */
	private final Vector<Session> m_sessions = new Vector<Session>();

	/**
	 * Registers a session protocol.
	 */
	synchronized void addSession(String name, int id, int port, Protocol protocol) {
		m_sessions.addElement(new Session(name, id, port, protocol));
	}

	/**
	 * Removes the sessions of the protocol.
	 */
	synchronized void removeProtocol(Protocol protocol) {
		// Walks backwards so that removing an element does not skip the next one.
		for (int i = m_sessions.size() - 1; i >= 0; i--) {
			if (m_sessions.elementAt(i).m_protocol == protocol) {
				m_sessions.removeElementAt(i);
			}
		}
	}

	public synchronized Protocol getProtocolHandleFromName(String sessionName) throws NotFoundException {
		for (Session s : m_sessions) {
			// A null name never matches, even when sessionName is null.
			if (s.m_name != null && s.m_name.equals(sessionName)) {
				return s.m_protocol;
			}
		}
		// Not found is an exception, not null. Protocol.openSession relies on this when there is
		// no older session to close.
		throw new NotFoundException("No session named " + sessionName);
	}

	public synchronized Protocol getProtocolHandle(int sessionId) throws NotFoundException {
		for (Session s : m_sessions) {
			if (s.m_id == sessionId) {
				return s.m_protocol;
			}
		}
		throw new NotFoundException("No session with id " + sessionId);
	}

	/**
	 * @return the protocol handles of the sessions on the port (a new Vector)
	 */
	public synchronized Vector getProtocolHandlesFromPort(int port) {
		// A new Vector each call, empty when the port has no session.
		Vector<Protocol> handles = new Vector<Protocol>();
		for (Session s : m_sessions) {
			if (s.m_port == port) {
				handles.addElement(s.m_protocol);
			}
		}
		return handles;
	}

	/**
	 * Removes every session on the port.
	 */
	public synchronized void deletePort(int port) {
		// Only the entries go. The protocols are neither closed nor counted down in DevicePorts.
		for (int i = m_sessions.size() - 1; i >= 0; i--) {
			if (m_sessions.elementAt(i).m_port == port) {
				m_sessions.removeElementAt(i);
			}
		}
	}

	public synchronized String dumpDeviceSessions() {
		return " Sessions: " + m_sessions;
	}
}

package css.device.common.protocol.cmdmgr;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import pnm.util.Audit;

/**
 * The receiving side of a device port: owns the datagram socket the port's OutPort sends on,
 * receives the device's datagrams and adds them to the port's DatagramQueue, whose thread hands
 * real-time datagrams on to their sessions.
 */
public class InPort implements Runnable {
	private static final String FILE = "InPort";

	private final int m_port;
	private DatagramSocket m_socket;
	private final DatagramQueue m_queue;
	private volatile boolean m_active = true;

	/**
	 * @param port the device port
	 * @param bindLocally true binds the socket to the port on this machine; false opens an ephemeral
	 *            local socket that talks to the device at css.device.host : css.device.port
	 * @param manager the command manager the queue reports to
	 */
	public InPort(int port, boolean bindLocally, CmdManager manager) {
		m_port = port;
		try {
			// OutPort sends on this same socket, so the device's replies come back here. An
			// unbound socket takes an ephemeral local port.
			m_socket = bindLocally ? new DatagramSocket(port) : new DatagramSocket();
		} catch (SocketException e) {
			Audit.audit(1002, FILE, "Cannot open the socket of port " + port + ": " + e);
			// With no socket, run() ends at once, but the queue thread still starts.
			m_active = false;
		}
		m_queue = new DatagramQueue(manager);
		// Daemon, so it does not keep the VM alive.
		Thread queueThread = new Thread(m_queue, "DatagramQueue-" + port);
		queueThread.setDaemon(true);
		queueThread.start();
	}

	/**
	 * Receives datagrams until terminated.
	 */
	@Override
	public void run() {
		// 65535 bytes hold the largest UDP payload. One buffer is reused for every datagram, which
		// works because parse copies the header fields and values out of it.
		byte[] buffer = new byte[65535];
		while (m_active) {
			// A new packet each turn restores the full buffer length, which receive shrinks to the
			// size of the last datagram.
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				m_socket.receive(packet);
			} catch (IOException e) {
				// After terminate, receive on the closed socket throws, and that ends the loop.
				if (m_active && !m_socket.isClosed()) {
					// e.g. the device's port is not reachable yet; keep listening
					continue;
				}
				break;
			}
			Datagram dg = Datagram.parse(packet.getData(), packet.getLength());
			if (dg == null) {
				Audit.audit(1002, FILE, "Dropped a short datagram on port " + m_port);
			} else {
				m_queue.addDatagram(dg);
			}
		}
	}

	public DatagramSocket getDatagramSocket() {
		return m_socket;
	}

	/**
	 * @return the queue of the replies and real-time datagrams received on this port
	 */
	public DatagramQueue getDatagramQueue() {
		return m_queue;
	}

	/**
	 * Closes the socket and stops the queue thread.
	 */
	public void terminate() {
		// The flag is cleared before the socket closes, so the exception from receive ends run()
		// instead of looping.
		m_active = false;
		if (m_socket != null) {
			m_socket.close();
		}
		m_queue.terminateQueueThread();
	}
}

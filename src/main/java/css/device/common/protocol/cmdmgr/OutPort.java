package css.device.common.protocol.cmdmgr;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pnm.util.Audit;

/**
 * The sending side of a device port: sends the queued datagrams, in order, on the socket it
 * shares with the port's InPort, to the device at css.device.host : css.device.port.
 */
public class OutPort implements Runnable {
	private static final String FILE = "OutPort";

	private final int m_port;
	/**
	 * Shared with the InPort. InPort.terminate closes it, this class does not.
	 */
	private final DatagramSocket m_socket;
	private final LinkedBlockingQueue<Datagram> m_outgoing = new LinkedBlockingQueue<Datagram>();
	private volatile boolean m_active = true;

	/**
	 * @param port the device port (css.device.port overrides it)
	 * @param bindLocally as for the InPort; the sender always addresses the device
	 * @param manager the command manager of the port
	 * @param socket the InPort's socket
	 */
	public OutPort(int port, boolean bindLocally, CmdManager manager, DatagramSocket socket) {
		// When set, the property overrides every port, so all OutPorts send to the same device
		// port.
		m_port = Integer.getInteger("css.device.port", port).intValue();
		m_socket = socket;
	}

	/**
	 * Sends the queued datagrams until terminated.
	 */
	@Override
	public void run() {
		while (m_active) {
			Datagram dg;
			try {
				// The timeout makes the loop check m_active at least every 200 ms after terminate.
				dg = m_outgoing.poll(200, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				break;
			}
			// A datagram taken just after terminate is dropped.
			if (dg == null || !m_active) {
				continue;
			}
			try {
				// The host is looked up for each datagram, so a changed css.device.host applies
				// from the next send.
				InetAddress host = InetAddress.getByName(System.getProperty("css.device.host", "localhost"));
				byte[] data = dg.toBytes();
				m_socket.send(new DatagramPacket(data, data.length, host, m_port));
			} catch (IOException | RuntimeException e) {
				Audit.audit(1002, FILE, "Cannot send to port " + m_port + ": " + e);
			}
		}
	}

	/**
	 * Queues a datagram for sending.
	 */
	void send(Datagram dg) {
		// After terminate, or without a socket, the datagram is dropped silently and the requester
		// gets no reply.
		if (m_active && m_socket != null) {
			m_outgoing.add(dg);
		}
	}

	/**
	 * Stops sending; queued datagrams are dropped.
	 */
	public void terminate() {
		m_active = false;
		m_outgoing.clear();
	}
}

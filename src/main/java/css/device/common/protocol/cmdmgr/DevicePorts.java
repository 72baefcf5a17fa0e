package css.device.common.protocol.cmdmgr;

import java.util.Vector;

/**
 * The open device ports, each with a use count: adding an existing port counts it up (taking the
 * new socket threads), deleting counts it down and at 0 removes it and stops its threads.
 */
public class DevicePorts {

	/**
	 * Compound steps, such as find then change, run under this object's lock. Protocol also takes
	 * this lock.
	 */
	private final Vector<PortInfo> m_ports = new Vector<PortInfo>();

	/**
	 * @return a copy of the port entries
	 */
	public synchronized Vector getPorts() {
		// A copy, so callers can iterate over it while ports are added or deleted.
		return new Vector<PortInfo>(m_ports);
	}

	/**
	 * @return the entry of the port, or null when it is not open
	 */
	public synchronized PortInfo getPort(int port) {
		for (PortInfo info : m_ports) {
			if (info.getPortNumber() == port) {
				return info;
			}
		}
		return null;
	}

	public synchronized boolean portExists(int port) {
		return getPort(port) != null;
	}

	/**
	 * Adds the port, or counts it up when it is there; the given threads replace the entry's,
	 * and old threads that differ from them are terminated.
	 */
	public synchronized void addPort(int port, InPort in, OutPort out) {
		PortInfo info = getPort(port);
		if (info == null) {
			m_ports.addElement(new PortInfo(port, in, out));
			return;
		}
		// The same handle is skipped, so re-adding a port with its own threads keeps those threads
		// running.
		if (info.getInPortHandle() != null && info.getInPortHandle() != in) {
			info.getInPortHandle().terminate();
		}
		if (info.getOutPortHandle() != null && info.getOutPortHandle() != out) {
			info.getOutPortHandle().terminate();
		}
		info.setHandles(in, out);
		// Counts one more user. A new entry starts at 1 in PortInfo.
		info.setCount(info.getCount() + 1);
	}

	/**
	 * Counts the port down; at 0 removes it and terminates its threads.
	 */
	public synchronized void deletePort(int port) {
		PortInfo info = getPort(port);
		// Deleting a port that is not open does nothing, including a second delete after removal.
		if (info == null) {
			return;
		}
		info.setCount(info.getCount() - 1);
		// At 0 or below, the entry is removed first and its threads are stopped afterwards.
		if (info.getCount() <= 0) {
			m_ports.removeElement(info);
			if (info.getInPortHandle() != null) {
				info.getInPortHandle().terminate();
			}
			if (info.getOutPortHandle() != null) {
				info.getOutPortHandle().terminate();
			}
		}
	}

	public synchronized String dumpDevicePorts() {
		return " Ports: " + m_ports;
	}
}

/*
 * Holds the state that DevicePorts keeps per port: addPort raises the count and swaps in the given
 * threads, and deletePort lowers it, removing the entry at zero.
 */
package css.device.common.protocol.cmdmgr;

/**
 * One entry of DevicePorts: a port number, how many protocols use it and its socket threads.
 */
public class PortInfo {

	private final int m_portNumber;
	private int m_count;
	private InPort m_inPort;
	private OutPort m_outPort;

	PortInfo(int portNumber, InPort inPort, OutPort outPort) {
		m_portNumber = portNumber;
		m_inPort = inPort;
		m_outPort = outPort;
		// Starts at 1 because creating the entry counts as its first use; a later addPort on the
		// same port makes it 2.
		m_count = 1;
	}

	public int getPortNumber() {
		return m_portNumber;
	}

	public int getCount() {
		return m_count;
	}

	void setCount(int count) {
		m_count = count;
	}

	public InPort getInPortHandle() {
		return m_inPort;
	}

	public OutPort getOutPortHandle() {
		return m_outPort;
	}

	/**
	 * DevicePorts terminates any old, different threads before calling this.
	 */
	void setHandles(InPort inPort, OutPort outPort) {
		m_inPort = inPort;
		m_outPort = outPort;
	}

	@Override
	public String toString() {
		return "[port " + m_portNumber + " count " + m_count + "]";
	}
}

// Stands in for the CM device's SNMP agent (a device can't be had here): answers GET, GETNEXT,
// GETBULK and SET from the stand-in's state with SNMP4J and sends v2c traps on module state changes.
package cmdevice;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP side of the CM device stand-in: the system group, nmaDateTime, the VLAN of port 1, the
 * channel number, the transport indicator and the module tables (instance, state, cause columns).
 */
class CmDeviceSnmp implements CommandResponder {
	static final int CM = 0, CONTROL_CARD = 1, POWER_SUPPLY = 2, WIRELINE = 3, SUBSITE = 4;

	private static final String CM_BASE = "1.3.6.1.4.1.161.3.6.8.2.";
	/** Per module: table entry OID and its instance, state and cause columns. */
	private static final String[] TABLE = {CM_BASE + "1.2.1", CM_BASE + "2.2.1", CM_BASE + "6.2.1",
		CM_BASE + "3.2.1", CM_BASE + "5.2.1"};
	private static final int[][] COLUMNS = {{7, 2, 4}, {6, 2, 3}, {6, 2, 3}, {6, 2, 3}, {6, 2, 3}};
	private static final OID CH_NUMBER = new OID(CM_BASE + "1.4.1.1.1");
	private static final OID TRANSPORT = new OID(CM_BASE + "1.4.1.25.1");
	private static final OID NMA_DATE_TIME = new OID("1.3.6.1.4.1.161.3.6.8.1.1");
	private static final OID PVID_PORT1 = new OID("1.3.6.1.2.1.17.7.1.4.5.1.1.1");
	private static final String SYSTEM = "1.3.6.1.2.1.1.";

	private final CmDevice m_device;
	private final InetAddress m_host;
	private final int m_port;
	private final int m_trapPort;
	private final boolean m_transportIp = Boolean.getBoolean("cmdevice.transportip");
	/** Per module, per instance: {state, cause}. */
	private final int[][][] m_modules = {
		{{9, 1}},                           // CM: Enabled, No Reason
		{{7, 1}, {7, 1}},                   // control cards: Enabled
		{{7, 1}, {7, 1}},                   // power supplies: Enabled
		{{5, 1}, {5, 1}},                   // wireline cards: Enabled
		{{3, 1}, {3, 1}, {3, 1}, {2, 2}}};  // subsites: 1-3 Enabled, 4 Critical Malfunction / Link Failure
	private DefaultUdpTransportMapping m_transport;
	private Snmp m_snmp;

	CmDeviceSnmp(CmDevice device, InetAddress host, int port, int trapPort) {
		m_device = device;
		m_host = host;
		m_port = port;
		m_trapPort = trapPort;
	}

	void start() throws IOException {
		m_transport = new DefaultUdpTransportMapping(new UdpAddress(m_host, m_port));
		m_snmp = new Snmp(m_transport);
		m_snmp.addCommandResponder(this);
		m_snmp.listen();
	}

	void stop() {
		try {
			if (m_snmp != null) {
				m_snmp.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
	}

	int getPort() {
		return m_transport == null ? m_port : m_transport.getListenAddress().getPort();
	}

	/** Sets a module's state and cause (instance 1-based); a change sends a trap. */
	synchronized void setModule(int module, int instance, int state, int cause) {
		int[] sc = m_modules[module][instance - 1];
		if (sc[0] == state && sc[1] == cause) {
			return;
		}
		sc[0] = state;
		sc[1] = cause;
		PDU trap = new PDU();
		trap.setType(PDU.TRAP);
		trap.add(new VariableBinding(column(module, 1, instance), new Integer32(state)));
		trap.add(new VariableBinding(column(module, 2, instance), new Integer32(cause)));
		trap.add(new VariableBinding(NMA_DATE_TIME, now()));
		CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(m_host, m_trapPort),
			new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		try {
			m_snmp.send(trap, target);
		} catch (IOException e) {
			System.err.println("cmdevice: trap not sent: " + e);
		}
	}

	/** column 0 instance, 1 state, 2 cause. */
	private static OID column(int module, int column, int instance) {
		return new OID(TABLE[module] + "." + COLUMNS[module][column] + "." + instance);
	}

	private static Integer32 now() {
		return new Integer32((int) (System.currentTimeMillis() / 1000));
	}

	/** Every object the agent serves, in OID order, from the current state. */
	private TreeMap<OID, Variable> mib() {
		TreeMap<OID, Variable> m = new TreeMap<>();
		synchronized (m_device) {
			m.put(CH_NUMBER, new Integer32(m_device.getChannelNumber()));
			m.put(PVID_PORT1, new Integer32(m_device.getVlan()));
			m.put(new OID(SYSTEM + "3.0"), new TimeTicks((System.currentTimeMillis() - m_device.getUpSince()) / 10));
		}
		m.put(new OID(SYSTEM + "1.0"), new OctetString("CM device stand-in, comparator software 1.0"));
		m.put(new OID(SYSTEM + "2.0"), new OID("1.3.6.1.4.1.161.3.6.8"));
		m.put(new OID(SYSTEM + "4.0"), new OctetString("craft service"));
		m.put(new OID(SYSTEM + "5.0"), new OctetString("cm-device"));
		m.put(new OID(SYSTEM + "6.0"), new OctetString("loopback"));
		m.put(NMA_DATE_TIME, now());
		m.put(TRANSPORT, new Integer32(m_transportIp ? 1 : 0));
		synchronized (this) {
			for (int module = 0; module < m_modules.length; module++) {
				for (int i = 1; i <= m_modules[module].length; i++) {
					m.put(column(module, 0, i), new Integer32(i));
					m.put(column(module, 1, i), new Integer32(m_modules[module][i - 1][0]));
					m.put(column(module, 2, i), new Integer32(m_modules[module][i - 1][1]));
				}
			}
		}
		return m;
	}

	@Override
	public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		if (request == null || m_device.isSilent()) {
			return;
		}
		int type = request.getType();
		if (type != PDU.GET && type != PDU.GETNEXT && type != PDU.GETBULK && type != PDU.SET) {
			return;
		}
		boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
		TreeMap<OID, Variable> mib = mib();
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		int n = request.size();
		if (type == PDU.GET) {
			for (int i = 0; i < n; i++) {
				OID oid = request.get(i).getOid();
				Variable v = mib.get(oid);
				if (v == null && v1) {
					error(response, request, PDU.noSuchName, i);
					break;
				}
				response.add(new VariableBinding(oid, v != null ? v : Null.noSuchObject));
			}
		} else if (type == PDU.GETNEXT) {
			for (int i = 0; i < n; i++) {
				VariableBinding vb = next(mib, request.get(i).getOid());
				if (v1 && vb.getVariable() == Null.endOfMibView) {
					error(response, request, PDU.noSuchName, i);
					break;
				}
				response.add(vb);
			}
		} else if (type == PDU.GETBULK) {
			int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), n);
			for (int i = 0; i < nonRepeaters; i++) {
				response.add(next(mib, request.get(i).getOid()));
			}
			OID[] current = new OID[n - nonRepeaters];
			for (int i = nonRepeaters; i < n; i++) {
				current[i - nonRepeaters] = request.get(i).getOid();
			}
			boolean more = current.length > 0;
			for (int r = 0; more && r < request.getMaxRepetitions() && response.size() < 60; r++) {
				more = false;
				for (int j = 0; j < current.length; j++) {
					VariableBinding vb = next(mib, current[j]);
					response.add(vb);
					current[j] = vb.getOid();
					more |= vb.getVariable() != Null.endOfMibView;
				}
			}
		} else {
			set(request, response, mib);
		}
		event.setProcessed(true);
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
				event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
				event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
		} catch (MessageException e) {
			System.err.println("cmdevice: no SNMP response: " + e);
		}
	}

	/** Only the VLAN of port 1 is writable (1..4094); all or nothing. */
	private void set(PDU request, PDU response, Map<OID, Variable> mib) {
		for (int i = 0; i < request.size(); i++) {
			VariableBinding vb = request.get(i);
			int status = PDU.noError;
			if (!vb.getOid().equals(PVID_PORT1)) {
				status = mib.containsKey(vb.getOid()) ? PDU.notWritable : PDU.noCreation;
			} else if (!(vb.getVariable() instanceof Integer32)) {
				status = PDU.wrongType;
			} else if (vb.getVariable().toInt() < 1 || vb.getVariable().toInt() > 4094) {
				status = PDU.wrongValue;
			}
			if (status != PDU.noError) {
				error(response, request, status, i);
				return;
			}
		}
		for (int i = 0; i < request.size(); i++) {
			m_device.setVlan(request.get(i).getVariable().toInt());
			response.add(request.get(i));
		}
	}

	private static void error(PDU response, PDU request, int status, int index) {
		response.clear();
		response.setRequestID(request.getRequestID());
		response.addAll(request.getVariableBindings());
		response.setErrorStatus(status);
		response.setErrorIndex(index + 1);
	}

	private static VariableBinding next(TreeMap<OID, Variable> mib, OID oid) {
		Map.Entry<OID, Variable> e = mib.higherEntry(oid);
		return e == null ? new VariableBinding(oid, Null.endOfMibView) : new VariableBinding(e.getKey(), e.getValue());
	}
}

package css.device.common.protocol.snmp;

import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.device.common.tables.CommonOidTable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import pnm.util.Audit;

/**
 * The SNMP side of the device (v2c, community "public"): 1006 walks the OIDs of the requested
 * names, 1007/1008 register and deregister a session's real-time pipe for the device's traps,
 * 1009 sets values. Names are looked up in the device's OID table, then in
 * CommonOidTable.COMMON_OID_TABLE; rows are {name, oid, Byte type}.
 */
public class SnmpProtocol {
	private static final String FILE = "SnmpProtocol";

	/**
	 * These names are control values, not OIDs, so walk and set skip them.
	 */
	private static final String PIPE = "realTimeDataPipe";
	private static final String INSTANCE = "instance";
	private static final String DATE_TIME = "nmaDateTime";

	private final Object[][] m_deviceOidTable;
	private Snmp m_snmp;
	private Snmp m_trapSnmp;
	/**
	 * Keyed by session name, so a second registration replaces that session's pipe. It has its own
	 * lock because the trap thread reads it.
	 */
	private final Map<String, Consumer<Object>> m_pipes = new LinkedHashMap<String, Consumer<Object>>();

	public SnmpProtocol(Object[][] deviceOidTable) {
		m_deviceOidTable = deviceOidTable;
	}

	/**
	 * Serves 1006 (walk), 1007 (register), 1008 (deregister) and 1009 (set).
	 * Errors: no answer -11, unknown name -15.
	 */
	public DataObject doOperation(DataObject request) {
		switch (request.getProtocolKey()) {
		case 1006:
			walkAll(request);
			break;
		case 1007:
			register(request);
			break;
		case 1008:
			deregister(request);
			break;
		case 1009:
			setAll(request);
			break;
		default:
			request.setError(-15);
			break;
		}
		return request;
	}

	/**
	 * Sets each requested name to the column under its OID: Integer[] for type 2, else String[].
	 */
	private void walkAll(DataObject request) {
		// Names are walked one after another. A name without a row sets -15, and the loop goes on.
		for (String name : names(request)) {
			if (PIPE.equals(name)) {
				continue;
			}
			Object[] row = knownRow(name, request);
			if (row == null) {
				continue;
			}
			List<Variable> column = walk(toOid((String) row[1]));
			if (column == null) {
				// No answer stops the whole walk. Names walked before keep their values.
				request.setError(-11);
				return;
			}
			// Type byte 2 gives an Integer[]. A value that is not a number becomes a null element.
			if (((Byte) row[2]).byteValue() == 2) {
				Integer[] values = new Integer[column.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = toInteger(column.get(i));
				}
				request.setValue(name, values);
			} else {
				String[] values = new String[column.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = column.get(i).toString();
				}
				request.setValue(name, values);
			}
		}
	}

	/**
	 * @return the values under the root, in order; null when the device did not answer
	 */
	private List<Variable> walk(OID root) {
		List<Variable> column = new ArrayList<Variable>();
		try {
			Snmp snmp = getSnmp();
			CommunityTarget<UdpAddress> target = target();
			OID current = root;
			// GETNEXT, one OID at a time, until the column ends.
			while (true) {
				PDU pdu = new PDU();
				pdu.setType(PDU.GETNEXT);
				pdu.add(new VariableBinding(current));
				ResponseEvent<UdpAddress> event = snmp.send(pdu, target);
				PDU response = event == null ? null : event.getResponse();
				if (response == null) {
					return null;
				}
				// An error status or an empty response ends the column, and the values so far are
				// returned.
				if (response.getErrorStatus() != PDU.noError || response.size() == 0) {
					break;
				}
				VariableBinding vb = response.get(0);
				// Stops at exception values such as endOfMibView, at the first OID outside the
				// root, and at an OID that does not increase, which would otherwise loop forever.
				if (vb.getVariable().isException() || !vb.getOid().startsWith(root)
						|| vb.getOid().compareTo(current) <= 0) {
					break;
				}
				column.add(vb.getVariable());
				current = vb.getOid();
			}
		} catch (IOException e) {
			Audit.audit(1002, FILE, "SNMP walk of " + root + " failed: " + e);
			return null;
		}
		return column;
	}

	/**
	 * SETs each named Integer value at its column OID plus the request's "instance" (default 0).
	 */
	private void setAll(DataObject request) {
		Object instanceValue = request.getValue(INSTANCE);
		// A value that is not a number falls back to instance 0.
		int instance = instanceValue instanceof Number ? ((Number) instanceValue).intValue() : 0;
		for (String name : names(request)) {
			if (PIPE.equals(name) || INSTANCE.equals(name)) {
				continue;
			}
			Object[] row = knownRow(name, request);
			if (row == null) {
				continue;
			}
			Object value = request.getValue(name);
			// Only numbers are sent, as Integer32. Other values are skipped without an error.
			if (!(value instanceof Number)) {
				continue;
			}
			OID oid = toOid((String) row[1]);
			// toOid builds a new OID each call, so appending the instance leaves the table as it
			// is.
			oid.append(instance);
			PDU pdu = new PDU();
			pdu.setType(PDU.SET);
			pdu.add(new VariableBinding(oid, new Integer32(((Number) value).intValue())));
			try {
				ResponseEvent<UdpAddress> event = getSnmp().send(pdu, target());
				PDU response = event == null ? null : event.getResponse();
				if (response == null) {
					request.setError(-11);
					return;
				}
				if (response.getErrorStatus() != PDU.noError) {
					// The SNMP error status becomes the request's error. A later failure
					// overwrites it, and a later success leaves it in place.
					request.setError(response.getErrorStatus());
				}
			} catch (IOException e) {
				Audit.audit(1002, FILE, "SNMP set of " + oid + " failed: " + e);
				request.setError(-11);
				return;
			}
		}
	}

	/**
	 * Registers the request's pipe under its session name and starts listening for traps.
	 */
	@SuppressWarnings("unchecked")
	private synchronized void register(DataObject request) {
		Object pipe = request.getValue(PIPE);
		if (!(pipe instanceof Consumer)) {
			request.setError(-15);
			return;
		}
		synchronized (m_pipes) {
			m_pipes.put(request.getSessionName(), (Consumer<Object>) pipe);
		}
		// One listener serves all sessions. It opens with the first registration.
		if (m_trapSnmp == null) {
			// 162 is the standard SNMP trap port.
			int port = Integer.getInteger("css.device.trapport", 162).intValue();
			try {
				// InetSocketAddress(port) carries the wildcard address, so traps arrive on every
				// interface.
				InetAddress any = new InetSocketAddress(port).getAddress();
				Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(any, port)));
				snmp.addCommandResponder(new TrapResponder());
				snmp.listen();
				m_trapSnmp = snmp;
			} catch (IOException e) {
				Audit.audit(1002, FILE, "Cannot listen for traps on port " + port + ": " + e);
				synchronized (m_pipes) {
					// A failed listener leaves no pipe registered under this session name.
					m_pipes.remove(request.getSessionName());
				}
				request.setError(-11);
			}
		}
	}

	/**
	 * Removes the session's pipe; stops listening for traps when none is left.
	 */
	private synchronized void deregister(DataObject request) {
		boolean empty;
		synchronized (m_pipes) {
			m_pipes.remove(request.getSessionName());
			empty = m_pipes.isEmpty();
		}
		// The listener closes only when no pipe is left.
		if (empty && m_trapSnmp != null) {
			try {
				m_trapSnmp.close();
			} catch (IOException e) {
				Audit.audit(1002, FILE, "Closing the trap listener failed: " + e);
			}
			m_trapSnmp = null;
		}
	}

	/** Turns each trap or notification into a RealTimeDataObject for every registered pipe. */
	private class TrapResponder implements CommandResponder {
		@Override
		public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
			PDU pdu = event.getPDU();
			if (pdu == null) {
				return;
			}
			RealTimeDataObject data = new RealTimeDataObject(0);
			for (VariableBinding vb : pdu.getVariableBindings()) {
				OID oid = vb.getOid();
				// The uptime and trap-OID varbinds that every v2c trap carries name no table
				// value, so they are skipped.
				if (oid.equals(SnmpConstants.sysUpTime) || oid.equals(SnmpConstants.snmpTrapOID)) {
					continue;
				}
				Object[] row = findRow(oid);
				if (row == null) {
					Audit.audit(1002, FILE, "Trap varbind without name: " + oid);
					continue;
				}
				String name = (String) row[0];
				Integer number = toInteger(vb.getVariable());
				String value = number != null ? number.toString() : vb.getVariable().toString();
				OID suffix = oid.getSuffix(toOid((String) row[1]));
				// The date-time keeps its plain name so the check below can find it.
				if (!DATE_TIME.equals(name) && suffix != null && suffix.size() > 0) {
					name = name + "." + suffix;
				}
				data.setValue(name, value);
			}
			if (data.getValue(DATE_TIME) == null) {
				// Without a date-time in the trap, the receive time in seconds since the epoch is
				// used.
				data.setValue(DATE_TIME, String.valueOf(System.currentTimeMillis() / 1000));
			}
			List<Consumer<Object>> pipes;
			synchronized (m_pipes) {
				// Copied under the lock so pipes run without it and may register or deregister
				// meanwhile.
				pipes = new ArrayList<Consumer<Object>>(m_pipes.values());
			}
			for (Consumer<Object> pipe : pipes) {
				try {
					pipe.accept(data);
				} catch (RuntimeException e) {
					Audit.audit(1002, FILE, "Real-time pipe failed: " + e);
				}
			}
			event.setProcessed(true);
		}
	}

	/**
	 * One request session, opened on first use. Synchronized so it is created only once.
	 */
	private synchronized Snmp getSnmp() throws IOException {
		if (m_snmp == null) {
			Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
			m_snmp = snmp;
		}
		return m_snmp;
	}

	private static CommunityTarget<UdpAddress> target() throws IOException {
		// Host and port are read for each request, so changes to these properties apply at once.
		InetAddress host = InetAddress.getByName(System.getProperty("css.device.host", "localhost"));
		int port = Integer.getInteger("css.device.snmpport", 161).intValue();
		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress(host, port),
				new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		// A 1 s timeout with 1 retry means an unanswered request gives up after about 2 s.
		target.setTimeout(1000);
		target.setRetries(1);
		return target;
	}

	/**
	 * @return the row of the name; null, with error -15 set on the request, when it has none
	 */
	private Object[] knownRow(String name, DataObject request) {
		Object[] row = findRow(name);
		if (row == null) {
			Audit.audit(1002, FILE, "Unknown SNMP name " + name);
			request.setError(-15);
		}
		return row;
	}

	/**
	 * @return the row of the name in the device table, else in the common table, or null
	 */
	private Object[] findRow(String name) {
		// The device table is searched first, so its rows override common rows of the same name.
		for (Object[][] table : new Object[][][] {m_deviceOidTable, CommonOidTable.COMMON_OID_TABLE}) {
			if (table != null) {
				for (Object[] row : table) {
					// A null name never matches.
					if (row[0].equals(name)) {
						return row;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return the row whose OID is the longest prefix of the given OID, or null
	 */
	private Object[] findRow(OID oid) {
		Object[] best = null;
		int bestSize = -1;
		for (Object[][] table : new Object[][][] {m_deviceOidTable, CommonOidTable.COMMON_OID_TABLE}) {
			if (table != null) {
				for (Object[] row : table) {
					OID rowOid = toOid((String) row[1]);
					// The longest prefix wins, so a specific row beats a shorter, more general
					// one.
					if (oid.startsWith(rowOid) && rowOid.size() > bestSize) {
						best = row;
						bestSize = rowOid.size();
					}
				}
			}
		}
		return best;
	}

	private static OID toOid(String text) {
		// Rows may write their OID with or without a leading dot.
		return new OID(text.startsWith(".") ? text.substring(1) : text);
	}

	/**
	 * @return the variable as an Integer, or null when it is not a number
	 */
	private static Integer toInteger(Variable variable) {
		try {
			// toInt throws UnsupportedOperationException for non-integer types, so the text is
			// tried next. For example, " 42 " gives 42.
			return Integer.valueOf(variable.toInt());
		} catch (UnsupportedOperationException e) {
			try {
				return Integer.valueOf(variable.toString().trim());
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
	}

	private static List<String> names(DataObject request) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < request.getSize(); i++) {
			try {
				names.add(request.getName(i));
			} catch (NotFoundException e) {
				// index within getSize()
			}
		}
		return names;
	}
}

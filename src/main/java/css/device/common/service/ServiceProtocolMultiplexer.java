package css.device.common.service;

import css.core.service.DataObject;
import css.device.common.protocol.cmdmgr.CmdManager;
import css.device.common.protocol.snmp.SnmpProtocol;

/**
 * Routes each request to the protocol that serves its key: 1006 to 1009 to the SNMP protocol,
 * every other key to the command manager.
 */
public class ServiceProtocolMultiplexer {

	private static final ServiceProtocolMultiplexer INSTANCE = new ServiceProtocolMultiplexer();

	private CmdManager m_cmdManager;
	private SnmpProtocol m_snmpProtocol;

	public static ServiceProtocolMultiplexer getServiceProtocolMultiplexer() {
		return INSTANCE;
	}

	/**
	 * Hands the multiplexer the protocols it routes to.
	 */
	public void setProtocols(CmdManager cmdManager, SnmpProtocol snmpProtocol) {
		m_cmdManager = cmdManager;
		m_snmpProtocol = snmpProtocol;
	}

	public DataObject doOperation(DataObject request) {
		int key = request.getProtocolKey();
		// The range is inclusive: 1006 to 1009 go to SNMP, while 1005 and 1010 go to the command
		// manager. Both fields stay null until setProtocols runs.
		if (key >= 1006 && key <= 1009) {
			return m_snmpProtocol.doOperation(request);
		}
		return m_cmdManager.doOperation(request);
	}
}

package css.device.cm;

import css.core.service.DataObject;
import css.device.cm.screens.CmServiceOperationalHandler;
import css.device.cm.tables.CmOidTable;
import css.device.cm.tables.CmTranslationInfoRules;
import css.device.common.protocol.cmdmgr.CmdManager;
import css.device.common.protocol.snmp.SnmpProtocol;
import css.device.common.service.ServiceProtocolMultiplexer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import pnm.config.configwindow.XWindow;
import pnm.ui.Navigator;
import pnm.util.EngineUtilities;

/**
 * Starts the CM service: the protocols, the multiplexer, the operational handler with its
 * operations in the navigator, and the cm_configuration window.
 */
public class CmServiceStart {

	/** The operations CmServiceOperationalHandler.operationSelected knows. */
	public static final String[] OPERATIONS = { "Local Status Screen", "Alignment Screen",
			"Service Utilities Screen", "Fault Display Screen", "Channel Number Screen",
			"Versions Screen", "Status Report Screen", "Vlan Screen" };

	public static void main(String[] args) throws Exception {
		// start creates and shows Swing components, so it runs on the event thread. main waits
		// until it has finished.
		SwingUtilities.invokeAndWait(CmServiceStart::start);
	}

	/**
	 * Creates the parts and shows the navigator; call on the event thread.
	 */
	public static CmServiceOperationalHandler start() {
		CmdManager cmdManager = new CmdManager(CmTranslationInfoRules.cmCommandHandlerRules);
		// The multiplexer gets both protocols before the handler and its navigator operations
		// exist.
		ServiceProtocolMultiplexer.getServiceProtocolMultiplexer().setProtocols(cmdManager,
				new SnmpProtocol(CmOidTable.CM_OID_TABLE));
		CmServiceOperationalHandler handler = new CmServiceOperationalHandler();
		Navigator navigator = EngineUtilities.getMainApplicationNavigator();
		navigator.addOperations(handler, OPERATIONS);
		navigator.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Sent on every closing attempt of the navigator, on the event thread, before the
				// window goes away.
				cmdManager.doOperation(new DataObject(2015, null));
			}
		});
		navigator.setVisible(true);
		XWindow.open("cm_configuration");
		return handler;
	}
}

/*
 * Builds and wires the alignment screen. The constructor fills three rule tables keyed by shared
 * integer ids. buildService creates the frame and the CmAlignment content, then connects a
 * CmdHandler, a GuiListener and a GuiUpdater built from those tables. Events named in the listener
 * table lead to command ids, which the handler sends through the service multiplexer; results
 * reach a GuiUpdater that holds the CmAlignment instance and the updater table, whose rows name
 * its methods. buildService must run before initialize, which reuses the frame, GUI and listener
 * stored there.
 */
package css.device.cm.screens;

import css.core.screens.tools.ScreenMaker;
import css.core.screens.tools.StatusBarListener;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.GuiListener;
import css.core.service.GuiListenerRules;
import css.core.service.GuiUpdater;
import css.core.service.GuiUpdaterRules;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.component.CssUIInternalFrame;
import css.device.common.service.ScreenManager;
import css.device.common.service.ServiceProtocolMultiplexer;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import pnm.util.Audit;
import pnm.util.EngineUtilities;

public class CmAlignmentScreenMaker extends ScreenMaker implements DeviceConstants, DeviceErrorCodes,
		CssConstants {
	/**
	 * record the name of this file to determine what window events are from.
	 */
	private static final String FILE = "CmAlignmentScreenMaker";

	/**
	 * CmAlignment alignment. The m_gui is the reference to this gui.
	 */
	private CmAlignment m_gui;

	/**
	 * The m_window is the javax.swing.JInternalFrame used for this gui.
	 */
	private CssUIInternalFrame m_window;

	/**
	 * build cmdHandlerRulesTable , guilisten rules, guiUpdater rules , gui
	 */
	public CmAlignmentScreenMaker() {
		Audit.audit(1009, FILE, "Enter constructor()");

		// Each row pairs a command id with its argument names, argument types and one further
		// number, and null names mean no arguments; the ids reappear in both tables below. Id
		// 10001 carries four arguments, and CmAlignment.startSession supplies the first three in
		// the same order.
		m_cmdHandlerRulesTable = new Object[][] {
				{ 
					new Integer(10001),
					new String[] { "ProtocolConnectionType",
							"TransmitType", "TranslationInfo",
							"realTimeDataPipe" },
					new String[] { "Byte", "Byte", "Object",
							"Object" }, new Integer(2002) },

				new Object[] { new Integer(101), new String[] { "batteryState" },
						new String[] { "Integer" }, new Integer(3050) },

				new Object[] { new Integer(102), null, null,
						new Integer(3051) },

				new Object[] { new Integer(103), null, null, new Integer(3052) },

				new Object[] { new Integer(104), null, null,
						new Integer(3053) },

				new Object[] { new Integer(105), null, null,
						new Integer(3055) },

				new Object[] { new Integer(106), null, null,
						new Integer(100) },

				new Object[] { new Integer(10002), null, null,
						new Integer(3054) }

		};

		// Rows name members of the CmAlignment instance by dotted strings such as
		// m_alignOsc.m_alignBtn, matching its public fields m_alignOsc and m_batteryEqualization,
		// so renaming those fields or the named methods must be mirrored in these strings.
		m_guiListenerRulesTable = new Object[][] {
				// Initial start.
				{ "INI", new Integer(10001), null, null, "startSession",
						new Boolean(true) },

				// battery state report.
				{ "INI", new Integer(101), null, null, null, null },

				// Exit Alignment Screen
				{ "X", new Integer(10002), new Boolean(true),
						"m_alignOsc.isAlignmentInProcess", "closeScreen", null },

				// to switch on Battery equalization
				{ "m_batteryEqualization.m_onOffBtn", new Integer(102),
						new Boolean(true), "m_batteryEqualization.isBatteryOn", null, null },

				// to switch off Battery equalization
				{ "m_batteryEqualization.m_onOffBtn", new Integer(103),
						new Boolean(false), "m_batteryEqualization.isBatteryOn", null, null },

				// For oscillator alignment
				{ "m_alignOsc.m_alignBtn", new Integer(104), null, null,
						"m_alignOsc.startAlignment", null } };

		// Each row maps a command id to the CmAlignment method that takes the result: 104 goes to
		// m_alignOsc.updateAlignment and 101 to m_batteryEqualization.updateBatteryEqualization,
		// which alone takes a second argument and has the only -1 entry.
		m_guiUpdaterRulesTable = new Object[][] {	
				
				{ new Integer(10001), "handleStartSession",
						new String[] { "-2" } },
					
				{ new Integer(101),
						"m_batteryEqualization.updateBatteryEqualization",
						new String[] { "-1" } },

				{ new Integer(102),
						"m_batteryEqualization.updateOnBatteryEqualizationButton",
						new String[] { "-2" } },

				{ new Integer(103),
						"m_batteryEqualization.updateOffBatteryEqualizationButton",
						new String[] { "-2" } },

				{ new Integer(104), "m_alignOsc.updateAlignment",
						new String[] { "-2" } },

				{ new Integer(10002), "closeScreen", new String[] { "-2" } } 
		};
		Audit.audit(1010, FILE, "Exit contructor()");
	}

	/**
	 * Initialise GUI.
	 */
	public void initialize() {
		Audit.audit(1009, FILE, "Enter initialize()");
		// The guard keeps a visible screen from being reinitialized and registered twice; when it
		// is already showing, only the workspace entry is refreshed.
		if (!m_window.isShowing()) {
			m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			m_gui.initialize();
			// Registration and startProcess are repeated here because CmAlignment.closeScreen()
			// removes the screen from ScreenManager.
			ScreenManager.registerScreen(m_gui);
			m_guiListener.startProcess();
			m_window.show();
		}
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window,
				"Cm Alignment");
		Audit.audit(1010, FILE, "Exit initialize()");
	}

	/**
	 * build service gui .
	 */
	public void buildService() {
		Audit.audit(1009, FILE, "Enter buildService() ");

		m_window = new CssUIInternalFrame(
				"Alignment Screen");
		// The close button does nothing by itself; closing is left to the listener row keyed "X"
		// with id 10002, which names m_alignOsc.isAlignmentInProcess so the user is asked to
		// confirm while an alignment runs.
		m_window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window,
				"Cm Alignment");
		StatusBarListener statusBarListener = CSSUtilities.getCssStatusBarListenerHandle();

		m_gui = new CmAlignment();
		m_window.setSize(410, 360);

		// The GUI is built before it is put in the scroll pane and before the listener or updater
		// gets a reference to it.
		m_gui.buildScreen(m_window, statusBarListener);
		JScrollPane scrollPane = new JScrollPane(m_gui);
		m_window.getContentPane().add(scrollPane, BorderLayout.CENTER);

		ServiceProtocolMultiplexer serviceProtocolMultiplexer = ServiceProtocolMultiplexer
				.getServiceProtocolMultiplexer();

		CmdHandlerRules cmdHandlerRules = new CmdHandlerRules(
				m_cmdHandlerRulesTable);

		CmdHandler cmdHandler = new CmdHandler(cmdHandlerRules,
				"alignment", serviceProtocolMultiplexer);

		GuiListenerRules guiListenerRules = new GuiListenerRules(
				m_guiListenerRulesTable);
		// The handler exists before the listener that receives it, and the updater is attached to
		// the handler afterwards with that same listener.
		m_guiListener = new GuiListener(m_gui, m_window, cmdHandler,
				guiListenerRules);

		GuiUpdaterRules guiUpdaterRules = new GuiUpdaterRules(
				m_guiUpdaterRulesTable);

		cmdHandler.setGuiUpdater(new GuiUpdater(guiUpdaterRules, m_gui,
				m_guiListener));

		// Registration and startProcess come only after all wiring is in place.
		ScreenManager.registerScreen(m_gui);
		m_guiListener.startProcess();
		m_window.show();
		// This wait cursor stays until CmAlignment.handleStartSession resets it.
		m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Audit.audit(1010, FILE, "Exit buildService()");
	}
}

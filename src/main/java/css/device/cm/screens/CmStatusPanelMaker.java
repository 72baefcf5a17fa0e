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

import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import pnm.util.Audit;
import pnm.util.EngineUtilities;

/**
 * Creates and displays a static state of device.It displays the current hardware information
 * of CM,Upstream and Downstream interface of CM.
 */
public class CmStatusPanelMaker extends ScreenMaker implements
		DeviceConstants, DeviceErrorCodes, CssConstants {

	private static final String FILE = "CmStatusPanelMaker";

	/**
	 * Handler for Status panel screen.
	 */
	private CmStatusPanel m_gui;

	/**
	 * Window used to display Status Screen.
	 */
	private CssUIInternalFrame m_window;

	/**
	 * Default Construction of this class.
	 */
	public CmStatusPanelMaker() {

		/**
		 * Initialize the CmdHandlerRules Table
		 */
		m_cmdHandlerRulesTable = new Object[][] {

		{ new Integer(10001), // Eventid
				new String[] { "ProtocolConnectionType", "TransmitType",
						"TranslationInfo", "realTimeDataPipe" }, // Parameternames

				new String[] { "Byte", "Byte", "Object", "Object" }, // Parametertypes
				new Integer(2001) // gui event to generate

		},

		{ new Integer(2), null, null,
				new Integer(3001)

		},

		{ new Integer(10002), null, null, new Integer(3008) },

		{ new Integer(5), null, null,
				new Integer(3003) },

		{ new Integer(6), new String[] { "PortNumber" },
				new String[] { "int" },
				new Integer(3004) },
		{ new Integer(8), new String[] { "PortNumber" },
				new String[] { "int" },
				new Integer(3005) },
		{ new Integer(7), new String[] { "PortNumber" },
				new String[] { "int" },
				new Integer(3006) },
		{ new Integer(9), new String[] { "PortNumber" },
				new String[] { "int" },
				new Integer(3007) },

		};

		/**
		 * Initialize the GuiListener Table
		 */
		m_guiListenerRulesTable = new Object[][] {

		{ "INI", new Integer(10001), null, null,
				"startSession", new Boolean(true)

		},

		{ "INI", new Integer(2), null, null, null,
				null

		},

		{ "X", new Integer(10002), null, null, "closeScreen", null },
		{ "m_getLinkDelayBtn", new Integer(5), null, null,
				null, null, },

		{ "m_table", new Integer(6), Boolean.TRUE,
				"isColumn6SelectedAndClicked",
				"getDisableVoteInformation", null },

		{ "m_table", new Integer(8), Boolean.TRUE,
				"isColumn6SelectedAndCleared",
				"getDisableVoteInformation", null },

		{ "m_table", new Integer(7), Boolean.TRUE,
				"isColumn8SelectedAndClicked",
				"getForceVoteInformation", null },

		{ "m_table", new Integer(9), Boolean.TRUE,
				"isColumn8SelectedAndCleared",
				"getForceVoteInformation", null },

		};

		/**
		 * Initialize the GuiUpdater Table
		 */

		m_guiUpdaterRulesTable = new Object[][] {

		{ new Integer(10001), "handleStartSession",
				new String[] { "-2" }

		},

		{ new Integer(2), "handleStartRTS",
				new String[] { "-2" }

		},

		{ new Integer(10002), "handleWindowClosing",
				new String[] { "-2" }

		},

		{ new Integer(5), "handleLinkDelays",
				new String[] { "-2" }

		},
		{ new Integer(6),
				"handleDisableVotePort",
				new String[] { "-1" } },
		{ new Integer(8),
				"handleDisableVotePort",
				new String[] { "-1" } },
		{ new Integer(7),
				"handleForceVotePort",
				new String[] { "-1" } },
		{ new Integer(9),
				"handleForceVotePort",
				new String[] { "-1" } },

		{ new Integer(0), // Default Rule
				"handleError", null

		},

		};

	}

	/**
	 * Initializes the screen maker.
	 * 
	 */
	public void initialize() {
		Audit.audit(1011, FILE, "Enter initialize()");
		// Rebuilds the panel state and restarts the listener only when the window was closed; a
		// window that is still showing is just brought back into the workspace below.
		if (!m_window.isShowing()) {
			// m_window and m_gui are set only by buildService, so calling initialize first throws
			// NullPointerException.
			m_gui.initialize();
			m_guiListener.startProcess();
			ScreenManager
					.registerScreen(m_gui); // registering GUI handle with
			// Screen manager
			m_window.lockWindow();
		}
		// The title passed here must match the one used in buildService and in the operation name,
		// or the workspace treats it as a different window.
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window,
				"Local Status Screen"); // update the workspace
		// for newly created
		// window
		Audit.audit(1012, FILE, "Exit initialize()");
	}

	/**
	 * This method is used to create the screen. It creates the screen maker and
	 * its dependent objects.
	 */
	public void buildService() {
		Audit.audit(1011, FILE, "Enter buildService()");
		// The frame is created before the panel because buildScreen receives it and the listener
		// takes it as its window.
		m_window = new CssUIInternalFrame("Local Status Screen");

		// Sets the DefaultCloseOperation to be nothing since it is controlled
		// by GUI Listener
		m_window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Update the workspace for newly created window
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window,
				"Local Status Screen");

		StatusBarListener cssStatusBarListenerHandle = CSSUtilities
				.getCssStatusBarListenerHandle();

		m_gui = new CmStatusPanel();
		// The fixed 480 by 410 size is set before buildScreen so the panel lays out against it;
		// content larger than that scrolls inside the pane added below.
		m_window.setSize(480, 410);
		m_gui.buildScreen(m_window, cssStatusBarListenerHandle);

		// creating handle for JScrollPane
		JScrollPane pane = new JScrollPane(m_gui);
		m_window.getContentPane().add(pane, BorderLayout.CENTER);

		ServiceProtocolMultiplexer serviceProtocolMultiplexer = ServiceProtocolMultiplexer
				.getServiceProtocolMultiplexer();

		// Each command rule maps an event id to parameter names, types and the GUI event to raise;
		// for example event 6 carries an int PortNumber and raises 3004, which the updater table
		// routes to handleDisableVotePort.
		CmdHandlerRules rules = new CmdHandlerRules(m_cmdHandlerRulesTable);

		// All commands from this screen go through the shared multiplexer under the
		// "real_time_status" service.
		CmdHandler handler = new CmdHandler(rules, "real_time_status",
				serviceProtocolMultiplexer);

		GuiListenerRules guiListenerRules = new GuiListenerRules(
				m_guiListenerRulesTable);

		// The listener needs the handler and the gui, and the updater below needs the listener, so
		// this order cannot change.
		m_guiListener = new GuiListener(m_gui, m_window, handler,
				guiListenerRules);

		GuiUpdaterRules guiUpdaterRules = new GuiUpdaterRules(
				m_guiUpdaterRulesTable);

		// Set GuiUpdater
		handler.setGuiUpdater(new GuiUpdater(guiUpdaterRules, m_gui,
				m_guiListener));

		// The screen is registered with the manager before the listener starts, matching the order
		// in initialize.
		ScreenManager
				.registerScreen(m_gui); // registering GUI handle with
		// Screen manager

		m_guiListener.startProcess();

		// show the window
		m_window.show();

		// Set Disable of all options under window menu on the navigator screen
		m_window.lockWindow();
		// The close button does nothing by default; closing goes through the "X" rule, event
		// 10002, which calls closeScreen and then handleWindowClosing.
		Audit.audit(1012, FILE, "Exit buildService()");
	}
}

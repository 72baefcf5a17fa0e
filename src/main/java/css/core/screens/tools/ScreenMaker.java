package css.core.screens.tools;

import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.GuiListener;
import css.core.service.GuiListenerRules;
import css.core.service.GuiUpdater;
import css.core.service.GuiUpdaterRules;
import css.device.common.service.ServiceProtocolMultiplexer;

import javax.swing.JInternalFrame;

/**
 * Base of the screen makers: holds the three rule tables a maker fills in and the GuiListener it
 * builds from them.
 */
public abstract class ScreenMaker {

	/** Rows of {command id, value names, value types, protocol key}. */
	protected Object[][] m_cmdHandlerRulesTable;

	/** Rows of {source, command id, expected, condition, operation, transmit condition}. */
	protected Object[][] m_guiListenerRulesTable;

	/** Rows of {command id, method path, argument codes}. */
	protected Object[][] m_guiUpdaterRulesTable;

	/** The listener that runs the screen's listener rules. */
	protected GuiListener m_guiListener;

	/**
	 * Ties the screen to the rule engine: the command handler of the service, m_guiListener and
	 * the GuiUpdater, built from the three tables.
	 */
	protected void buildRules(Object gui, JInternalFrame window, String serviceName) {
		// The GuiListener needs this handler and the GuiUpdater needs the GuiListener, so the
		// handler is built first and gets its updater last. A reply or real-time data that reaches
		// the event thread while no updater is set is dropped and audited.
		CmdHandler handler = new CmdHandler(new CmdHandlerRules(m_cmdHandlerRulesTable),
				serviceName, ServiceProtocolMultiplexer.getServiceProtocolMultiplexer());
		m_guiListener = new GuiListener(gui, window, handler,
				new GuiListenerRules(m_guiListenerRulesTable));
		// Set last because the updater hands tickets back to m_guiListener, which must already
		// exist.
		handler.setGuiUpdater(new GuiUpdater(new GuiUpdaterRules(m_guiUpdaterRulesTable), gui,
				m_guiListener));
	}
}

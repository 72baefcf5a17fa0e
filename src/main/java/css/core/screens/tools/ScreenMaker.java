package css.core.screens.tools;

import css.core.service.GuiListener;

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
}

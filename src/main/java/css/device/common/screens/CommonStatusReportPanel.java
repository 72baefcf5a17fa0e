/*
 * Lays out four title and value rows with a Refresh button under them, and fills the values in
 * updateStatusReport, which the maker's updater rule for command 1 calls after each read.
 * buildScreen must run before initialize or updateStatusReport, because it creates the labels.
 */
package css.device.common.screens;

import css.core.screens.tools.StatusBarListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pnm.ui.UIInternalFrame;

/**
 * Shows the device's name, location, contact and up time.
 */
public class CommonStatusReportPanel extends GenericScreen {

	private static final long serialVersionUID = 1L;

	private static final String[] TITLES = { "Name:", "Location:", "Contact:", "Up Time:" };

	/**
	 * Index i holds the value for TITLES[i], in the same order as the arguments of
	 * updateStatusReport.
	 */
	public JLabel[] m_valueLbls = new JLabel[TITLES.length];

	/**
	 * Public so that the maker's listener rule row, which names this field, can reach it.
	 */
	public JButton m_refreshButton = new JButton("Refresh");

	@Override
	public void buildScreen(Object window, StatusBarListener statusBarListener,
			GenericScreenMaker screenMaker) {
		MENU_ITEM_NAME = "Status Report Screen";
		m_window = (UIInternalFrame) window;
		m_screenMaker = screenMaker;
		setLayout(new BorderLayout());
		JPanel values = new JPanel(new GridLayout(TITLES.length, 2, 8, 8));
		for (int i = 0; i < TITLES.length; i++) {
			m_valueLbls[i] = new JLabel();
			values.add(new JLabel(TITLES[i]));
			values.add(m_valueLbls[i]);
		}
		add(values, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(m_refreshButton);
		statusBarListener.registerComponent(m_refreshButton, "Read the status report again.");
		add(buttons, BorderLayout.SOUTH);
	}

	@Override
	public void initialize() {
		for (JLabel label : m_valueLbls) {
			label.setText("");
		}
	}

	/**
	 * Shows the values read from the device, or the error.
	 */
	public void updateStatusReport(int error, String[] name, String[] location,
			String[] contact, String[] upTime) {
		// The order here must match TITLES so that each value lands beside its title.
		String[][] values = { name, location, contact, upTime };
		if (error != 0) {
			popupError(error);
			return;
		}
		for (int i = 0; i < values.length; i++) {
			// Only the first element is shown. For example, name = {"sw1"} shows "sw1", while a
			// null or empty array clears the label.
			m_valueLbls[i].setText(values[i] == null || values[i].length == 0 ? "" : values[i][0]);
		}
	}
}

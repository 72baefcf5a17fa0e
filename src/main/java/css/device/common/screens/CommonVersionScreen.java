/*
 * Shows the device's sysDescr and sysObjectID in two title and value rows. The maker's updater
 * rule for command 1 calls updateVersions once the read completes.
 */
package css.device.common.screens;

import css.core.screens.tools.StatusBarListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import pnm.ui.UIInternalFrame;

/**
 * Shows the device's software version and type.
 */
public class CommonVersionScreen extends GenericScreen {

	private static final long serialVersionUID = 1L;

	public JLabel m_versionLbl = new JLabel();
	public JLabel m_typeLbl = new JLabel();

	@Override
	public void buildScreen(Object window, StatusBarListener statusBarListener,
			GenericScreenMaker screenMaker) {
		MENU_ITEM_NAME = "Versions Screen";
		m_window = (UIInternalFrame) window;
		m_screenMaker = screenMaker;
		// The titles take their own width, the values the rest.
		setLayout(new GridBagLayout());
		addRow(0, "Software Version:", m_versionLbl);
		addRow(1, "Device Type:", m_typeLbl);
	}

	/**
	 * The same constraints object is reused. The title is added with no weight or fill, then
	 * weightx and fill are set for the value. gridx stays relative, so the value goes in the next
	 * column and only that column widens.
	 */
	private void addRow(int row, String title, JLabel value) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(4, 4, 4, 8);
		add(new JLabel(title), c);
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(value, c);
	}

	@Override
	public void initialize() {
		m_versionLbl.setText("");
		m_typeLbl.setText("");
	}

	/**
	 * Shows the values read from the device, or the error.
	 */
	public void updateVersions(int error, String[] descr, String[] objectId) {
		// An error or a missing value leaves both labels unchanged and shows the popup instead.
		if (error != 0 || descr == null || objectId == null || descr.length == 0
				|| objectId.length == 0) {
			popupError(error);
			return;
		}
		m_versionLbl.setText(descr[0]);
		m_typeLbl.setText(objectId[0]);
	}
}

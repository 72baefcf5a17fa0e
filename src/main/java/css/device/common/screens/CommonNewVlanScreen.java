package css.device.common.screens;

import css.core.screens.tools.StatusBarListener;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import pnm.ui.UIInternalFrame;

/**
 * Shows the device's VLAN ID and sets a new one.
 */
public class CommonNewVlanScreen extends GenericScreen {

	private static final long serialVersionUID = 1L;

	/** The device's port whose VLAN ID (dot1qPvid) is shown and set. */
	private static final int PORT = 1;

	public JLabel m_vlanLbl = new JLabel();
	public JTextField m_vlanTFld = new JTextField(6);
	public JButton m_applyBtn = new JButton("Apply");

	@Override
	public void buildScreen(Object window, StatusBarListener statusBarListener,
			GenericScreenMaker screenMaker) {
		// MENU_ITEM_NAME stays null until the screen is built.
		MENU_ITEM_NAME = "Vlan Screen";
		m_window = (UIInternalFrame) window;
		m_screenMaker = screenMaker;
		setLayout(new GridLayout(3, 2, 8, 8));
		add(new JLabel("Current VLAN ID:"));
		add(m_vlanLbl);
		add(new JLabel("New VLAN ID (1-4094):"));
		add(m_vlanTFld);
		add(new JLabel());
		add(m_applyBtn);
		statusBarListener.registerComponent(m_applyBtn, "Set the device's VLAN ID.");
	}

	@Override
	public void initialize() {
		// The field is cleared too, so a reopened screen does not offer the last typed value.
		m_vlanLbl.setText("");
		m_vlanTFld.setText("");
	}

	/**
	 * @return true when the entry is a VLAN ID from 1 to 4094; otherwise shows why not.
	 */
	public boolean isVlanValid() {
		try {
			// A non-number and a number out of range both reach the same popup. 0 and 4095 are
			// refused; 1 and 4094 pass.
			int vlan = Integer.parseInt(m_vlanTFld.getText().trim());
			if (vlan >= 1 && vlan <= 4094) {
				return true;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		popupError("Enter a VLAN ID from 1 to 4094.");
		return false;
	}

	/**
	 * @return the new VLAN ID and the port it is set on
	 */
	public Object[] getVlan() {
		// The order matches command row 2: dot1qPvid, then instance.
		return new Object[] { Integer.valueOf(m_vlanTFld.getText().trim()), Integer.valueOf(PORT) };
	}

	public void updateVlan(int error, Integer[] vlan) {
		// An empty reply goes through the error popup even when the error code is 0. The label
		// keeps its last text.
		if (error != 0 || vlan == null || vlan.length == 0) {
			popupError(error);
			return;
		}
		m_vlanLbl.setText(vlan[0].toString());
	}

	public void updateVlanSet(int error) {
		// Success shows nothing here; the read-back rule refreshes the label.
		if (error != 0) {
			popupError(error);
		}
	}
}

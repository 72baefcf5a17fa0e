/*
 * Checks the Versions, Status Report and Vlan screens against Program.device, with the program
 * started once for the whole class. The Versions and Status Report tests wait for the system
 * values to show and for a refresh. The two Vlan tests reopen one screen instance: one sets a new
 * VLAN and reads it back, and the other checks that refused entries show a popup and change
 * nothing on the device.
 */
package css.device.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.common.screens.CommonNewVlanScreen;
import css.device.common.screens.CommonStatusReportPanel;
import css.device.common.screens.CommonVersionScreen;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Versions, Status Report and Vlan screens against the device stand-in's SNMP agent.
 */
class CommonScreensTest {

	@BeforeAll
	static void start() throws Exception {
		Program.start();
	}

	@Test
	void versionsScreenShowsTheDevicesDescriptionAndType() throws Exception {
		Program.select("Versions Screen");
		CommonVersionScreen screen = Program.screen("Versions Screen", CommonVersionScreen.class);
		// The type label is waited for, because it is filled only after the device answers.
		Program.waitFor(() -> "1.3.6.1.4.1.161.3.6.8".equals(screen.m_typeLbl.getText()));
		assertTrue(Program.onEdt(screen.m_versionLbl::getText).startsWith("CM device stand-in"));
	}

	@Test
	void statusReportShowsTheSystemGroupAndRefreshes() throws Exception {
		Program.select("Status Report Screen");
		CommonStatusReportPanel screen = Program.screen("Status Report Screen",
				CommonStatusReportPanel.class);
		Program.waitFor(() -> "cm-device".equals(screen.m_valueLbls[0].getText()));
		assertEquals("loopback", Program.onEdt(screen.m_valueLbls[1]::getText));
		assertEquals("craft service", Program.onEdt(screen.m_valueLbls[2]::getText));
		String upTime = Program.onEdt(screen.m_valueLbls[3]::getText);
		// One or more digits of hours, then mm:ss and hundredths, with an optional prefix ending
		// in ", ", as in "1 day, 2:03:04.05".
		assertTrue(upTime.matches("(.*, )?\\d+:\\d\\d:\\d\\d\\.\\d\\d"), upTime);

		Program.onEdt(() -> {
			screen.m_refreshButton.doClick();
			return null;
		});
		// The refreshed up time must be non-empty and differ from the first reading, which shows
		// that the device was read again.
		Program.waitFor(() -> !screen.m_valueLbls[3].getText().isEmpty()
				&& !upTime.equals(screen.m_valueLbls[3].getText()));
	}

	@Test
	void vlanScreenSetsTheVlanOfPort1AndReadsItBack() throws Exception {
		CommonNewVlanScreen screen = openVlanScreen();
		// A value in 1..4094 that differs from the current one: 10 gives 11, and 4094 wraps to 1.
		int vlan = Program.device.getVlan() % 4094 + 1;
		Program.onEdt(() -> {
			// The spaces check that the entry is trimmed before it is parsed.
			screen.m_vlanTFld.setText(" " + vlan + " ");
			screen.m_applyBtn.doClick();
			return null;
		});
		Program.waitFor(() -> Integer.toString(vlan).equals(screen.m_vlanLbl.getText()));
		assertEquals(vlan, Program.device.getVlan());
	}

	/**
	 * Each refused entry shows the popup and sends nothing: closing and reopening the screen
	 * reads the VLAN again on the same command thread, so a set sent before would have shown its
	 * reply (or error) first.
	 */
	@Test
	void refusedVlanEntriesSendNothing() throws Exception {
		CommonNewVlanScreen screen = openVlanScreen();
		int vlan = Program.device.getVlan();
		// An empty entry, a non-numeric entry and one above 4094 must each show the same popup.
		for (String entry : new String[] { "", "12a", "4095" }) {
			Program.onEdt(() -> {
				screen.m_vlanTFld.setText(entry);
				return null;
			});
			// Posted, because the popup is modal and must be answered from this thread.
			SwingUtilities.invokeLater(screen.m_applyBtn::doClick);
			assertEquals("Enter a VLAN ID from 1 to 4094.", Program.answer("OK"), entry);
		}

		JInternalFrame frame = Program.onEdt(() -> (JInternalFrame) SwingUtilities
				.getAncestorOfClass(JInternalFrame.class, screen));
		// With no popup open, the close runs inside the same EDT call, so the frame is already
		// hidden when this returns.
		assertFalse(Program.onEdt(() -> {
			frame.doDefaultCloseAction();
			return frame.isVisible();
		}));
		// Reopening must give back the same screen instance, with an emptied field.
		assertEquals(screen, openVlanScreen());
		assertTrue(Program.onEdt(screen.m_vlanTFld::getText).isEmpty());
		assertFalse(Program.onEdt(CommonScreensTest::dialogShowing));
		assertEquals(vlan, Program.device.getVlan());
	}

	/**
	 * Opens (or reopens) the Vlan Screen and waits for the device's VLAN in it.
	 */
	private static CommonNewVlanScreen openVlanScreen() throws Exception {
		Program.select("Vlan Screen");
		CommonNewVlanScreen screen = Program.screen("Vlan Screen", CommonNewVlanScreen.class);
		Program.waitFor(() -> Integer.toString(Program.device.getVlan())
				.equals(screen.m_vlanLbl.getText()));
		return screen;
	}

	private static boolean dialogShowing() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return true;
			}
		}
		return false;
	}
}

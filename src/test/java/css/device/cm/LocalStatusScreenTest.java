/*
 * Drives the Local Status Screen through Program: each test selects the screen and waits until the
 * device's port table fills it. It then reads the rows, or pushes port-status RealTimeDataObjects
 * into CmStatusPanel.realTimeUpdate on the event thread and checks m_table, the backing rows in
 * m_data and the vote arrays. Vote edits and Save Link Delay raise modal dialogs, so they start
 * with invokeLater and the test thread answers the dialog.
 */
package css.device.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import css.core.service.RealTimeDataObject;
import css.device.cm.screens.CmStatusPanel;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pnm.config.configwindow.XField;
import pnm.util.EngineUtilities;

/**
 * Local Status Screen against the CM device stand-in: the port table from the device, real-time
 * decoding, the vote rollback on a device error and Save Link Delay.
 */
class LocalStatusScreenTest {

	/**
	 * Table column indexes of the two vote check boxes; in the expected rows, positions 6 and 8
	 * are booleans and position 7 is the vote text.
	 */
	private static final int DISABLE = 6;
	private static final int FORCE = 8;

	private CmStatusPanel panel;

	@BeforeEach
	void open() throws Exception {
		Program.start();
		Program.select("Local Status Screen");
		panel = Program.screen("Local Status Screen", CmStatusPanel.class);
		// Row 0 showing HDLC 0x11 marks the first load from the device, so every test starts from
		// the device's port table.
		Program.waitFor(() -> "0x11".equals(panel.m_table.getValueAt(0, 4)));
	}

	@Test
	void opensWithThePortsOfTheDevice() throws Exception {
		assertEquals(Arrays.asList("1", "1", "SS1 Port 1", "Idle", "0x11", "8", false, "Voted", false),
				Arrays.asList(panel.m_data[0]));
		assertEquals("Failed", panel.m_table.getValueAt(9, 3));
		Program.waitFor(() -> !panel.m_window.isLocked());
	}

	@Test
	void decodesRealTimeDataAndKeepsOneForceVotedPort() throws Exception {
		// Twenty bytes with a NUL after "AB"; the expected alias "AB" shows that decoding stops at
		// the first NUL.
		byte[] alias = Arrays.copyOf("AB\0CD".getBytes(), 20);
		// Port 14 is force-voted first and port 13 claims the force vote after it. Rows are port
		// minus one, so row 13 (port 14) must lose its tick in both the table and m_forceVote.
		feed(port(14, 1, 1, 2));
		RealTimeDataObject row = port(13, 1, 1, 2);
		row.setValue("SubSiteNumber", new byte[] {5});
		row.setValue("Alias", alias);
		// Byte -128 is expected as its unsigned hex "0x80", and a LinkDelay byte of 21 is expected
		// to show as 20.
		row.setValue("Hdlc", new byte[] {-128});
		row.setValue("LinkDelay", new byte[] {21});
		feed(row);
		assertEquals(Arrays.asList("13", "5", "AB", "Idle", "0x80", "20", false, "Disabled", true),
				Arrays.asList(panel.m_data[12]));
		assertEquals(false, panel.m_table.getValueAt(13, FORCE));
		assertEquals(false, panel.m_forceVote[13]);
	}

	@Test
	void aVoteTheDeviceRefusesIsRolledBack() throws Exception {
		feed(port(16, 1, 1, 1));
		for (int column : new int[] {DISABLE, FORCE}) {
			// invokeAndWait would not return while the modal error dialog stays open, so the edit
			// goes through invokeLater.
			SwingUtilities.invokeLater(() -> panel.m_table.setValueAt(true, 15, column));
			String text = Program.answer("OK");
			assertEquals(column == DISABLE ? "Unable to change the Disable Vote of the port."
					: "Unable to change the Force Vote of the port.", text);
			// After OK, the cell and the backing array must fall back to false, and row 14 (port
			// 15) must stay unticked.
			Program.waitFor(() -> Boolean.FALSE.equals(panel.m_table.getValueAt(15, column)));
			assertEquals(false, (column == DISABLE ? panel.m_disableVote : panel.m_forceVote)[15]);
			assertEquals(false, panel.m_table.getValueAt(14, column));
		}
	}

	@Test
	void saveLinkDelayRefusesASpreadOver100AndWritesEachSubSitesDelay() throws Exception {
		JButton save = field("m_saveLinkDelayBtn");
		// idle port 2 reports a delay of 109 and no sub-site
		RealTimeDataObject far = port(2, 1, 1, 1);
		// This shows as 109 against port 1's 8, a spread of 101, so the save must be refused and
		// the four sub-site delays stay "0".
		far.setValue("LinkDelay", new byte[] {110});
		feed(far);
		SwingUtilities.invokeLater(() -> save.doClick());
		assertEquals("The link delays of the Idle ports differ by more than 100."
				+ " The link delays were not saved.", Program.answer("OK"));
		assertEquals(List.of("0", "0", "0", "0"), delays());

		RealTimeDataObject near = port(2, 1, 1, 1);
		near.setValue("LinkDelay", new byte[] {12});
		feed(near);
		SwingUtilities.invokeLater(() -> save.doClick());
		assertEquals("The link delays were saved in the CM configuration.", Program.answer("OK"));
		assertEquals(List.of("8", "17", "26", "0"), delays());
		assertEquals("cm_configuration", Program.onEdt(() -> EngineUtilities
				.getMainApplicationNavigator().getDesktop().getSelectedFrame().getTitle()));
	}

	/** A port-status datagram as the protocol decodes it. */
	private static RealTimeDataObject port(int port, int state, int disableVote, int forceVote) {
		RealTimeDataObject data = new RealTimeDataObject(0);
		data.setValue("Port", new byte[] {(byte) port});
		data.setValue("State", new byte[] {(byte) state});
		data.setValue("VoteDisable", new byte[] {(byte) disableVote});
		data.setValue("ForceVote", new byte[] {(byte) forceVote});
		return data;
	}

	private void feed(RealTimeDataObject data) throws Exception {
		// Runs the update on the event thread and waits for it, so the assertions that follow see
		// the decoded row.
		Program.onEdt(() -> {
			panel.realTimeUpdate(data);
			return null;
		});
	}

	/** A package-private field of the panel. */
	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		Field field = CmStatusPanel.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(panel);
	}

	/** The cmDigitalInputDelay values in the rows of sub-sites 1 to 4. */
	private static List<String> delays() throws Exception {
		return Program.onEdt(() -> {
			// Pairs each cmSubSiteNum field with the cmDigitalInputDelay field of the same row id
			// and stores that delay at sub-site number minus one. List.of rejects null, so each of
			// sub-sites 1 to 4 needs such a row.
			List<XField> fields = Collections.list(XField.getInstances());
			String[] result = new String[4];
			for (XField site : fields) {
				for (XField delay : fields) {
					if (site.get_field_name().equals("cmSubSiteNum")
							&& delay.get_field_name().equals("cmDigitalInputDelay")
							&& site.get_row_id() == delay.get_row_id()) {
						result[Integer.parseInt(site.get_current_value()) - 1] = delay.get_current_value();
					}
				}
			}
			return List.of(result);
		});
	}
}

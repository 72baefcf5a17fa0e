/*
 * Starts the program and checks the list in the main navigator: it must hold exactly
 * CmServiceStart.OPERATIONS, in that order. The test then checks that four configuration fields
 * are registered among the XField instances, and that the Local Status Screen opens and fills from
 * the device.
 */
package css.device.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.cm.screens.CmStatusPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

import pnm.config.configwindow.XField;
import pnm.util.EngineUtilities;

class CmServiceStartTest {

	@Test
	void startListsTheOperationsShowsTheConfigurationAndOpensAScreen() throws Exception {
		Program.start();
		// The navigator's JList is looked up on the EDT, because it is a Swing component.
		JList<?> operations = Program.onEdt(
				() -> Program.find(EngineUtilities.getMainApplicationNavigator(), JList.class));
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < operations.getModel().getSize(); i++) {
			names.add(operations.getModel().getElementAt(i));
		}
		assertEquals(List.of(CmServiceStart.OPERATIONS), names);
		List<String> fields = new ArrayList<>();
		for (XField field : Collections.list(XField.getInstances())) {
			fields.add(field.get_field_name());
		}
		// containsAll, because other fields may be registered as well.
		assertTrue(fields.containsAll(List.of("channel_comparator_channel_number",
				"channel_dfb_capable", "cmSubSiteNum", "cmDigitalInputDelay")));

		Program.select("Local Status Screen");
		CmStatusPanel panel = Program.screen("Local Status Screen", CmStatusPanel.class);
		Program.waitFor(() -> "SS1 Port 1".equals(panel.m_table.getValueAt(0, 2)));
	}
}

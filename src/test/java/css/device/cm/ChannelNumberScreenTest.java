/*
 * Ordered tests share one running program and the device's channel. The audit log is sent to a
 * temp file so the tests can wait for the lines it logs. Test 1 sets channel 205 and follows the
 * restart: the Local Status session closes, a popup appears and both screens fill again. Test 2
 * reports a device that did not come back, through ScreenManager.update(false). Test 3 reopens the
 * screen and checks that empty, declined and refused entries leave the label, the configuration
 * field and the frame's lock as they were.
 */
package css.device.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.cm.screens.CmChannelNumber;
import css.device.cm.screens.CmStatusPanel;
import css.device.common.service.ScreenManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pnm.config.configwindow.XField;
import pnm.ui.UIInternalFrame;

/**
 * The Channel Number Screen and the device restart it asks for. The restart's first check of the
 * device comes 15 s after it, so only the first test waits for one; the last test's refused set
 * still restarts the device (the listener sends 2014 after any reply with error 0) and leaves
 * that restart to run out with the JVM.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChannelNumberScreenTest {

	private static final String TITLE = "Channel Number Screen";
	private static Path s_audit;

	@BeforeAll
	static void start() throws Exception {
		s_audit = Files.createTempFile("channel-number", ".audit");
		// Set before Program.start. audit() reads this file for the entries the tests look for.
		System.setProperty("pnm.audit.file", s_audit.toString());
		Program.start();
	}

	@Test
	@Order(1)
	void aNewChannelIsSetTheDeviceRestartsItsSessionsCloseAndItComesBack() throws Exception {
		Program.select("Local Status Screen");
		CmStatusPanel status = Program.screen("Local Status Screen", CmStatusPanel.class);
		// Local Status must be filled, so its session is running before the restart closes it.
		Program.waitFor(() -> "SS1 Port 1".equals(status.m_table.getValueAt(0, 2)));
		Program.select(TITLE);
		CmChannelNumber screen = Program.screen(TITLE, CmChannelNumber.class);
		Program.waitFor(() -> "101".equals(label(screen).getText()));

		press(screen, "205");
		assertEquals("Setting the channel number restarts the device. Continue?",
				Program.answer("Yes"));
		// The label shows the device's answer, and configChannel shows the value written to the
		// configuration field.
		Program.waitFor(() -> "205".equals(label(screen).getText()) && "205".equals(configChannel()));
		Program.waitFor(() -> Program.device.getChannelNumber() == 205);
		// The Local Status session is closed with -262184, and that screen closes.
		Program.waitFor(() -> audit().contains("realTimeUpdate: Closing window because device was reset"));
		Program.waitFor(() -> !frame(status).isVisible());

		assertEquals("The device has restarted.", Program.answer("OK"));
		assertFalse(Program.onEdt(() -> frame(screen).isLocked()));
		// The whole audit so far is searched, so no such line may appear anywhere during the
		// restart.
		assertFalse(audit().contains("Can't find protocol handle"));
		Program.select("Local Status Screen");
		// Row 8, column 3 reading "Idle" shows that the reopened status screen has real data
		// again.
		Program.waitFor(() -> "SS1 Port 1".equals(status.m_table.getValueAt(0, 2))
				&& "Idle".equals(status.m_table.getValueAt(8, 3)));
	}

	@Test
	@Order(2)
	void aDeviceThatDidNotComeBackClosesTheRegisteredScreens() throws Exception {
		Program.select("Local Status Screen");
		JInternalFrame status = frame(Program.screen("Local Status Screen", CmStatusPanel.class));
		// false reports that the device did not come back; the registered status frame must then
		// be closed, not just hidden.
		ScreenManager.update(false);
		assertEquals("The device did not restart. Its screens are closed.", Program.answer("OK"));
		assertTrue(Program.onEdt(status::isClosed));
	}

	@Test
	@Order(3)
	void reopeningRereadsAndEmptyDeclinedOrRefusedEntriesKeepTheChannel() throws Exception {
		Program.select(TITLE);
		CmChannelNumber screen = Program.screen(TITLE, CmChannelNumber.class);
		// Read from the device, because test 1 changed the channel.
		String channel = Integer.toString(Program.device.getChannelNumber());
		Program.waitFor(() -> channel.equals(label(screen).getText()));
		String config = configChannel();
		Program.onEdt(() -> {
			// The field is emptied before the close, so the field's text after reopening proves
			// that the channel was read again.
			field(screen).setText("");
			frame(screen).doDefaultCloseAction();
			return null;
		});
		assertFalse(Program.onEdt(() -> frame(screen).isVisible()));
		Program.select(TITLE);
		Program.waitFor(() -> channel.equals(field(screen).getText()));

		press(screen, " ");
		assertEquals("Enter the channel number as a number.", Program.answer("OK"));
		// Declined with No, so the frame must not stay locked.
		press(screen, "300");
		Program.answer("No");
		assertFalse(Program.onEdt(() -> frame(screen).isLocked()));
		// A declined or empty entry sent before this would be answered before it (one queue).
		press(screen, "5000");
		Program.answer("Yes");
		// The device refuses 5000, so the popup shows; the checks below confirm that nothing
		// changed.
		assertEquals("Unable to set the channel number.", Program.answer("OK"));
		Program.onEdt(() -> {
			assertEquals(channel, label(screen).getText());
			assertEquals(config, configChannel());
			assertFalse(frame(screen).isLocked());
			return null;
		});
	}

	private static void press(CmChannelNumber screen, String text) {
		// Posted to the EDT, because the click may show a modal popup that the caller answers.
		SwingUtilities.invokeLater(() -> {
			field(screen).setText(text);
			screen.m_okBtn.doClick();
		});
	}

	private static JTextField field(CmChannelNumber screen) {
		return Program.find(screen, JTextField.class);
	}

	/** The current channel: the label after "Current channel:". */
	private static JLabel label(CmChannelNumber screen) {
		// Index 1 of the screen's components is the current-channel label.
		return (JLabel) screen.getComponent(1);
	}

	private static UIInternalFrame frame(java.awt.Component screen) {
		return (UIInternalFrame) SwingUtilities.getAncestorOfClass(UIInternalFrame.class, screen);
	}

	private static String configChannel() {
		for (XField field : Collections.list(XField.getInstances())) {
			if (field.get_field_name().equals("channel_comparator_channel_number")) {
				return field.get_current_value();
			}
		}
		// null when no configuration field has that name.
		return null;
	}

	private static String audit() {
		try {
			// The whole file is read again each time, because the tests poll it until a line
			// appears.
			return Files.readString(s_audit);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

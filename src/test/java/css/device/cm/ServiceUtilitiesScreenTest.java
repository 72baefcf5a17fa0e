/*
 * Exercises the Service Utilities Screen (CmFanTest) against Program.device in a fixed order.
 * open() keeps one screen in s_screen and reopens it only when it is not showing, so each test
 * starts from the button states the previous one left. Clicks that raise no dialog run
 * synchronously on the event thread, and clicks that ask a question go through invokeLater and
 * Program.answer. Each step waits for both the device state and the screen's buttons before
 * asserting, and the last test expects the screen to close.
 */
package css.device.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.core.service.DataObject;
import css.device.cm.screens.CmFanTest;
import css.device.common.service.ServiceProtocolMultiplexer;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pnm.config.configwindow.XField;

/**
 * The Service Utilities Screen against the device stand-in; the tests run in order on one screen
 * (the reset closes it last).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServiceUtilitiesScreenTest {

	private static final String TITLE = "Service Utilities Screen";

	/**
	 * Static so the ordered tests share it, because JUnit creates a new instance for each test
	 * method.
	 */
	private static CmFanTest s_screen;

	@Test
	@Order(1)
	void fanOnTurnsTheDeviceFanOnAndPairsTheButtons() throws Exception {
		CmFanTest screen = open();
		// no label or button lies over another (GridBagAdder's spans)
		Component[] parts = screen.getComponents();
		// Checks every pair of the screen's direct children: no two bounds may intersect.
		for (int i = 0; i < parts.length; i++) {
			for (int j = i + 1; j < parts.length; j++) {
				assertFalse(parts[i].getBounds().intersects(parts[j].getBounds()), i + " on " + j);
			}
		}
		click(screen.m_fanOnBtn);
		// Waits for the device fan and for the button to be enabled again. Then On must be
		// selected, and Auto must be unselected but enabled.
		Program.waitFor(() -> Program.device.isFanOn() && screen.m_fanOnBtn.isEnabled());
		assertTrue(screen.m_fanOnBtn.isSelected());
		assertFalse(screen.m_fanAutoBtn.isSelected());
		assertTrue(screen.m_fanAutoBtn.isEnabled());
	}

	@Test
	@Order(2)
	void pressingTheSelectedFanButtonSelectsTheOther() throws Exception {
		CmFanTest screen = open();
		// Two rounds from the state test 1 left. With On selected, pressing On turns the device
		// fan off and selects Auto; the second round turns the fan back on.
		for (int i = 0; i < 2; i++) {
			boolean on = screen.m_fanOnBtn.isSelected();
			click(on ? screen.m_fanOnBtn : screen.m_fanAutoBtn);
			Program.waitFor(() -> Program.device.isFanOn() != on && screen.m_fanOnBtn.isEnabled());
			assertEquals(!on, screen.m_fanOnBtn.isSelected());
			assertEquals(on, screen.m_fanAutoBtn.isSelected());
		}
	}

	@Test
	@Order(3)
	void v52AsksFirstOnADfbChannelAndFollowsTheDevice() throws Exception {
		CmFanTest screen = open();
		// The V.52 button is enabled only while the comparator is off, as setComparator asserts.
		setComparator(screen, false);
		// a channel whose configuration has no DFB capability field starts without asking
		List<XField> fields = configurationFields();
		XField dfb = null;
		for (XField field : fields) {
			if (field.get_field_name().equals("channel_dfb_capable")) {
				dfb = field;
			}
		}
		// The field is removed from the live list by index and put back at the same index in
		// finally, so later tests still see it. If no such field exists, indexOf gives -1 and
		// remove throws.
		int at = fields.indexOf(dfb);
		fields.remove(at);
		try {
			// A synchronous click works here only because no question is expected; a modal dialog
			// would block it.
			click(screen.m_v52TestPatternBtn);
		} finally {
			fields.add(at, dfb);
		}
		Program.waitFor(() -> "ACTIVE".equals(v52(screen)) && screen.m_v52TestPatternBtn.isEnabled());
		click(screen.m_v52TestPatternBtn);
		Program.waitFor(() -> "INACTIVE".equals(v52(screen)) && screen.m_v52TestPatternBtn.isEnabled());

		// Answering No must leave both buttons enabled and start no test pattern.
		assertTrue(clickAsking(screen.m_v52TestPatternBtn, "No").startsWith("This Channel is DFB"));
		assertTrue(screen.m_v52TestPatternBtn.isEnabled() && screen.m_comparatorEnableBtn.isEnabled());
		// the device enables the comparator only while no V.52 test runs: nothing was sent
		setComparator(screen, true);
		setComparator(screen, false);

		// Answering Yes starts the pattern: the label turns ACTIVE, the button offers Stop, and
		// the comparator button stays disabled until the pattern stops.
		clickAsking(screen.m_v52TestPatternBtn, "Yes");
		Program.waitFor(() -> "ACTIVE".equals(v52(screen)) && screen.m_v52TestPatternBtn.isEnabled());
		assertEquals("Stop V.52 Test Pattern", screen.m_v52TestPatternBtn.getText());
		assertFalse(screen.m_comparatorEnableBtn.isEnabled());
		click(screen.m_v52TestPatternBtn);
		Program.waitFor(() -> "INACTIVE".equals(v52(screen)) && screen.m_comparatorEnableBtn.isEnabled());
		assertTrue(screen.m_v52TestPatternBtn.getText().equalsIgnoreCase("Start V.52 Test Pattern"));
	}

	@Test
	@Order(4)
	void refusedOrFailedCommandsShowTheirErrorAndRestoreTheButtons() throws Exception {
		CmFanTest screen = open();
		// the device refuses V.52 while the comparator is enabled
		setComparator(screen, true);
		// With the comparator on, the V.52 button is disabled. Enabling it by hand lets the
		// request reach the device, and after the Yes an error dialog is expected.
		Program.onEdt(() -> enable(screen.m_v52TestPatternBtn));
		clickAsking(screen.m_v52TestPatternBtn, "Yes");
		assertEquals("Unable to start the V.52 test pattern.", Program.answer("OK"));
		Program.waitFor(() -> screen.m_comparatorEnableBtn.isEnabled());
		assertTrue(screen.m_v52TestPatternBtn.getText().equalsIgnoreCase("Start V.52 Test Pattern"));
		// and the comparator while V.52 runs
		setComparator(screen, false);
		clickAsking(screen.m_v52TestPatternBtn, "Yes");
		Program.waitFor(() -> "ACTIVE".equals(v52(screen)));
		// With V.52 running, the comparator button is disabled. Forcing it on must give an error,
		// leave the device comparator off and keep the Enable text.
		Program.onEdt(() -> enable(screen.m_comparatorEnableBtn));
		SwingUtilities.invokeLater(screen.m_comparatorEnableBtn::doClick);
		assertEquals("Unable to enable the comparator.", Program.answer("OK"));
		assertFalse(Program.device.isComparatorEnabled());
		assertEquals("Comparator Enable", screen.m_comparatorEnableBtn.getText());

		// Calls the reply handlers directly with a negative error and no data, as a failed reply
		// would. Each must show its error dialog and leave the other button disabled.
		SwingUtilities.invokeLater(() -> screen.updateStopTestPattern(-11, null));
		assertEquals("Unable to stop the V.52 test pattern.", Program.answer("OK"));
		assertFalse(screen.m_comparatorEnableBtn.isEnabled());
		SwingUtilities.invokeLater(() -> screen.updateComparatorDisable(-11, null));
		assertEquals("Unable to disable the comparator.", Program.answer("OK"));
		assertFalse(screen.m_v52TestPatternBtn.isEnabled());
		// Waits for the comparator button to be enabled again before the next ordered test.
		Program.waitFor(() -> screen.m_comparatorEnableBtn.isEnabled());
	}

	@Test
	@Order(5)
	void realTimeDataFromTheDeviceSetsBothStates() throws Exception {
		CmFanTest screen = open();
		// another client changes the device: only its real-time datagrams reach the screen
		send(3104, "measurement");
		Program.waitFor(() -> "INACTIVE".equals(v52(screen)) && screen.m_comparatorEnableBtn.isEnabled());
		send(2017, "test");
		Program.waitFor(() -> "Comparator Disable".equals(screen.m_comparatorEnableBtn.getText()));
		assertFalse(screen.m_v52TestPatternBtn.isEnabled());
		send(2018, "test");
		Program.waitFor(() -> "Comparator Enable".equals(screen.m_comparatorEnableBtn.getText()));
		assertTrue(screen.m_v52TestPatternBtn.isEnabled());
		send(3103, "measurement");
		Program.waitFor(() -> "ACTIVE".equals(v52(screen)));
		assertEquals("Stop V.52 Test Pattern", screen.m_v52TestPatternBtn.getText());
		assertFalse(screen.m_comparatorEnableBtn.isEnabled());
	}

	@Test
	@Order(6)
	void aDeviceResetClosesTheScreenWithoutAPopup() throws Exception {
		CmFanTest screen = open();
		// Key 2014 must answer with error 0; afterwards the screen window must hide, with no
		// dialog showing.
		assertEquals(0, send(2014, "test").getError());
		Program.waitFor(() -> !screen.m_window.isVisible());
		for (Window window : Window.getWindows()) {
			assertFalse(window instanceof JDialog && window.isShowing());
		}
	}

	/**
	 * Program.start does its work only on the first call, so every test may call it.
	 */
	private static CmFanTest open() throws Exception {
		Program.start();
		if (s_screen == null || !s_screen.isShowing()) {
			Program.select(TITLE);
			s_screen = Program.screen(TITLE, CmFanTest.class);
			Program.waitFor(() -> !s_screen.m_window.isLocked());
		}
		return s_screen;
	}

	private static void setComparator(CmFanTest screen, boolean enabled) throws Exception {
		click(screen.m_comparatorEnableBtn);
		String text = enabled ? "Comparator Disable" : "Comparator Enable";
		// Waits for all three: the device's comparator, the new button text and the button being
		// enabled again.
		Program.waitFor(() -> Program.device.isComparatorEnabled() == enabled
				&& text.equals(screen.m_comparatorEnableBtn.getText())
				&& screen.m_comparatorEnableBtn.isEnabled());
		assertEquals(!enabled, screen.m_v52TestPatternBtn.isEnabled());
	}

	/**
	 * Only for clicks that open no modal dialog, because invokeAndWait would not return while one
	 * is open.
	 */
	private static void click(AbstractButton button) throws Exception {
		Program.onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	/** Enables a button the screen keeps disabled, to send what the device refuses. */
	private static Object enable(AbstractButton button) {
		// Returns null so it fits Program.onEdt as a Callable.
		button.setEnabled(true);
		return null;
	}

	/**
	 * invokeLater leaves the test thread free to find the question dialog and press the answer;
	 * the question text is returned.
	 */
	private static String clickAsking(AbstractButton button, String answer) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		return Program.answer(answer);
	}

	/**
	 * "ACTIVE" and "INACTIVE" both end with ACTIVE, so this returns the first direct child label
	 * showing either, or null if none does.
	 */
	private static String v52(CmFanTest screen) {
		for (Component c : screen.getComponents()) {
			if (c instanceof JLabel && ((JLabel) c).getText().endsWith("ACTIVE")) {
				return ((JLabel) c).getText();
			}
		}
		return null;
	}

	/** The host's registered configuration fields, as the stand-in keeps them. */
	@SuppressWarnings("unchecked")
	private static List<XField> configurationFields() throws Exception {
		// Reads XField's static INSTANCES list by reflection and returns that list itself, so
		// changes to it reach the program.
		Field instances = XField.class.getDeclaredField("INSTANCES");
		instances.setAccessible(true);
		return (List<XField>) instances.get(null);
	}

	/**
	 * Sends one request through the shared multiplexer and returns its reply.
	 */
	private static DataObject send(int key, String session) throws Exception {
		return ServiceProtocolMultiplexer.getServiceProtocolMultiplexer()
				.doOperation(new DataObject(key, session));
	}
}

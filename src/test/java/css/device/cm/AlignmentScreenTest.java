/*
 * Drives the Alignment Screen inside the running program against Program.device. Each test opens
 * the screen from the navigator and waits for its session to start. It then works the battery
 * equalization button, the Align button, real-time datagrams and the close confirmation. Modal
 * popups come from clicks posted with invokeLater, and the test thread reads and answers each one
 * through Program.answer.
 */
package css.device.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.core.service.RealTimeDataObject;
import css.device.cm.screens.CmAlignment;

import java.awt.Cursor;
import java.awt.Window;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AlignmentScreenTest {

	/**
	 * The button offers the opposite of the device's state: ON while equalization is off, OFF
	 * while it is on.
	 */
	private static final String ON = "Turn Equalization On";
	private static final String OFF = "Turn Equalization Off";

	private CmAlignment m_gui;
	private JInternalFrame m_frame;

	/** Opens the screen from the navigator and waits until its session has started. */
	private void open() throws Exception {
		Program.start();
		Program.select("Alignment Screen");
		m_gui = Program.screen("Alignment Screen", CmAlignment.class);
		m_frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, m_gui);
		// The frame's cursor going back to DEFAULT_CURSOR is the sign used here that the session
		// has started.
		Program.waitFor(() -> m_frame.getCursor().getType() == Cursor.DEFAULT_CURSOR);
	}

	@Test
	@Order(1)
	void turnsEqualizationOnFromTheNavigator() throws Exception {
		open();
		JButton button = m_gui.m_batteryEqualization.m_onOffBtn;
		assertEquals(ON, Program.onEdt(button::getText));
		Program.onEdt(() -> {
			button.doClick();
			return null;
		});
		// Both the device's state and the button's text must change; either one alone could come
		// from the request side only.
		Program.waitFor(() -> Program.device.isBatteryEqualization() && OFF.equals(button.getText()));
	}

	@Test
	void alignmentResultsReenableTheButtonAndAnErrorSuppressesLaterNotes() throws Exception {
		open();
		JButton align = m_gui.m_alignOsc.m_alignBtn;
		Program.onEdt(() -> {
			m_gui.m_alignOsc.setRTSErrorStatus(true);
			return null;
		});
		// Align: the in-progress popup after the reply, the completion popup after the device's
		// Alignment datagram (either may show first).
		SwingUtilities.invokeLater(align::doClick);
		Program.waitFor(() -> !align.isEnabled());
		// The two popups are sorted, because either may show first.
		assertEquals(List.of("Auto-Net alignment in progress. This test will take a few minutes.",
				"The alignment completed successfully."),
				Stream.of(Program.answer("OK"), Program.answer("OK")).sorted().toList());
		Program.waitFor(() -> align.isEnabled() && m_gui.m_alignOsc.m_noteLbl.getText().isEmpty());

		// AlignmentError while an alignment runs: error popup, button back, note cleared.
		Program.onEdt(() -> {
			align.setEnabled(false);
			m_gui.m_alignOsc.m_noteLbl.setText("running");
			return null;
		});
		RealTimeDataObject error = new RealTimeDataObject(0);
		// A single byte of 1 under AlignmentError.
		error.setValue("AlignmentError", new byte[] { 1 });
		SwingUtilities.invokeLater(() -> m_gui.realTimeUpdate(error));
		assertEquals("The alignment failed.", Program.answer("OK"));
		Program.waitFor(() -> align.isEnabled() && m_gui.m_alignOsc.m_noteLbl.getText().isEmpty());

		// After it, a successful Align reply shows neither the note nor the popup.
		SwingUtilities.invokeLater(() -> m_gui.m_alignOsc.updateAlignment(0));
		// An empty onEdt call waits until the posted updateAlignment has run, so the dialog check
		// below sees its result.
		Program.onEdt(() -> null);
		boolean popup = Program.onEdt(AlignmentScreenTest::dialogShowing);
		if (popup) {
			// Any popup is answered before the assert fails, so a modal dialog is not left open.
			Program.answer("OK");
		}
		assertFalse(popup);
		assertEquals("", Program.onEdt(m_gui.m_alignOsc.m_noteLbl::getText));
	}

	@Test
	void batteryStateSetsTheButtonAndOtherStatesOrErrorsShowThePopup() throws Exception {
		open();
		JButton button = m_gui.m_batteryEqualization.m_onOffBtn;
		// State 1 shows OFF and state 0 shows ON. State 2 with no error, or error -11, shows the
		// popup and leaves the text as it was.
		battery(0, 1);
		Program.waitFor(() -> OFF.equals(button.getText()));
		battery(0, 0);
		Program.waitFor(() -> ON.equals(button.getText()));
		for (int[] errorAndState : new int[][] { { 0, 2 }, { -11, 1 } }) {
			battery(errorAndState[0], errorAndState[1]);
			assertEquals("Unable to get the battery equalization state.", Program.answer("OK"));
			assertEquals(ON, Program.onEdt(button::getText));
		}
	}

	@Test
	void closingAsksOnlyWhileTheAlignButtonIsDisabledAndEndsTheSession() throws Exception {
		open();
		JButton align = m_gui.m_alignOsc.m_alignBtn;
		Program.onEdt(() -> {
			align.setEnabled(false);
			return null;
		});
		SwingUtilities.invokeLater(m_frame::doDefaultCloseAction);
		// Answered No, the frame stays open.
		assertEquals("An alignment is in progress. Do you want to close the screen?", Program.answer("No"));
		assertTrue(Program.onEdt(m_frame::isVisible));

		SwingUtilities.invokeLater(m_frame::doDefaultCloseAction);
		Program.answer("Yes");
		// The session's end (3054) answered without error re-enables the button.
		Program.waitFor(() -> !m_frame.isVisible() && align.isEnabled());

		// Opened again (a new session) with the button enabled, closing asks nothing.
		open();
		SwingUtilities.invokeLater(m_frame::doDefaultCloseAction);
		// No answer is given here, so a popup would keep the frame visible and this wait would
		// time out.
		Program.waitFor(() -> !m_frame.isVisible());
	}

	private void battery(int error, int state) {
		// Not waited for, because the error cases show a modal popup on the EDT.
		SwingUtilities.invokeLater(() -> m_gui.m_batteryEqualization.updateBatteryEqualization(error, state));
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

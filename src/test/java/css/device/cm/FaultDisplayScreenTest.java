/*
 * Tests the Fault Display Screen over SNMP against Program.device. It covers the tabs filled on
 * opening, the translation of state and cause values, the routing of traps by name to their tab
 * and to history, the log file, the removal of the Wireline tab for IP transport and the close
 * refused while a log is open. Tests 1 to 5 run in order on one shared screen. The IP transport
 * test has no @Order, so it runs after them and builds its own screen. The default time zone is
 * set away from GMT before start, so the history times can show that the device's time is used.
 */
package css.device.cm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.core.service.DataObject;
import css.core.service.RealTimeDataObject;
import css.core.util.CSSUtilities;
import css.device.cm.screens.CmFaultDisplayScreen;
import css.device.common.service.ServiceProtocolMultiplexer;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pnm.ui.UIInternalFrame;

/**
 * Fault Display Screen against the CM device stand-in over SNMP: tabs, translations, traps, IP
 * transport, the log file and the close with a log open.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FaultDisplayScreenTest {

	private static final String TITLE = "Fault Display Screen";

	@BeforeAll
	static void start() throws Exception {
		// a zone away from GMT, so the device time in GMT can be told from the host's time
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// At +5:30 from GMT, a time shown in the host's zone would be off by about 5.5 hours.
		Program.start();
	}

	private static CmFaultDisplayScreen open() throws Exception {
		Program.select(TITLE);
		CmFaultDisplayScreen screen = Program.screen(TITLE, CmFaultDisplayScreen.class);
		// Row 3 of the subsite tab is filled only after the device has been read, so open returns
		// a filled screen.
		Program.waitFor(() -> "Subsite Link Down".equals(screen.m_subsite.m_table.getValueAt(3, 2)));
		return screen;
	}

	@Test
	@Order(1)
	void opensWithTheTabsFilledFromTheDevice() throws Exception {
		CmFaultDisplayScreen screen = open();
		JTable c = screen.m_comparator.m_table, w = screen.m_wireline.m_table;
		List<Object> ok = List.of("Enabled", "No Reason");
		// Comparator rows 0 to 2 and wireline row 1 read Enabled and No Reason, and wireline row 2
		// stays empty.
		assertEquals(List.of(ok, ok, ok, ok, List.of("", "")), Program.onEdt(
				() -> List.of(cells(c, 0, 1), cells(c, 1, 1), cells(c, 2, 1), cells(w, 1, 1), cells(w, 2, 1))));
	}

	@Test
	@Order(2)
	void theLogHoldsTheTabsEachTrapAndTheFooter() throws Exception {
		CmFaultDisplayScreen screen = open();
		File file = startLog(screen);
		// the comparator disabled on the device puts the CM in User Disabled, which it traps
		comparator(2018, screen, "User Disabled");
		JTable history = screen.m_history.m_table;
		String time = Program.onEdt(() -> (String) history.getValueAt(history.getRowCount() - 1, 0));
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The history time, read as GMT, must be within 60 s of now; a time in the +5:30 zone
		// would miss that by hours.
		assertTrue(Math.abs(gmt.parse(time).getTime() - System.currentTimeMillis()) < 60000, time);
		// invokeAndWait stops the log before the comparator is enabled again, so that trap stays
		// out of the file.
		SwingUtilities.invokeAndWait(logButton(screen)::doClick);
		comparator(2017, screen, "Enabled");

		String log = Files.readString(file.toPath());
		int at = 0;
		for (String part : new String[] {"COMPARATOR FAULT DISPLAY SCREEN LOG", "Start Log Time is: ",
				"Comparator\t\tEnabled\t\tNo Reason", "Wireline Tab Information",
				"Subsite Tab Information", "4\t\tCritical Malfunction\t\tSubsite Link Down",
				"History Tab Information", time + "\tComparator\t\tUser Disabled\t\tUser Disabled\n",
				"Stop Log Time is: "}) {
			// Each part is searched from where the last one was found, so the parts must appear in
			// this order.
			at = log.indexOf(part, at);
			assertTrue(at >= 0, part + " missing in order in\n" + log);
		}
		// The first newline after "Stop Log Time is: " must be the file's last character, so
		// nothing follows the footer.
		assertEquals(log.length() - 1, log.indexOf('\n', at), "nothing after the footer");
	}

	@Test
	@Order(3)
	void eachTabTranslatesKnownUnknownAndUnparsableValues() throws Exception {
		CmFaultDisplayScreen screen = open();
		JTable[] tables = {screen.m_comparator.m_table, screen.m_wireline.m_table, screen.m_subsite.m_table};
		// Columns 0 and 1 build the trap's names, as in cmSubSiteState.15; columns 2 and 3 select
		// the table cell.
		String[][] tabs = { // module, instance, table, row, known state and cause, their texts
			{"cm", "1", "0", "0", "11", "15", "Failsoft", "Comparator In Channel Failsoft"},
			{"cmControlCard", "1", "0", "1", "6", "5", "Intermediate Malfunction",
				"Cannot Lock On To 5 MHz External Reference"},
			{"cmPwrSupply", "1", "0", "2", "2", "3", "Critical Malfunction", "Enter Battery Revert Mode"},
			{"cmWirelineCard", "3", "1", "2", "6", "7", "Unconfigured",
				"Wireline Software Incompatible With Control Card"},
			{"cmSubSite", "15", "2", "14", "4", "4", "Unconfigured", "Subsite Link Not Configured By User"}};
		for (String[] t : tabs) {
			JTable table = tables[Integer.parseInt(t[2])];
			int row = Integer.parseInt(t[3]);
			// Three cases for each row: the known pair, state 0 with cause 99 (N/A and N/A), and
			// state 1 with the unparsable cause "x" (Unknown and N/A).
			String[][] cases = {{t[4], t[5], t[6], t[7]}, {"0", "99", "N/A", "N/A"}, {"1", "x", "Unknown", "N/A"}};
			for (String[] c : cases) {
				List<Object> shown = Program.onEdt(() -> {
					screen.realTimeUpdate(trap(t[0] + "State." + t[1], c[0], t[0] + "Cause." + t[1], c[1], "0"));
					return cells(table, row, 1);
				});
				assertEquals(List.of(c[2], c[3]), shown, t[0] + " " + c[0] + "/" + c[1]);
			}
		}
	}

	@Test
	@Order(4)
	void trapsGoByNameToTheirTabAndToHistoryWithTheDeviceTimeInGmt() throws Exception {
		CmFaultDisplayScreen screen = open();
		List<Object> rows = Program.onEdt(() -> {
			JTable history = screen.m_history.m_table;
			// nmaDateTime is in seconds: 86400 is 1970-01-02/00:00:00 GMT, and 86461 is one minute
			// and one second later.
			screen.realTimeUpdate(trap("cmPwrSupplyState.2", "5", "cmPwrSupplyCause.2", "2", "86400"));
			screen.realTimeUpdate(trap("cmSubSiteState.7", "2", "cmSubSiteCause.7", "3", "86461"));
			int count = history.getRowCount();
			// a module of no tab, and a trap without its cause, are left alone
			screen.realTimeUpdate(trap("cmFanState.1", "1", "cmFanCause.1", "1", "0"));
			// No cause here, because the second name given is nmaDateTime, so no row is added.
			screen.realTimeUpdate(trap("cmState.1", "4", "nmaDateTime", "0", "0"));
			// count is read after the two good traps, so the first value is the number of rows
			// that the two ignored traps added.
			return List.of(history.getRowCount() - count, cells(history, count - 2, 0), cells(history, count - 1, 0));
		});
		assertEquals(List.of(0,
				List.of("1970-01-02/00:00:00", "Power Supply", "Warning Malfunction", "Temp Probe Not Detected"),
				List.of("1970-01-02/00:01:01", "Subsite.7", "Critical Malfunction", "Subsite Configured Wireline Missing")),
				rows);
	}

	@Test
	void anIpTransportIndicatorRemovesTheWirelineTab() throws Exception {
		List<Object> shown = Program.onEdt(() -> {
			CmFaultDisplayScreen screen = new CmFaultDisplayScreen();
			// A screen of its own in a new frame, so the ordered tests' screen keeps its Wireline
			// tab.
			screen.buildScreen(new UIInternalFrame("IP"), CSSUtilities.getCssStatusBarListenerHandle(), null);
			JTabbedPane tabs = Program.find(screen, JTabbedPane.class);
			screen.setCmTransportIndicator(0, new Integer[] {0});
			int analogTabs = tabs.getTabCount();
			// Indicator 0 keeps four tabs, and indicator 1 removes Wireline and leaves three.
			screen.setCmTransportIndicator(0, new Integer[] {1});
			// the Wireline tab's traps are then left alone
			screen.realTimeUpdate(trap("cmWirelineCardState.1", "2", "cmWirelineCardCause.1", "2", "0"));
			// Row 0, column 1 of history stays empty, which shows that the Wireline trap was not
			// recorded.
			return List.of(analogTabs, tabs.indexOfTab("Wireline"), tabs.getTabCount(),
					screen.isCmTransportIndicatorIp(), screen.m_history.m_table.getValueAt(0, 1));
		});
		assertEquals(List.of(4, -1, 3, true, ""), shown);
	}

	@Test
	@Order(5)
	void closingIsRefusedWhileTheUserKeepsTheLogOpen() throws Exception {
		CmFaultDisplayScreen screen = open();
		File file = startLog(screen);
		JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, screen);
		SwingUtilities.invokeLater(frame::doDefaultCloseAction);
		assertEquals("A log file is open. Close the log file and the screen?", Program.answer("No"));
		// After No, both the frame and the log must still be open.
		assertEquals(List.of(true, true), Program.onEdt(() -> List.of(frame.isVisible(), screen.m_history.isFileOpen())));
		SwingUtilities.invokeLater(frame::doDefaultCloseAction);
		Program.answer("Yes");
		Program.waitFor(() -> !frame.isVisible() && !screen.m_history.isFileOpen());
		// A log closed with the screen must still end with its footer.
		assertTrue(Files.readString(file.toPath()).contains("Stop Log Time is: "));
	}

	/** The Start/Stop Log button, the first of the button row under the History table. */
	private static JButton logButton(CmFaultDisplayScreen screen) {
		// Child 1 of the history tab holds the button row, and the first JButton found in it is
		// Start/Stop Log.
		return Program.find(screen.m_history.getComponent(1), JButton.class);
	}

	/** Enables (2017) or disables (2018) the comparator on the device; waits for its trap on the CM row. */
	private static void comparator(int key, CmFaultDisplayScreen screen, String state) throws Exception {
		// Sent straight to the multiplexer under the session name, so the change comes back only
		// as a trap.
		DataObject reply = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer()
				.doOperation(new DataObject(key, "Fault Display Session"));
		assertEquals(0, reply.getError());
		Program.waitFor(() -> state.equals(screen.m_comparator.m_table.getValueAt(0, 1)));
	}

	/** Presses Start Log and picks a new file in the chooser, which opens in css.logs.dir. */
	private static File startLog(CmFaultDisplayScreen screen) throws Exception {
		// nanoTime gives each log a new name, so the two tests that start a log do not share a
		// file.
		File file = new File(System.getProperty("css.logs.dir"), "fault-" + System.nanoTime() + ".log");
		file.deleteOnExit();
		SwingUtilities.invokeLater(logButton(screen)::doClick);
		JFileChooser[] chooser = new JFileChooser[1];
		// Polls the windows until a showing dialog holds a JFileChooser; the chooser comes from a
		// click posted to the EDT.
		Program.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					chooser[0] = Program.find(window, JFileChooser.class);
				}
			}
			return chooser[0] != null;
		});
		File folder = Program.onEdt(() -> {
			File current = chooser[0].getCurrentDirectory();
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
			return current;
		});
		// Canonical paths, so a relative or linked css.logs.dir still compares equal.
		assertEquals(file.getParentFile().getCanonicalFile(), folder.getCanonicalFile());
		Program.waitFor(() -> screen.m_history.isFileOpen());
		return file;
	}

	private static RealTimeDataObject trap(String stateName, String stateValue, String causeName, String causeValue, String time) {
		RealTimeDataObject data = new RealTimeDataObject(0);
		data.setValue(stateName, stateValue);
		data.setValue(causeName, causeValue);
		// Every trap carries nmaDateTime, the varbind whose value the history uses as the time.
		data.setValue("nmaDateTime", time);
		return data;
	}

	/** The cells of the row from the column on. */
	private static List<Object> cells(JTable table, int row, int from) {
		List<Object> cells = new ArrayList<>();
		// Starts at column from: 1 skips the name column of the tabs, and 0 keeps the time column
		// of history.
		for (int column = from; column < table.getColumnCount(); column++) {
			cells.add(table.getValueAt(row, column));
		}
		return cells;
	}
}

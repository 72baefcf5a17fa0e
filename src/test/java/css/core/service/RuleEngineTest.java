/*
 * Runs the rule engine (CmdHandler, GuiListener and GuiUpdater) on the rule tables of real screen
 * makers, with no device behind it. The three tables are read by reflection from a ScreenMaker,
 * and wire builds the engine around them. A ServiceProtocolMultiplexer subclass stands where the
 * device would be: it logs each request as "send key name=value" and answers with the errors and
 * values the test put in its maps. Screen subclasses log each update call the engine makes into
 * the same LOG. A test triggers a button, the table's listener, a handler send or an updater call,
 * polls LOG with Program.waitFor where the calls come back later, and then compares the whole
 * list.
 */
package css.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import css.core.screens.tools.ScreenMaker;
import css.core.util.component.CssJTable;
import css.device.cm.Program;
import css.device.cm.screens.CmAlignment;
import css.device.cm.screens.CmAlignmentScreenMaker;
import css.device.cm.screens.CmChannelNumber;
import css.device.cm.screens.CmChannelNumberScreenMaker;
import css.device.cm.screens.CmStatusPanel;
import css.device.cm.screens.CmStatusPanelMaker;
import css.device.common.service.ServiceProtocolMultiplexer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rule engine run on the makers' own tables, with a multiplexer that records the requests and
 * screens that record the calls the engine makes.
 */
class RuleEngineTest {

	/**
	 * Static, because the nested screen and device classes add to it, and synchronized, because
	 * entries can come from other threads while the test thread reads.
	 */
	static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Each test gets a new instance, so the error and value maps start empty in every test.
	 */
	private final Device m_device = new Device();
	/**
	 * Set by wire; tests use m_handler to send a key directly and m_updater to feed replies to
	 * rows.
	 */
	private CmdHandler m_handler;
	private GuiUpdater m_updater;

	@BeforeEach
	void clear() {
		// The tests compare the exact list, so an entry left by an earlier test would fail them.
		LOG.clear();
	}

	@Test
	void okSendsNothingWhenRefusedAndRestartsOnlyAfterTheChannelWasSet() throws Exception {
		// Built on the EDT, because the screen is a Swing component.
		Channel screen = Program.onEdt(Channel::new);
		wire(Program.onEdt(CmChannelNumberScreenMaker::new), screen);

		// With userRequest returning false, this click must send nothing; the exact list at the
		// end proves it.
		screen.m_confirm = false;
		Program.onEdt(() -> { screen.m_okBtn.doClick(); return null; });
		screen.m_confirm = true;
		// Key 2016 is answered with error -5, so the first accepted set fails and must not be
		// followed by a 2014.
		m_device.m_errors.put(2016, -5);
		Program.onEdt(() -> { screen.m_okBtn.doClick(); return null; });
		// The error is cleared only after the failed reply has been logged; clearing it earlier
		// could let that reply come back with 0.
		Program.waitFor(() -> LOG.contains("updateChannelNumber(-5, 7)"));
		m_device.m_errors.clear();
		// The reply's channelNumber becomes four big-endian bytes, which the updater must read as
		// 9. The request still logs 7, because the device logs a value before it replaces it.
		m_device.m_values.put("channelNumber", new byte[] { 0, 0, 0, 9 });
		Program.onEdt(() -> { screen.m_okBtn.doClick(); return null; });
		// Six entries: two for the failed set, then the set, its update, the 2014 restart and that
		// restart's update.
		Program.waitFor(() -> LOG.size() >= 6);

		assertEquals(List.of("send 2016 channelNumber=7", "updateChannelNumber(-5, 7)",
				"send 2016 channelNumber=7", "updateChannelNumber(0, 9)", "send 2014",
				"updateResetDependencies(0)"), LOG);
	}

	@Test
	void tableRowsWhoseConditionIsFalseAreSkippedAndThePortReachesTheByteParameter()
			throws Exception {
		Status screen = Program.onEdt(Status::new);
		// Only the columns 6 and 8 "cleared" conditions are true, so the rows for the "clicked"
		// cases must send nothing.
		wire(new CmStatusPanelMaker(), screen);

		Program.onEdt(() -> { screen.m_table.notifyGuiListener(); return null; });
		Program.waitFor(() -> LOG.size() >= 4);

		// Sorted, so the order in which the two requests and their updates arrive does not matter.
		List<String> sorted = new ArrayList<>(LOG);
		Collections.sort(sorted);
		assertEquals(List.of("handleDisableVotePort(0, 3)", "handleForceVotePort(0, 3)",
				"send 3005 PortNumber=3", "send 3007 PortNumber=3"), sorted);
	}

	@Test
	void closeReplyCallsCloseScreenIntNotCloseScreenBoolean() throws Exception {
		Alignment screen = Program.onEdt(Alignment::new);
		wire(new CmAlignmentScreenMaker(), screen);
		m_device.m_errors.put(3054, -3);

		// Key 10002 goes through the maker's command table and turns into request 3054. The -3 set
		// for 3054 must reach the int overload of closeScreen.
		m_handler.send(10002, null, null);
		Program.waitFor(() -> LOG.size() >= 2);

		assertEquals(List.of("send 3054", "closeScreen(int -3)"), LOG);
	}

	@Test
	void replyWithoutRowOrWithoutMatchingMethodGoesToTheDefaultRow() throws Exception {
		Channel screen = Program.onEdt(Channel::new);
		wire(Program.onEdt(CmChannelNumberScreenMaker::new), screen);
		// Key 2000 with error -7, fed to row 55. The expected handleError(-7, ) shows an empty
		// method name in the default row.
		DataObject noRow = new DataObject(2000, "test");
		noRow.setError(-7);
		// A String where the update method takes an Integer, so row 101 finds no matching method
		// and falls to handleError with error 0 and that method's name.
		DataObject badValue = new DataObject(2016, "test");
		badValue.setValue("channelNumber", "nine");

		// The updater is called directly on the EDT, so LOG is complete when onEdt returns and no
		// waitFor is needed.
		Program.onEdt(() -> {
			m_updater.update(55, noRow, noRow, null);
			m_updater.update(101, badValue, badValue, null);
			return null;
		});

		assertEquals(List.of("handleError(-7, )", "handleError(0, updateChannelNumber)"), LOG);
	}

	@Test
	void toIntegerReadsSignedBigEndianBytes() {
		// Bytes are read as one signed big-endian number: 0xFFFE is -2 and a lone 0x80 is -128. A
		// leading zero keeps 200 positive, and an empty array gives null.
		assertEquals(-2, Convert.toInteger(new byte[] { (byte) 0xFF, (byte) 0xFE }));
		assertEquals(0x01020304, Convert.toInteger(new byte[] { 1, 2, 3, 4 }));
		assertEquals(-128, Convert.toInteger(new byte[] { (byte) 0x80 }));
		assertEquals(200, Convert.toInteger(new byte[] { 0, (byte) 200 }));
		assertNull(Convert.toInteger(new byte[0]));
	}

	/**
	 * Ties the maker's three tables to the screen and the recording multiplexer as the makers do.
	 */
	private void wire(ScreenMaker maker, Object screen) throws Exception {
		Object[][][] tables = new Object[3][][];
		// The order of the names is the order the three tables are used in: command handler,
		// listener, updater.
		String[] names = { "m_cmdHandlerRulesTable", "m_guiListenerRulesTable",
				"m_guiUpdaterRulesTable" };
		for (int i = 0; i < 3; i++) {
			Field field = ScreenMaker.class.getDeclaredField(names[i]);
			field.setAccessible(true);
			tables[i] = (Object[][]) field.get(maker);
		}
		Program.onEdt(() -> {
			// Program.onEdt runs this lambda on the EDT; the handler sends through the recording
			// device, not a real multiplexer.
			m_handler = new CmdHandler(new CmdHandlerRules(tables[0]), "test", m_device);
			GuiListener listener = new GuiListener(screen, null, m_handler,
					new GuiListenerRules(tables[1]));
			m_updater = new GuiUpdater(new GuiUpdaterRules(tables[2]), screen, listener);
			// The updater needs the listener, and the listener needs the handler, so the handler
			// gets its updater only after both exist. A reply that arrived before this step would
			// have no updater to go to.
			m_handler.setGuiUpdater(m_updater);
			return null;
		});
	}

	/** Records each request and answers it with the error of its key and the values set. */
	static final class Device extends ServiceProtocolMultiplexer {

		/**
		 * Keyed by protocol key; any key not in the map is answered with error 0.
		 */
		final Map<Integer, Integer> m_errors = new ConcurrentHashMap<>();
		/**
		 * Keyed by parameter name. Only names already in the request are replaced; a name that is
		 * only in this map is never added to the reply.
		 */
		final Map<String, Object> m_values = new ConcurrentHashMap<>();

		@Override
		public DataObject doOperation(DataObject request) {
			StringBuilder line = new StringBuilder("send " + request.getProtocolKey());
			try {
				for (int i = 0; i < request.getSize(); i++) {
					String name = request.getName(i);
					// The value goes into the line before the replacement just below, so the log
					// shows what was sent, not what is answered.
					line.append(' ').append(name).append('=').append(request.getValue(i));
					if (m_values.containsKey(name)) {
						request.setValue(name, m_values.get(name));
					}
				}
			} catch (NotFoundException e) {
				// getName and getValue by index must find their own entries, so a
				// NotFoundException here stops the test instead of being hidden.
				throw new IllegalStateException(e);
			}
			LOG.add(line.toString());
			request.setError(m_errors.getOrDefault(request.getProtocolKey(), 0));
			// The request object itself is returned as the reply, carrying the replaced values and
			// the error.
			return request;
		}
	}

	/** The channel screen with the user's answer given and its updates recorded. */
	public static final class Channel extends CmChannelNumber {

		/**
		 * Written by the test thread and read on the EDT in userRequest.
		 */
		volatile boolean m_confirm;

		Channel() {
			// Every OK therefore sends channelNumber=7.
			m_channelNumberTFld.setText("7");
		}

		@Override
		public boolean userRequest() {
			return m_confirm;
		}

		@Override
		public void updateChannelNumber(int error, Integer channelNumber) {
			LOG.add("updateChannelNumber(" + error + ", " + channelNumber + ")");
		}

		@Override
		public void updateResetDependencies(int error) {
			LOG.add("updateResetDependencies(" + error + ")");
		}

		@Override
		public void handleError(int error, String methodName) {
			LOG.add("handleError(" + error + ", " + methodName + ")");
		}
	}

	/** Port 3's disable vote and force vote cleared; the rows of the other two cases skipped. */
	public static final class Status extends CmStatusPanel {

		Status() {
			// Gives notifyGuiListener a table to act on.
			m_table = new CssJTable(new DefaultTableModel());
		}

		@Override
		public boolean isColumn6SelectedAndClicked() {
			return false;
		}

		@Override
		public boolean isColumn6SelectedAndCleared() {
			return true;
		}

		@Override
		public boolean isColumn8SelectedAndClicked() {
			return false;
		}

		@Override
		public boolean isColumn8SelectedAndCleared() {
			return true;
		}

		@Override
		public Object[] getDisableVoteInformation() {
			// An Integer port 3; the engine must hand it to the handlers as Byte 3, as the
			// asserted "(0, 3)" shows.
			return new Object[] { Integer.valueOf(3) };
		}

		@Override
		public Object[] getForceVoteInformation() {
			return new Object[] { Integer.valueOf(3) };
		}

		@Override
		public void handleDisableVotePort(int err, Byte port) {
			LOG.add("handleDisableVotePort(" + err + ", " + port + ")");
		}

		@Override
		public void handleForceVotePort(int err, Byte port) {
			LOG.add("handleForceVotePort(" + err + ", " + port + ")");
		}
	}

	/** Records which closeScreen the engine chose. */
	public static final class Alignment extends CmAlignment {

		@Override
		public void closeScreen(int error) {
			LOG.add("closeScreen(int " + error + ")");
		}

		@Override
		public void closeScreen(boolean cleanup) {
			LOG.add("closeScreen(boolean " + cleanup + ")");
		}
	}
}

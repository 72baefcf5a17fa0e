/*
 * Tests CmdManager and SnmpProtocol against CmDevice instances on free loopback ports. manager()
 * starts a new device, points the css.device port properties at it and only then builds the
 * CmdManager, so each manager talks to the device created with it. All devices stay in DEVICES and
 * are stopped after the last test. Real-time sessions hand their data to a BlockingQueue, and
 * next() takes each item with a 5 s timeout, so a missing message fails the test instead of
 * hanging it.
 */
package css.device.common.protocol.cmdmgr;

import static org.junit.jupiter.api.Assertions.*;

import cmdevice.CmDevice;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.device.cm.Program;
import css.device.cm.tables.CmOidTable;
import css.device.cm.tables.CmTranslationInfoRules;
import css.device.common.protocol.snmp.SnmpProtocol;
import css.device.common.service.ScreenManager;
import css.device.common.service.Serviceable;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The command manager and the SNMP protocol against stand-ins on free loopback ports. */
class CmdManagerTest {

	/**
	 * Kept in creation order; device() returns the last one, which belongs to the most recent
	 * manager().
	 */
	private static final List<CmDevice> DEVICES = new ArrayList<>();

	@BeforeAll
	static void settings() throws Exception {
		System.setProperty("css.device.host", "localhost");
		System.setProperty("css.resetwaittime", "100");
		// Only the number is kept; the socket closes at once so the port is free to be bound
		// later.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			System.setProperty("css.device.trapport", Integer.toString(socket.getLocalPort()));
		}
	}

	@AfterAll
	static void stop() {
		DEVICES.forEach(CmDevice::stop);
	}

	/** A stand-in silent for restartSilence ms after a restart, and a command manager for it. */
	private static CmdManager manager(long restartSilence) throws Exception {
		// Set before the device is created; the port properties follow its start, because its
		// ports are known only then.
		System.setProperty("cmdevice.restartsilence", Long.toString(restartSilence));
		CmDevice device = new CmDevice(0, 0, Integer.getInteger("css.device.trapport")).start();
		DEVICES.add(device);
		System.setProperty("css.device.port", Integer.toString(device.getDatagramPort()));
		System.setProperty("css.device.snmpport", Integer.toString(device.getSnmpPort()));
		return new CmdManager(CmTranslationInfoRules.cmCommandHandlerRules);
	}

	private static CmDevice device() {
		return DEVICES.get(DEVICES.size() - 1);
	}

	/** Opens a real-time status session (2001) whose real-time data go to the pipe. */
	private static int open(CmdManager manager, BlockingQueue<Object> pipe) {
		DataObject request = new DataObject(2001, "rts");
		request.setValue("TranslationInfo", CmTranslationInfoRules.cmRealTimeStatusRules);
		// The cast gives pipe::add a functional type to compile against.
		request.setValue("realTimeDataPipe", (Consumer<Object>) pipe::add);
		return manager.doOperation(request).getError();
	}

	private static DataObject vote(String session) {
		DataObject request = new DataObject(3004, session);
		request.setValue("PortNumber", 1);
		return request;
	}

	private static DataObject next(BlockingQueue<Object> pipe) throws InterruptedException {
		// poll returns null after 5 s, and assertNotNull turns that into a failure.
		DataObject data = (DataObject) pipe.poll(5, TimeUnit.SECONDS);
		assertNotNull(data);
		return data;
	}

	@Test
	void requestsGoToTheSessionOfTheirName() throws Exception {
		CmdManager manager = manager(1000);
		// A request with no session name gets -14. One naming an unknown session comes back as the
		// same object, with error 0 and its PortNumber intact, and the device's vote on port 1 is
		// unchanged.
		assertEquals(-14, manager.doOperation(new DataObject(3001, null)).getError());
		DataObject unknown = vote("nobody");
		assertSame(unknown, manager.doOperation(unknown));
		assertEquals(0, unknown.getError());
		assertEquals(1, unknown.getValue("PortNumber"));
		assertFalse(device().isVoteDisabled(1));

		BlockingQueue<Object> pipe = new LinkedBlockingQueue<>();
		assertEquals(0, open(manager, pipe));
		// After 3001 on the open session, the pipe must deliver ports 1 to 16 in order, then
		// TrunkingState 1, then VoiceCtrlChnlAssgn 2.
		assertEquals(0, manager.doOperation(new DataObject(3001, "rts")).getError());
		for (int port = 1; port <= 16; port++) {
			assertEquals(port, ((byte[]) next(pipe).getValue("Port"))[0]);
		}
		assertEquals(1, ((byte[]) next(pipe).getValue("TrunkingState"))[0]);
		assertEquals(2, ((byte[]) next(pipe).getValue("VoiceCtrlChnlAssgn"))[0]);

		// The vote disables port 1 on the device, and a new port 1 datagram arrives with
		// VoteDisable 2.
		assertEquals(0, manager.doOperation(vote("rts")).getError());
		assertTrue(device().isVoteDisabled(1));
		DataObject port1 = next(pipe);
		assertArrayEquals(new byte[] {1}, (byte[]) port1.getValue("Port"));
		assertArrayEquals(new byte[] {2}, (byte[]) port1.getValue("VoteDisable"));

		// a 2009 that fails closes no session
		assertEquals(-15, manager.doOperation(new DataObject(2009, "cm")).getError());
		assertNotNull(manager.getDeviceSessions().getProtocolHandleFromName("rts"));
		// 3008 closes the named session, so looking it up afterwards throws NotFoundException,
		// while port 1054 still reports a count of 1.
		assertEquals(0, manager.doOperation(new DataObject(3008, "rts")).getError());
		assertThrows(NotFoundException.class, () -> manager.getDeviceSessions().getProtocolHandleFromName("rts"));
		assertEquals(1, manager.getDevicePorts().getPort(1054).getCount());
	}

	@Test
	void restartClosesTheSessionsAndTheAlarmTellsWhetherTheDeviceCameBack() throws Exception {
		// back is silent for 1 s after a restart and away for 600 s, well past the alarm's check;
		// the rts session is opened on back before away is created.
		CmdManager back = manager(1000);
		BlockingQueue<Object> pipe = new LinkedBlockingQueue<>();
		assertEquals(0, open(back, pipe));
		CmdManager away = manager(600000);
		List<String> calls = Collections.synchronizedList(new ArrayList<>());
		// Records the order in which screens are started and closed.
		ScreenManager.registerScreen(new Serviceable() {
			public void startScreen() {
				calls.add("start");
			}

			public void closeScreen(boolean cleanup) {
				calls.add("close " + cleanup);
			}
		});

		assertEquals(0, back.doOperation(new DataObject(2014, "cm")).getError());
		// The restart on back ends its open session: the pipe gets a DataObject with error
		// -262184, and the session name no longer resolves.
		assertEquals(-262184, next(pipe).getError());
		assertThrows(NotFoundException.class, () -> back.getDeviceSessions().getProtocolHandleFromName("rts"));
		assertEquals(1, back.getDevicePorts().getPort(1054).getCount());
		assertEquals(0, away.doOperation(new DataObject(2014, "cm")).getError());

		// the alarm checks after 15 s: one device is back, the other still silent
		Set<String> messages = Set.of(Program.answer("OK"), Program.answer("OK"));
		assertEquals(Set.of("The device has restarted.", "The device did not restart. Its screens are closed."),
				messages);
		assertEquals(List.of("start", "close true"), calls);
	}

	@Test
	void shutdownEndsThePortThreads() throws Exception {
		// Threads that exist before the manager are excluded, so only its port threads are
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		CmdManager manager = manager(1000);
		BlockingQueue<Object> pipe = new LinkedBlockingQueue<>();
		assertEquals(0, open(manager, pipe));
		List<Thread> threads = new ArrayList<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().matches("(In|Out)Port-1054|DatagramQueue-1054")) {
				threads.add(thread);
			}
		}
		// Three new threads matching these names are expected.
		assertEquals(3, threads.size());

		// 2015 with no session name must end the manager: the pipe gets the same -262184 error,
		// and each port thread must finish within 5 s.
		manager.doOperation(new DataObject(2015, null));
		assertEquals(-262184, next(pipe).getError());
		for (Thread thread : threads) {
			thread.join(5000);
			assertFalse(thread.isAlive(), thread.getName());
		}
	}

	@Test
	void snmpWalksColumnsAndHandsTrapsToThePipe() throws Exception {
		CmdManager manager = manager(1000);
		SnmpProtocol snmp = new SnmpProtocol(CmOidTable.CM_OID_TABLE);
		// Names set to null are the columns to walk; the walk replaces each with an array holding
		// one value per row.
		DataObject walk = new DataObject(1006, "faults");
		walk.setValue("cmSubSiteState", null);
		walk.setValue("sysName", null);
		assertEquals(0, snmp.doOperation(walk).getError());
		assertArrayEquals(new Integer[] {3, 3, 3, 2}, (Object[]) walk.getValue("cmSubSiteState"));
		assertArrayEquals(new String[] {"cm-device"}, (Object[]) walk.getValue("sysName"));

		BlockingQueue<Object> traps = new LinkedBlockingQueue<>();
		DataObject register = new DataObject(1007, "faults");
		register.setValue("realTimeDataPipe", (Consumer<Object>) traps::add);
		// 1007 registers the pipe for traps. The 2018 sent through the manager is then expected to
		// produce a trap with cmState.1 "4", cmCause.1 "12" and a timestamp, and 1008 must answer
		// with error 0.
		assertEquals(0, snmp.doOperation(register).getError());
		assertEquals(0, manager.doOperation(new DataObject(2018, "cm")).getError());
		DataObject trap = next(traps);
		assertEquals("4", trap.getValue("cmState.1"));
		assertEquals("12", trap.getValue("cmCause.1"));
		assertNotNull(trap.getValue("nmaDateTime"));
		assertEquals(0, snmp.doOperation(new DataObject(1008, "faults")).getError());
	}
}

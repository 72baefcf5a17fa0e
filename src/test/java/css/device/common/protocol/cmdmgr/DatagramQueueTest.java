/*
 * Tests the datagram queue of a port against a real CmdManager built from the command handler
 * rules. Datagrams with session flags 0 are treated as replies and polled with
 * getReplyIfAvailable, while flags 1 mark real-time datagrams that the queue's worker thread,
 * started as a Runnable, hands to the session registered under the datagram's session id. A closed
 * session's datagrams reach nobody, and terminateQueueThread ends the worker.
 */
package css.device.common.protocol.cmdmgr;

import static org.junit.jupiter.api.Assertions.*;

import css.core.service.DataObject;
import css.device.cm.tables.CmTranslationInfoRules;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** The queue of a port: replies for the requests, real-time datagrams for the sessions. */
class DatagramQueueTest {

	private final CmdManager m_manager = new CmdManager(CmTranslationInfoRules.cmCommandHandlerRules);
	private final DatagramQueue m_queue = new DatagramQueue(m_manager);

	/**
	 * Sub-opcode 21 with one value byte comes out under cmRealTimeStatusRules as the TrunkingState
	 * value, so value 1 is read back as {1}.
	 */
	private static Datagram datagram(int sessionId, int flags, int value) {
		Datagram dg = new Datagram();
		dg.setSessionID(sessionId);
		dg.setSessionFlags((byte) flags);
		dg.setSubOpcode((byte) 21);
		dg.setValues(new byte[] {(byte) value});
		return dg;
	}

	/** A real-time status session registered as the command manager registers one. */
	private Protocol session(int id, BlockingQueue<Object> pipe) {
		// The session delivers each translated real-time DataObject to the consumer under
		// realTimeDataPipe, which here adds it to the test's pipe.
		DataObject request = new DataObject(2001, "s" + id);
		request.setValue("realTimeDataPipe", (Consumer<Object>) pipe::add);
		Protocol session = new Protocol((byte) 0, 1054, (byte) 0, CmTranslationInfoRules.cmRealTimeStatusRules,
				m_manager, request);
		// Registration under the numeric id is what lets the queue find this session from the id
		// in a datagram.
		m_manager.getDeviceSessions().addSession("s" + id, id, 1054, session);
		return session;
	}

	@Test
	void repliesComeOutFirstInFirstOut() {
		Datagram first = datagram(0, 0, 1);
		Datagram second = datagram(0, 0, 2);
		m_queue.addDatagram(first);
		m_queue.addDatagram(second);
		// The same objects come back in the order they were added; an empty queue gives null at
		// once rather than blocking.
		assertSame(first, m_queue.getReplyIfAvailable());
		assertSame(second, m_queue.getReplyIfAvailable());
		assertNull(m_queue.getReplyIfAvailable());
	}

	@Test
	void realTimeDatagramsGoToTheirSessionAndThoseOfAGoneSessionAreDropped() throws Exception {
		BlockingQueue<Object> live = new LinkedBlockingQueue<>();
		BlockingQueue<Object> gone = new LinkedBlockingQueue<>();
		session(5, live);
		session(6, gone).close();
		Thread thread = new Thread(m_queue);
		thread.start();
		// Waits until the worker is blocked, so both datagrams below arrive while it waits for
		// work.
		while (thread.getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}

		// The closed session's datagram is queued ahead of the live one that the poll below waits
		// for.
		m_queue.addDatagram(datagram(6, 1, 4));
		m_queue.addDatagram(datagram(5, 1, 1));
		DataObject data = (DataObject) live.poll(5, TimeUnit.SECONDS);
		assertArrayEquals(new byte[] {1}, (byte[]) data.getValue("TrunkingState"));
		assertTrue(gone.isEmpty());
		// A real-time datagram is not also kept as a reply.
		assertNull(m_queue.getReplyIfAvailable());
		m_queue.terminateQueueThread();
	}

	@Test
	void aDatagramQueuedBeforeTheWorkerWaitsIsDeliveredAndTerminationEndsTheWorker() throws Exception {
		BlockingQueue<Object> live = new LinkedBlockingQueue<>();
		session(5, live);
		// Queued before the worker starts, so the worker must pick up what is already waiting, not
		// only what arrives while it waits.
		m_queue.addDatagram(datagram(5, 1, 1));
		Thread thread = new Thread(m_queue);
		thread.setDaemon(true);
		thread.start();
		assertNotNull(live.poll(5, TimeUnit.SECONDS));
		m_queue.terminateQueueThread();
		// The bounded join, followed by isAlive, shows that termination made the worker return.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}

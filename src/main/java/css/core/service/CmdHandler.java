package css.core.service;

import css.device.common.service.ServiceProtocolMultiplexer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import pnm.util.Audit;

/**
 * Sends a screen's commands: builds the request of a command from its rule row, sends it through
 * the multiplexer off the event thread (one command after the other) and hands the reply to the
 * GuiUpdater on the event thread. It also makes the real-time data pipe of the screen.
 */
public class CmdHandler {

	private static final String FILE = "CmdHandler";

	/** The name of the value that carries the real-time data pipe. */
	static final String PIPE = "realTimeDataPipe";

	private final CmdHandlerRules m_rules;
	private final String m_serviceName;
	private final ServiceProtocolMultiplexer m_multiplexer;
	private final ExecutorService m_sender;
	private final Consumer<Object> m_pipe;
	private volatile GuiUpdater m_guiUpdater;

	public CmdHandler(CmdHandlerRules rules, String serviceName,
			ServiceProtocolMultiplexer multiplexer) {
		m_rules = rules;
		m_serviceName = serviceName;
		m_multiplexer = multiplexer;
		// One daemon thread per handler: commands go out one at a time in the order sent, and the
		// thread does not keep the JVM alive.
		m_sender = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, "CmdHandler-" + serviceName);
			thread.setDaemon(true);
			return thread;
		});
		// Real-time data may come from any thread. It is moved to the event thread and reads
		// m_guiUpdater there, so data arriving before setGuiUpdater is dropped, not queued.
		m_pipe = data -> SwingUtilities.invokeLater(() -> {
			GuiUpdater updater = m_guiUpdater;
			if (updater == null) {
				Audit.audit(1002, FILE, "Real-time data dropped, no GuiUpdater: " + m_serviceName);
			} else {
				updater.realTimeUpdate(data);
			}
		});
	}

	public void setGuiUpdater(GuiUpdater guiUpdater) {
		m_guiUpdater = guiUpdater;
	}

	/**
	 * Sends the command; the GuiUpdater hands the ticket (null or the GuiListener's) back to the
	 * GuiListener with the reply. A command without a rule row is not sent.
	 */
	void send(int cmdId, Object[] data, Object ticket) {
		// A command without a rule row sends nothing and its ticket is never answered, so rows
		// waiting on it never run.
		if (m_rules.getRow(cmdId) == null) {
			Audit.audit(1002, FILE, "No command handler rule for command " + cmdId);
			return;
		}
		String[] names = m_rules.getNames(cmdId);
		String[] types = m_rules.getTypes(cmdId);
		DataObject request = new DataObject(m_rules.getProtocolKey(cmdId), m_serviceName);
		for (int i = 0; i < names.length; i++) {
			if (PIPE.equals(names[i])) {
				request.setValue(names[i], m_pipe);
			} else {
				// Missing or short data gives null for the remaining names. A pipe name keeps its
				// index, so data[i] always lines up with names[i] and the data slot at the pipe's
				// index is skipped.
				Object value = data != null && i < data.length ? data[i] : null;
				request.setValue(names[i], RuleInvoker.convert(value, i < types.length ? types[i] : null));
			}
		}
		m_sender.execute(() -> {
			DataObject reply;
			try {
				reply = m_multiplexer.doOperation(request);
			} catch (RuntimeException e) {
				Audit.audit(1002, FILE, "Command " + cmdId + " failed: " + e);
				reply = null;
			}
			// Without a reply the request stands in for it, with error -1 unless it already had
			// one, so the updater and any waiting rows see a failure.
			if (reply == null) {
				reply = request;
				if (reply.getError() == 0) {
					reply.setError(-1);
				}
			}
			DataObject result = reply;
			// The request goes along because the updater takes its values where the reply lacks
			// them.
			SwingUtilities.invokeLater(() -> {
				GuiUpdater updater = m_guiUpdater;
				if (updater == null) {
					Audit.audit(1002, FILE, "Reply of command " + cmdId + " dropped, no GuiUpdater");
				} else {
					updater.update(cmdId, request, result, ticket);
				}
			});
		});
	}
}

package css.core.service;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import pnm.util.Audit;

/**
 * Hands replies and real-time data to the screen on the event thread: the updater row of a
 * command names the screen method to call with the reply's error ("-2") or the error and the
 * command's values ("-1"); the id-0 row takes replies without a row. After the call the
 * GuiListener is told, so rows waiting for this reply can go on.
 */
public class GuiUpdater {

	private static final String FILE = "GuiUpdater";

	/** The default method when the table has no id-0 row. */
	private static final String HANDLE_ERROR = "handleError";

	private final GuiUpdaterRules m_rules;
	private final Object m_gui;
	private final GuiListener m_guiListener;

	public GuiUpdater(GuiUpdaterRules rules, Object gui, GuiListener guiListener) {
		m_rules = rules;
		m_gui = gui;
		m_guiListener = guiListener;
	}

	/**
	 * Calls the screen method of the command's reply; runs on the event thread.
	 *
	 * @param request the request sent, whose values stand in for those the reply lacks
	 * @param ticket the GuiListener's ticket of the row waiting for this reply, or null
	 */
	void update(int cmdId, DataObject request, DataObject reply, Object ticket) {
		// Read before the try so the finally block can pass it on even when the update fails.
		int error = reply.getError();
		try {
			Object[] row = m_rules.getRow(cmdId);
			String path = row == null ? null : GuiUpdaterRules.getMethodPath(row);
			// With no row or no method path, the default method gets the error and an empty method
			// name.
			if (path == null) {
				callDefault(error, "");
				return;
			}
			List<Object> args = new ArrayList<Object>();
			args.add(Integer.valueOf(error));
			if (GuiUpdaterRules.passesValues(row)) {
				// Values follow the request's order and skip the pipe. A value that is missing or
				// null in the reply falls back to the request's. For example, request {a, pipe, b}
				// gives args (error, a, b).
				for (int i = 0; i < request.getSize(); i++) {
					String name = request.getName(i);
					if (!CmdHandler.PIPE.equals(name)) {
						Object value = reply.getValue(name);
						args.add(value != null ? value : request.getValue(name));
					}
				}
			}
			// A missing method falls back to the default, with the path as the method name; a
			// method that threw is only audited.
			try {
				RuleInvoker.invoke(m_gui, path, args.toArray());
			} catch (InvocationTargetException e) {
				Audit.audit(1002, FILE, path + " failed: " + e.getCause());
			} catch (ReflectiveOperationException e) {
				Audit.audit(1002, FILE, "No method for " + path + ": " + e.getMessage());
				callDefault(error, path);
			}
		} catch (NotFoundException | RuntimeException e) {
			Audit.audit(1002, FILE, "Reply of command " + cmdId + " failed: " + e);
		} finally {
			// The listener is always told, even after a failure, so it can resume or drop its
			// waiting rows. The error is the reply's, not the outcome of the update.
			if (ticket != null && m_guiListener != null) {
				m_guiListener.replyReceived(ticket, error);
			}
		}
	}

	/**
	 * Hands real-time data to the screen's realTimeUpdate(Object); runs on the event thread.
	 */
	void realTimeUpdate(Object data) {
		try {
			// The screen's method takes exactly one argument, and the type of the data picks among
			// overloads.
			RuleInvoker.invoke(m_gui, "realTimeUpdate", data);
		} catch (InvocationTargetException e) {
			Audit.audit(1002, FILE, "realTimeUpdate failed: " + e.getCause());
		} catch (ReflectiveOperationException | RuntimeException e) {
			Audit.audit(1002, FILE, "realTimeUpdate not called: " + e);
		}
	}

	/**
	 * Calls the method of the id-0 row (handleError when there is none) with the error and a
	 * method name.
	 */
	private void callDefault(int error, String methodName) {
		Object[] row = m_rules.getRow(GuiUpdaterRules.DEFAULT_ID);
		String path = row == null ? null : GuiUpdaterRules.getMethodPath(row);
		// Without a method path in the id-0 row, handleError(int, String) is tried; if that is
		// missing too, only the audit remains.
		if (path == null) {
			path = HANDLE_ERROR;
		}
		try {
			RuleInvoker.invoke(m_gui, path, Integer.valueOf(error), methodName);
		} catch (InvocationTargetException e) {
			Audit.audit(1002, FILE, path + " failed: " + e.getCause());
		} catch (ReflectiveOperationException e) {
			Audit.audit(1002, FILE, "No default method " + path + " for error " + error
					+ " of '" + methodName + "'");
		}
	}
}

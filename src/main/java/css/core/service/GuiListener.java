package css.core.service;

import css.core.util.component.CssJTable;

import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import pnm.util.Audit;

/**
 * Runs a screen's listener rules on the event thread: the "INI" rows at startProcess(), the "X"
 * rows when the window is closing and the rows of a field (button, CssJTable) when it fires. A
 * row is sent when its condition method returns the expected value; its operation method's
 * Object[] result is the command's data. The rows after a row with a TRUE transmit condition run
 * only once its reply came back without error.
 */
public class GuiListener {

	private static final String FILE = "GuiListener";

	private final Object m_gui;
	private final CmdHandler m_cmdHandler;
	private final GuiListenerRules m_rules;

	public GuiListener(Object gui, JInternalFrame window, CmdHandler cmdHandler,
			GuiListenerRules rules) {
		m_gui = gui;
		m_cmdHandler = cmdHandler;
		m_rules = rules;
		// Each distinct field source is hooked once, however many rows it has. Its rows are looked
		// up again each time it fires.
		for (String source : rules.getFieldSources()) {
			hook(source);
		}
		if (window != null) {
			// The closing rows run on the thread Swing delivers the closing event on.
			window.addInternalFrameListener(new InternalFrameAdapter() {
				@Override
				public void internalFrameClosing(InternalFrameEvent e) {
					runRows(m_rules.getRows(GuiListenerRules.CLOSE), 0);
				}
			});
		}
	}

	/**
	 * Runs the "INI" rows on the event thread; may be called from any thread.
	 */
	public void startProcess() {
		List<Object[]> rows = m_rules.getRows(GuiListenerRules.INI);
		// On the event thread the rows run at once, so they come before anything queued later.
		// Other threads queue them.
		if (SwingUtilities.isEventDispatchThread()) {
			runRows(rows, 0);
		} else {
			SwingUtilities.invokeLater(() -> runRows(rows, 0));
		}
	}

	/**
	 * Goes on with the rows that waited for the reply of the ticket's row, when its error is 0.
	 * Called by the GuiUpdater on the event thread after the reply's update method.
	 */
	void replyReceived(Object ticket, int error) {
		// Any other ticket, null included, is ignored. With an error, the waiting rows are
		// dropped, not retried.
		if (ticket instanceof Continuation) {
			Continuation rest = (Continuation) ticket;
			if (error == 0) {
				runRows(rest.m_rows, rest.m_next);
			} else {
				Audit.audit(1002, FILE, "Rows after command " + rest.m_cmdId + " dropped, error "
						+ error);
			}
		}
	}

	/**
	 * Adds this listener to the action events of the source field.
	 */
	private void hook(String source) {
		ActionListener listener = e -> runRows(m_rules.getRows(source), 0);
		try {
			Object component = RuleInvoker.resolveField(m_gui, source);
			if (component instanceof AbstractButton) {
				((AbstractButton) component).addActionListener(listener);
			} else if (component instanceof CssJTable) {
				((CssJTable) component).addActionListener(listener);
			} else if (component != null) {
				// Any other component with a public addActionListener(ActionListener) is hooked by
				// reflection. One without it is audited and left unhooked.
				component.getClass().getMethod("addActionListener", ActionListener.class)
						.invoke(component, listener);
			} else {
				Audit.audit(1002, FILE, "Source " + source + " is null");
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			Audit.audit(1002, FILE, "Source " + source + " not hooked: " + e);
		}
	}

	/**
	 * Runs the rows from index next on, one after the other, until one with a TRUE transmit
	 * condition: that one waits for its reply, or stops the rest when it was not sent.
	 */
	private void runRows(List<Object[]> rows, int next) {
		for (int i = next; i < rows.size(); i++) {
			Object[] row = rows.get(i);
			// A row with a TRUE transmit condition ends this pass even when its condition was not
			// met or it failed. In those cases nothing answers its ticket, and the rows after it
			// never run.
			boolean waits = GuiListenerRules.isTransmitCondition(row);
			Integer cmdId = GuiListenerRules.getCmdId(row);
			try {
				// A row without an Integer command id sends nothing but still stops the pass when
				// it waits.
				if (cmdId != null) {
					runRow(row, cmdId.intValue(),
							waits ? new Continuation(cmdId.intValue(), rows, i + 1) : null);
				}
			} catch (RuntimeException e) {
				Audit.audit(1002, FILE, "Row of command " + cmdId + " failed: " + e);
			}
			if (waits) {
				return;
			}
		}
	}

	/**
	 * Checks the row's condition, calls its operation and sends its command.
	 */
	private void runRow(Object[] row, int cmdId, Continuation ticket) {
		String condition = GuiListenerRules.getCondition(row);
		if (condition != null) {
			Object expected = GuiListenerRules.getExpected(row);
			Object result = call(condition);
			// A missing expected value means TRUE. The comparison uses equals, so the string
			// "true" does not match Boolean.TRUE.
			if (!(expected == null ? Boolean.TRUE : expected).equals(result)) {
				return;
			}
		}
		Object[] data = null;
		String operation = GuiListenerRules.getOperation(row);
		if (operation != null) {
			Object result = call(operation);
			// A result that is not an Object[], null included, sends the command without data, so
			// every value but the pipe is null.
			if (result instanceof Object[]) {
				data = (Object[]) result;
			}
		}
		m_cmdHandler.send(cmdId, data, ticket);
	}

	/**
	 * Calls a no-argument method of the screen.
	 *
	 * @throws IllegalStateException when the method is missing or threw
	 */
	private Object call(String path) {
		try {
			return RuleInvoker.invoke(m_gui, path);
		} catch (InvocationTargetException e) {
			// The method's own exception becomes the cause; runRows audits it and goes on with the
			// next row.
			throw new IllegalStateException(path + " threw " + e.getCause(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no method " + path + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The rows left to run once the reply of a row with a TRUE transmit condition came back.
	 */
	private static final class Continuation {

		private final int m_cmdId;
		private final List<Object[]> m_rows;
		private final int m_next;

		/**
		 * Holds the same list the pass was running on; the pass resumes at m_next.
		 */
		Continuation(int cmdId, List<Object[]> rows, int next) {
			m_cmdId = cmdId;
			m_rows = rows;
			m_next = next;
		}
	}
}

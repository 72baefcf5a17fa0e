package css.device.cm;

import cmdevice.CmDevice;
import css.device.cm.screens.CmServiceOperationalHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.DatagramSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pnm.util.EngineUtilities;

/**
 * Test helper: the CM device stand-in on free loopback ports and the program started against it
 * as CmServiceStart does, once per test JVM (each test class runs in its own JVM), with ways to
 * wait for the screens and answer their dialogs.
 */
public final class Program {

	/**
	 * Shared by every test in the JVM; start() fills both fields once.
	 */
	public static CmDevice device;
	public static CmServiceOperationalHandler handler;

	private Program() {
	}

	/**
	 * Starts the device stand-in and the program, once.
	 */
	public static synchronized void start() throws Exception {
		if (handler != null) {
			return;
		}
		System.setProperty("css.device.host", "localhost");
		System.setProperty("css.device.trapport", Integer.toString(freePort()));
		System.setProperty("css.resetwaittime", "15000");
		System.setProperty("cmdevice.restartsilence", "1000");
		System.setProperty("cmdevice.alignmenttime", "300");
		// Program logs go to the temporary directory.
		System.setProperty("css.logs.dir", System.getProperty("java.io.tmpdir"));
		device = new CmDevice(0, 0, Integer.getInteger("css.device.trapport")).start();
		System.setProperty("css.device.port", Integer.toString(device.getDatagramPort()));
		System.setProperty("css.device.snmpport", Integer.toString(device.getSnmpPort()));
		// The program is started on the event thread because it builds Swing components.
		handler = onEdt(CmServiceStart::start);
	}

	/**
	 * Picks an operation as the navigator does.
	 */
	public static void select(String operation) throws Exception {
		onEdt(() -> {
			handler.operationSelected(operation, EngineUtilities.getMainApplicationNavigator());
			return null;
		});
	}

	/**
	 * @return the first component of the type in the showing internal frame with the title.
	 */
	public static <T> T screen(String title, Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		// Polls until a visible frame with the title holds a component of the type. If several
		// such frames exist, the last one in getAllFrames order decides.
		waitFor(() -> {
			for (JInternalFrame frame : EngineUtilities.getMainApplicationNavigator().getDesktop()
					.getAllFrames()) {
				if (frame.getTitle().equals(title) && frame.isVisible()) {
					found.set(find(frame, type));
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	/**
	 * Depth-first search that checks the component itself before its children and returns the
	 * first match.
	 */
	public static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * invokeAndWait throws an Error when called on the event thread, so this must be called from
	 * another thread. An exception from the call is carried back and rethrown here.
	 */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/**
	 * Waits up to 20 s for the condition, checked on the event thread.
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		// Checks every 50 ms until the deadline; a condition that is already true returns after
		// one check.
		long end = System.currentTimeMillis() + 20000;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Waits for a showing dialog, presses its button with the text and returns its message.
	 */
	public static String answer(String button) throws Exception {
		AtomicReference<String> message = new AtomicReference<>();
		waitFor(() -> {
			// Only showing JDialogs holding a JOptionPane with a button of that text count, so
			// other windows are skipped.
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window instanceof JDialog && window.isShowing()
						? find(window, JOptionPane.class) : null;
				AbstractButton pressed = pane == null ? null : button(pane, button);
				if (pressed != null) {
					// String.valueOf turns a null message into "null" instead of throwing.
					message.set(String.valueOf(pane.getMessage()));
					pressed.doClick();
					return true;
				}
			}
			return false;
		});
		return message.get();
	}

	private static AbstractButton button(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose; the socket closes on return so the port can be bound
		// again.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}
}

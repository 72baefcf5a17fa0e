package css.core.util.popup;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.IntSupplier;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pnm.ui.Navigator;
import pnm.util.Audit;
import pnm.util.EngineUtilities;

/**
 * What the popups share: the texts of the codes (messages.properties next to this class), the
 * parent of the dialogs (the selected workspace frame, else the navigator) and showing a modal
 * message dialog of the popup's title and type on the event thread.
 */
abstract class Popup {

	private static final String FILE = "Popup";

	/**
	 * Loaded once, on first use, by messages(). It stays empty when the file is missing or
	 * unreadable.
	 */
	private static Properties s_messages;

	final String m_title;
	final int m_type;

	Popup(String title, int type) {
		m_title = title;
		m_type = type;
	}

	/**
	 * Shows the text of the code (messages.properties), or "Error " and the code when it has none.
	 */
	public void display(int code) {
		// Blocks until the user closes the dialog, whichever thread calls it.
		answered(show(() -> dialog(getText(code))));
	}

	/**
	 * Shows the text of the key when messages.properties has one, else the text itself.
	 */
	public void display(String text) {
		answered(show(() -> dialog(getText(text))));
	}

	/**
	 * Shows the modal dialog on the event thread.
	 *
	 * @return the user's answer
	 */
	int dialog(String text) {
		JOptionPane.showMessageDialog(getParent(), text, m_title, m_type);
		// showMessageDialog gives no answer, so a closed dialog counts as OK.
		return JOptionPane.OK_OPTION;
	}

	/**
	 * Takes the user's answer (-1 when the dialog could not be shown).
	 */
	void answered(int answer) {
	}

	/**
	 * @return the text of the code, or "Error " and the code when it has none.
	 */
	static String getText(int code) {
		String text = messages().getProperty(Integer.toString(code));
		// For example, code 7 with no line in the file gives "Error 7".
		return text != null ? text : "Error " + code;
	}

	/**
	 * @return the text of the key when the file has one, else the given text itself.
	 */
	static String getText(String textOrKey) {
		// Properties throws on a null key, so a null text skips the lookup and is returned as it
		// is.
		String text = textOrKey == null ? null : messages().getProperty(textOrKey);
		return text != null ? text : textOrKey;
	}

	/**
	 * @return the parent of the dialogs: the selected, showing workspace frame or the navigator.
	 */
	static Component getParent() {
		Navigator navigator = EngineUtilities.getMainApplicationNavigator();
		JInternalFrame frame = navigator.getDesktop().getSelectedFrame();
		// A selected frame that is not showing is passed over, and the navigator becomes the
		// parent.
		if (frame != null && frame.isShowing()) {
			return frame;
		}
		return navigator;
	}

	/**
	 * Shows a modal dialog on the event thread and waits for it.
	 *
	 * @return the dialog's answer, or -1 when it could not be shown
	 */
	static int show(IntSupplier dialog) {
		// The answer is held in an array so the lambda can write it. It stays -1 when the dialog
		// throws or never runs.
		int[] answer = { -1 };
		Runnable showing = () -> {
			try {
				answer[0] = dialog.getAsInt();
			} catch (HeadlessException e) {
				Audit.audit(1002, FILE, "No display for the popup");
			}
		};
		// invokeAndWait throws when called on the event thread itself, so there the dialog runs
		// directly.
		if (SwingUtilities.isEventDispatchThread()) {
			showing.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(showing);
			} catch (InterruptedException e) {
				// Restores the interrupt flag. The answer stays -1.
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				Audit.audit(1002, FILE, "Popup failed: " + e.getCause());
			}
		}
		return answer[0];
	}

	/**
	 * Synchronized so that concurrent first calls load the file only once.
	 */
	private static synchronized Properties messages() {
		if (s_messages == null) {
			s_messages = new Properties();
			try (InputStream in = Popup.class.getResourceAsStream("messages.properties")) {
				if (in != null) {
					// Read as UTF-8 instead of the ISO-8859-1 that Properties.load uses for a
					// plain InputStream.
					s_messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				Audit.audit(1002, FILE, "Unable to read messages.properties: " + e);
			}
		}
		return s_messages;
	}
}

// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.ui;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * The host's message dialogs; the texts are in PnmDialog.properties, by key.
 */
public class PnmDialog {

	private static Properties s_texts;

	/**
	 * Shows a modal error dialog over the parent with the text for the key (the key itself when
	 * it has no text).
	 */
	public static void error(Component parent, String key) {
		JOptionPane.showMessageDialog(parent, texts().getProperty(key, key), "Error", JOptionPane.ERROR_MESSAGE);
	}

	private static synchronized Properties texts() {
		if (s_texts == null) {
			s_texts = new Properties();
			try (InputStream in = PnmDialog.class.getResourceAsStream("PnmDialog.properties")) {
				if (in != null) {
					s_texts.load(in);
				}
			} catch (IOException e) {
				// The keys are shown instead.
			}
		}
		return s_texts;
	}
}

// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.config.configwindow;

import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import pnm.ui.Navigator;
import pnm.ui.UIInternalFrame;
import pnm.util.EngineUtilities;

/**
 * A configuration window: an internal frame on the navigator's desktop with a label and an
 * editable text field for each field of its data file.
 * <p>
 * The data file &lt;windowName&gt;.txt (next to this class on the classpath) holds one field a
 * line, "row name value": fields with the same row share a line of the window and one row id;
 * the row "-" puts the field on a line of its own. The value is the rest of the line (may be
 * empty). Empty lines and lines starting with '#' are skipped.
 */
public class XWindow extends Window {

	private static final String NO_ROW = "-";

	private final String m_name;
	private final UIInternalFrame m_frame;

	private XWindow(String name, UIInternalFrame frame) {
		m_name = name;
		m_frame = frame;
	}

	public String get_window_name() {
		return m_name;
	}

	/**
	 * The window's UIInternalFrame.
	 */
	public Object get_window_id() {
		return m_frame;
	}

	/**
	 * Opens the configuration window of that name on the navigator's desktop and registers it
	 * and its fields; an already open one is brought to the front. Call on the event thread.
	 */
	public static XWindow open(String windowName) {
		for (Enumeration<Window> e = getInstances(); e.hasMoreElements();) {
			Window window = e.nextElement();
			if (window instanceof XWindow && ((XWindow) window).m_name.equals(windowName)) {
				((XWindow) window).m_frame.bringToFront();
				return (XWindow) window;
			}
		}
		InputStream in = XWindow.class.getResourceAsStream(windowName + ".txt");
		if (in == null) {
			throw new IllegalArgumentException("No data file for the configuration window " + windowName);
		}
		JPanel lines = new JPanel();
		lines.setLayout(new BoxLayout(lines, BoxLayout.Y_AXIS));
		Map<String, JPanel> rowLines = new HashMap<String, JPanel>();
		Map<String, Object> rowIds = new HashMap<String, Object>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String text;
			while ((text = reader.readLine()) != null) {
				text = text.trim();
				if (text.isEmpty() || text.startsWith("#")) {
					continue;
				}
				String[] parts = text.split("\\s+", 3);
				if (parts.length < 2) {
					throw new IllegalArgumentException("Bad line in " + windowName + ".txt: " + text);
				}
				String row = parts[0];
				JTextField textField = new JTextField(parts.length > 2 ? parts[2] : "", 8);
				JPanel line = rowLines.get(row);
				Object rowId = rowIds.get(row);
				if (line == null) {
					line = new JPanel(new FlowLayout(FlowLayout.LEFT));
					lines.add(line);
					rowId = new Object();
					if (!row.equals(NO_ROW)) {
						rowLines.put(row, line);
						rowIds.put(row, rowId);
					}
				}
				line.add(new JLabel(parts[1]));
				line.add(textField);
				new XField(parts[1], textField, rowId);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		UIInternalFrame frame = new UIInternalFrame(windowName);
		// Closing only hides it, so it can be brought to the front again.
		frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(lines));
		frame.pack();
		Navigator navigator = EngineUtilities.getMainApplicationNavigator();
		JDesktopPane desktop = navigator.getDesktop();
		frame.setLocation(Math.max(0, desktop.getWidth() - frame.getWidth()), 0);
		navigator.updateWorkspace(frame, windowName);
		return new XWindow(windowName, frame);
	}
}

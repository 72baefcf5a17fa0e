package css.core.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes a screen's log to a file; logging is enabled from opening until close().
 */
public class Logger {

	private BufferedWriter m_writer;

	/**
	 * Opens (creates or empties) the file for writing.
	 */
	public Logger(File file) throws IOException {
		// Truncates an existing file. FileWriter writes in the platform's default charset.
		m_writer = new BufferedWriter(new FileWriter(file));
	}

	public boolean isLogEnabled() {
		return m_writer != null;
	}

	public void write(String text) throws IOException {
		if (m_writer != null) {
			m_writer.write(text);
		}
	}

	public void flush() throws IOException {
		if (m_writer != null) {
			m_writer.flush();
		}
	}

	public void close() throws IOException {
		if (m_writer != null) {
			// Cleared before closing, so logging counts as off even if close throws; a second
			// close does nothing.
			BufferedWriter writer = m_writer;
			m_writer = null;
			writer.close();
		}
	}
}

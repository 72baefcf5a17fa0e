// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The host's audit log: one line "code source text" a call, appended to the file named by the
 * system property pnm.audit.file; nothing is written when the property is unset.
 */
public class Audit {

	private static final String FILE_PROPERTY = "pnm.audit.file";

	/** The name of the file s_writer appends to (kept after a failed open, so it is not retried). */
	private static String s_fileName;
	private static Writer s_writer;

	public static void audit(int code, String source, String text) {
		String fileName = System.getProperty(FILE_PROPERTY);
		if (fileName == null || fileName.isEmpty()) {
			return;
		}
		String line = (code + " " + source + " " + text).replace('\n', ' ').replace('\r', ' ') + "\n";
		synchronized (Audit.class) {
			try {
				if (!fileName.equals(s_fileName)) {
					if (s_writer != null) {
						s_writer.close();
					}
					s_writer = null;
					s_fileName = fileName;
					s_writer = new FileWriter(fileName, StandardCharsets.UTF_8, true);
				}
				if (s_writer != null) {
					s_writer.write(line);
					s_writer.flush();
				}
			} catch (IOException e) {
				// The audit log never breaks its caller.
				s_writer = null;
			}
		}
	}
}

package css.device.common.util;

import css.core.util.popup.ConfirmationPopup;

import pnm.util.Audit;

/**
 * Makes sure a screen's log file is closed before the screen closes: asks the user, with the text
 * of the message key, whether the open log may be closed.
 */
public class LoggerClosingHandler {

	private static final String FILE = "LoggerClosingHandler";

	/** Key of the confirmation text. */
	private final String m_messageKey;

	/** The log last handed to isLogClosed; closed by closeLog when the screens are closed. */
	private LogFileClosable m_logFile;

	public LoggerClosingHandler(String messageKey) {
		m_messageKey = messageKey;
	}

	/**
	 * Tells whether the log is closed; an open log is closed when the user agrees.
	 *
	 * @return true when the log was closed or is closed now
	 */
	public boolean isLogClosed(LogFileClosable logFile) {
		// Kept before any check, so closeLog later reaches this log even when it was already
		// closed or the user refused.
		m_logFile = logFile;
		if (!logFile.isFileOpen()) {
			return true;
		}
		ConfirmationPopup popup = new ConfirmationPopup();
		popup.display(m_messageKey);
		// Refused: the log stays open and false tells the caller to keep the screen.
		if (!popup.getStatus()) {
			Audit.audit(1002, FILE, "Log left open, the screen stays");
			return false;
		}
		logFile.closeFile();
		return true;
	}

	/**
	 * Forgets the log of the last check.
	 */
	public void reset() {
		m_logFile = null;
	}

	/**
	 * Closes the last checked log when it is still open, without asking (the screens are closed
	 * anyway).
	 */
	public void closeLog() {
		// Read once into a local, so a reset between the null check and the close cannot null it.
		LogFileClosable logFile = m_logFile;
		if (logFile != null && logFile.isFileOpen()) {
			logFile.closeFile();
		}
	}
}

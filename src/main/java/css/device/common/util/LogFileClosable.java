package css.device.common.util;

/**
 * A screen part that keeps a log file open.
 */
public interface LogFileClosable {

	void closeFile();

	/**
	 * LoggerClosingHandler checks this first and calls closeFile only when it returns true.
	 */
	boolean isFileOpen();
}

package css.core.service;

/**
 * The GUI updater's rule table: rows of {command id, method path, argument codes}. Code "-2"
 * passes the reply's error alone, "-1" the error and the command's values; the id-0 row is the
 * default for replies without a row of their own.
 */
public class GuiUpdaterRules {

	/** The command id of the default row. */
	static final int DEFAULT_ID = 0;

	private final Object[][] m_table;

	public GuiUpdaterRules(Object[][] table) {
		m_table = table == null ? new Object[0][] : table;
	}

	/**
	 * @return the row of the command id, or null when there is none.
	 */
	Object[] getRow(int cmdId) {
		// Same lookup as the command table: the first row with a matching Integer id wins.
		return CmdHandlerRules.findRow(m_table, cmdId);
	}

	/**
	 * @return the method path of the row.
	 */
	static String getMethodPath(Object[] row) {
		return row.length > 1 && row[1] instanceof String ? (String) row[1] : null;
	}

	/**
	 * @return true when the row passes the command's values ("-1") besides the error.
	 */
	static boolean passesValues(Object[] row) {
		// Any "-1" among the codes is enough. Other codes are not read, so "-2" and no codes both
		// pass the error alone.
		if (row.length > 2 && row[2] instanceof String[]) {
			for (String code : (String[]) row[2]) {
				if ("-1".equals(code)) {
					return true;
				}
			}
		}
		return false;
	}
}

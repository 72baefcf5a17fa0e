package css.core.service;

/**
 * The command handler's rule table: rows of {command id, value names, value types, protocol key}.
 * The names are the values exchanged for the command; the types say how the listener's data is
 * converted ("Byte", "int", "Integer", "Integer[]", "Object").
 */
public class CmdHandlerRules {

	private final Object[][] m_table;

	public CmdHandlerRules(Object[][] table) {
		// A null table acts as an empty one: every lookup finds no row.
		m_table = table == null ? new Object[0][] : table;
	}

	/**
	 * @return the row of the command id, or null when there is none.
	 */
	Object[] getRow(int cmdId) {
		return findRow(m_table, cmdId);
	}

	/**
	 * @return the row of the table whose first column is the command id, or null.
	 */
	static Object[] findRow(Object[][] table, int cmdId) {
		for (Object[] row : table) {
			// Rows that are null, empty or have no Integer id are skipped. The first matching row
			// wins, so later rows with the same id are ignored.
			if (row != null && row.length > 0 && row[0] instanceof Integer
					&& ((Integer) row[0]).intValue() == cmdId) {
				return row;
			}
		}
		return null;
	}

	/**
	 * @return the value names of the command (never null).
	 */
	String[] getNames(int cmdId) {
		Object names = column(getRow(cmdId), 1);
		// A short row or a column of the wrong type gives an empty array, never null.
		return names instanceof String[] ? (String[]) names : new String[0];
	}

	/**
	 * @return the value types of the command (never null).
	 */
	String[] getTypes(int cmdId) {
		Object types = column(getRow(cmdId), 2);
		return types instanceof String[] ? (String[]) types : new String[0];
	}

	/**
	 * @return the protocol key of the command; check getRow first.
	 */
	int getProtocolKey(int cmdId) {
		Object key = column(getRow(cmdId), 3);
		// Gives 0 when the row or the key is missing; a key of any Number type is accepted.
		return key instanceof Number ? ((Number) key).intValue() : 0;
	}

	private static Object column(Object[] row, int index) {
		return row != null && index < row.length ? row[index] : null;
	}
}

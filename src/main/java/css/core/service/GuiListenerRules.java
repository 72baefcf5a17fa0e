package css.core.service;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The GUI listener's rule table: rows of {source, command id, expected, condition method,
 * operation method, transmit condition}. Source "INI" rows run at the start, "X" rows when the
 * window closes, and any other source is a field path of the screen whose action fires its rows.
 */
public class GuiListenerRules {

	/** The source of the rows run at the start. */
	static final String INI = "INI";
	/** The source of the rows run when the window closes. */
	static final String CLOSE = "X";

	private final Object[][] m_table;

	public GuiListenerRules(Object[][] table) {
		// A null table acts as an empty one.
		m_table = table == null ? new Object[0][] : table;
	}

	/**
	 * @return the rows of the source, in table order.
	 */
	List<Object[]> getRows(String source) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] row : m_table) {
			// The source must not be null. Rows match by equals on the first column and come back
			// in table order.
			if (row != null && source.equals(getSource(row))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * @return the field paths used as sources, without "INI" and "X".
	 */
	Set<String> getFieldSources() {
		// LinkedHashSet keeps first-seen order and drops repeated sources, so each field gets one
		// listener.
		Set<String> sources = new LinkedHashSet<String>();
		for (Object[] row : m_table) {
			String source = row == null ? null : getSource(row);
			if (source != null && !INI.equals(source) && !CLOSE.equals(source)) {
				sources.add(source);
			}
		}
		return sources;
	}

	static String getSource(Object[] row) {
		// These getters give null (or false) for a short row or a column of the wrong type, so
		// rows may leave trailing columns out.
		return row.length > 0 && row[0] instanceof String ? (String) row[0] : null;
	}

	static Integer getCmdId(Object[] row) {
		return row.length > 1 && row[1] instanceof Integer ? (Integer) row[1] : null;
	}

	static Object getExpected(Object[] row) {
		return row.length > 2 ? row[2] : null;
	}

	static String getCondition(Object[] row) {
		return row.length > 3 && row[3] instanceof String ? (String) row[3] : null;
	}

	static String getOperation(Object[] row) {
		return row.length > 4 && row[4] instanceof String ? (String) row[4] : null;
	}

	/**
	 * @return true when the rows after this one wait for its reply.
	 */
	static boolean isTransmitCondition(Object[] row) {
		// Only Boolean.TRUE counts: the string "true" or a missing column means the next rows do
		// not wait.
		return row.length > 5 && Boolean.TRUE.equals(row[5]);
	}
}

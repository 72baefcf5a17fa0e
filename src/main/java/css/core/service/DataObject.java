package css.core.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The request and reply exchanged with the protocols: the protocol key, the name of the session
 * it belongs to, the error of the reply (0 = success) and the named values, kept in order.
 */
public class DataObject {

	private int m_protocolKey;
	private String m_sessionName;
	private int m_error;
	/**
	 * Parallel lists: the same index in both holds one entry, and each name appears only once.
	 */
	private final List<String> m_names = new ArrayList<String>();
	private final List<Object> m_values = new ArrayList<Object>();

	/**
	 * Protocol key 0, no session name, error 0.
	 */
	public DataObject() {
	}

	public DataObject(int protocolKey, String sessionName) {
		m_protocolKey = protocolKey;
		m_sessionName = sessionName;
	}

	public int getProtocolKey() {
		return m_protocolKey;
	}

	public String getSessionName() {
		return m_sessionName;
	}

	public int getError() {
		return m_error;
	}

	public void setError(int error) {
		m_error = error;
	}

	/**
	 * Sets the value of a name, replacing an earlier value of the same name.
	 */
	public void setValue(String name, Object value) {
		// Lookup is linear and uses equals; a null name is a valid key.
		int index = m_names.indexOf(name);
		if (index < 0) {
			m_names.add(name);
			m_values.add(value);
		} else {
			m_values.set(index, value);
		}
	}

	/**
	 * @return the value of the name, or null when the name has none.
	 */
	public Object getValue(String name) {
		int index = m_names.indexOf(name);
		return index < 0 ? null : m_values.get(index);
	}

	/**
	 * @return how many named values there are.
	 */
	public int getSize() {
		return m_names.size();
	}

	/**
	 * Indexes follow insertion order, and a name that is set again keeps its first position.
	 */
	public String getName(int index) throws NotFoundException {
		check(index);
		return m_names.get(index);
	}

	public Object getValue(int index) throws NotFoundException {
		check(index);
		return m_values.get(index);
	}

	/**
	 * @return the simple class name of the value at the index, or "null".
	 */
	public String getType(int index) throws NotFoundException {
		Object value = getValue(index);
		return value == null ? "null" : value.getClass().getSimpleName();
	}

	/**
	 * An out-of-range index raises the checked NotFoundException rather than
	 * IndexOutOfBoundsException.
	 */
	private void check(int index) throws NotFoundException {
		if (index < 0 || index >= m_names.size()) {
			throw new NotFoundException("No value at index " + index);
		}
	}
}

// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.config.configwindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTextField;

/**
 * A field of a configuration window: its name, its editable text field (the field id) and the
 * id of its row (one object shared by the fields of a row). Every one made is registered, in order.
 */
public class XField {

	private static final List<XField> INSTANCES = new ArrayList<XField>();

	private final String m_name;
	private final JTextField m_textField;
	private final Object m_rowId;

	XField(String name, JTextField textField, Object rowId) {
		m_name = name;
		m_textField = textField;
		m_rowId = rowId;
		synchronized (INSTANCES) {
			INSTANCES.add(this);
		}
	}

	/**
	 * The fields of the configuration windows, in the order of their files.
	 */
	public static Enumeration<XField> getInstances() {
		synchronized (INSTANCES) {
			return Collections.enumeration(new ArrayList<XField>(INSTANCES));
		}
	}

	public String get_field_name() {
		return m_name;
	}

	/**
	 * The field's text field; PnmField.setValue takes it.
	 */
	public Object get_field_id() {
		return m_textField;
	}

	/**
	 * The text the field shows now, user edits included.
	 */
	public String get_current_value() {
		return m_textField.getText();
	}

	public Object get_row_id() {
		return m_rowId;
	}
}

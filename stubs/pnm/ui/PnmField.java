// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Sets the values of the configuration window's fields.
 */
public class PnmField {

	/**
	 * Sets the text of the field with the given id (XField.get_field_id()), on the event thread.
	 */
	public static void setValue(Object fieldId, String value) {
		if (!(fieldId instanceof JTextComponent)) {
			return;
		}
		JTextComponent field = (JTextComponent) fieldId;
		if (SwingUtilities.isEventDispatchThread()) {
			field.setText(value);
			return;
		}
		try {
			SwingUtilities.invokeAndWait(() -> field.setText(value));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}

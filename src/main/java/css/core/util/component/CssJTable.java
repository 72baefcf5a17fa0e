package css.core.util.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A JTable that can fire action events, so a GuiListener can run its rules when the screen calls
 * notifyGuiListener().
 */
public class CssJTable extends JTable {

	private static final long serialVersionUID = 1L;

	public CssJTable(TableModel model) {
		super(model);
	}

	public void addActionListener(ActionListener listener) {
		// Kept in JTable's own listenerList, beside its other listeners.
		listenerList.add(ActionListener.class, listener);
	}

	/**
	 * Fires an action event to the action listeners.
	 */
	public void notifyGuiListener() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "notifyGuiListener");
		// Listeners run synchronously on the calling thread. Call this on the event thread, since
		// a GuiListener runs its rows from it.
		for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}
}

// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.util;

import pnm.config.configwindow.XField;
import pnm.ui.PnmField;

/**
 * Delivers host events to their targets. Only "fld3__set_value" on a configuration field is
 * known: it sets the field's value to String.valueOf(params[0]); other events are ignored.
 */
public class PnmEventDistributor {

	public static void generateEvent(PnmEvent event, Object target) {
		if ("fld3__set_value".equals(event.m_name) && target instanceof XField
				&& event.m_params != null && event.m_params.length > 0) {
			PnmField.setValue(((XField) target).get_field_id(), String.valueOf(event.m_params[0]));
		}
	}
}

// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.util;

/**
 * A named host event with its parameters, handed to PnmEventDistributor.
 */
public class PnmEvent {

	final String m_name;
	final Object[] m_params;

	public PnmEvent(String name, Object[] params) {
		m_name = name;
		m_params = params;
	}
}

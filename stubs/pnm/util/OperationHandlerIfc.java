// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.util;

/**
 * Told by the navigator when the user picks one of the operations the handler was added with.
 */
public interface OperationHandlerIfc {

	void operationSelected(String operationName, Object source);
}

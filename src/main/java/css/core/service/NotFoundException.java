package css.core.service;

/**
 * Thrown when a named or indexed value, a session or a protocol handle is not found.
 */
public class NotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers of DataObject's index getters must handle it.
	 */
	public NotFoundException(String message) {
		super(message);
	}
}

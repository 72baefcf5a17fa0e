package css.core.util;

/**
 * Constants shared by the craft service framework; the screens implement it.
 */
public interface CssConstants {
}

package css.device.common.util;

/**
 * Constants shared by the device screens and rule tables.
 */
public interface DeviceConstants {
}

package css.device.common.util;

/**
 * The device error codes; their texts are in css/core/util/popup/messages.properties.
 */
public interface DeviceErrorCodes {
}

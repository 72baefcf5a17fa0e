package css.device.common.screens;

/**
 * A screen built by a device screen maker (GenericScreen, ChannelNumber).
 */
public interface ScreenInterface {
}

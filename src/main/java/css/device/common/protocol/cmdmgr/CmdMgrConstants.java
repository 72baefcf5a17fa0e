package css.device.common.protocol.cmdmgr;

/**
 * Constants of the command manager.
 */
public interface CmdMgrConstants {
}

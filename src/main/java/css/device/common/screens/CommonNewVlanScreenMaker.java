package css.device.common.screens;

/**
 * The ScreenMaker of the Vlan Screen: reads the device's VLAN ID (dot1qPvid) and sets a new one
 * through the SNMP session.
 */
public class CommonNewVlanScreenMaker extends GenericScreenMaker {

	public CommonNewVlanScreenMaker() {
		m_screenName = "Vlan Screen";
		m_sessionType = "Vlan Session";
		m_gui = new CommonNewVlanScreen();
		m_screenSize_X = 360;
		m_screenSize_Y = 160;
		m_handle = this;

		// Each row holds a command id, the object names, their types and a protocol key. Keys 1006
		// and 1009 both fall in the SNMP range of ServiceProtocolMultiplexer.
		m_cmdHandlerRulesTable = new Object[][] {
			{ Integer.valueOf(1), new String[] { "dot1qPvid" }, new String[] { "Integer[]" },
				Integer.valueOf(1006) },
			// The set goes to dot1qPvid.<instance>, the device's port.
			{ Integer.valueOf(2), new String[] { "dot1qPvid", "instance" },
				new String[] { "Integer", "Integer" }, Integer.valueOf(1009) } };

		m_guiListenerRulesTable = new Object[][] {
			{ "INI", Integer.valueOf(1), null, null, null, null },
			// Apply sets the VLAN, then reads it back once the set succeeded.
			{ "m_applyBtn", Integer.valueOf(2), Boolean.TRUE, "isVlanValid", "getVlan",
				Boolean.TRUE },
			{ "m_applyBtn", Integer.valueOf(1), null, null, null, null },
			// Closing sends nothing: the row's command has no command handler row.
			{ "X", Integer.valueOf(0), null, null, "closeScreen", null } };

		// Command ids 1 and 2 here must match the ids in the command handler rows. The read goes
		// to updateVlan and the set answer to updateVlanSet.
		m_guiUpdaterRulesTable = new Object[][] {
			{ Integer.valueOf(1), "updateVlan", new String[] { "-1" } },
			{ Integer.valueOf(2), "updateVlanSet", new String[] { "-2" } } };
	}
}

package css.device.common.screens;

/**
 * The ScreenMaker of the Versions Screen: reads the device's software version (sysDescr) and type
 * (sysObjectID) through the SNMP session.
 */
public class CommonVersionMaker extends GenericScreenMaker {

	public CommonVersionMaker() {
		m_screenName = "Versions Screen";
		m_sessionType = "Versions Session";
		m_gui = new CommonVersionScreen();
		m_screenSize_X = 500;
		m_screenSize_Y = 160;
		m_handle = this;

		// The order matches updateVersions(descr, objectId). Key 1006 is routed to SNMP.
		m_cmdHandlerRulesTable = new Object[][] {
			{ Integer.valueOf(1), new String[] { "sysDescr", "sysObjectID" },
				new String[] { "Object", "Object" }, Integer.valueOf(1006) } };

		m_guiListenerRulesTable = new Object[][] {
			{ "INI", Integer.valueOf(1), null, null, null, null },
			// Closing sends nothing: the row's command has no command handler row.
			{ "X", Integer.valueOf(0), null, null, "closeScreen", null } };

		m_guiUpdaterRulesTable = new Object[][] {
			{ Integer.valueOf(1), "updateVersions", new String[] { "-1" } } };
	}
}

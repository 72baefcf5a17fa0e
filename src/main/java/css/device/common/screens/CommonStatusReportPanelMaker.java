package css.device.common.screens;

/**
 * The ScreenMaker of the Status Report Screen: reads the device's sysName, sysLocation,
 * sysContact and sysUpTime through the SNMP session, on opening and on Refresh.
 */
public class CommonStatusReportPanelMaker extends GenericScreenMaker {

	public CommonStatusReportPanelMaker() {
		m_screenName = "Status Report Screen";
		m_sessionType = "Status Report Session";
		m_gui = new CommonStatusReportPanel();
		m_screenSize_X = 420;
		m_screenSize_Y = 220;
		m_handle = this;

		// All four values come in one command, and their order matches the parameters of
		// updateStatusReport. Key 1006 is routed to SNMP.
		m_cmdHandlerRulesTable = new Object[][] {
			{ Integer.valueOf(1),
				new String[] { "sysName", "sysLocation", "sysContact", "sysUpTime" },
				new String[] { "Object", "Object", "Object", "Object" }, Integer.valueOf(1006) } };

		m_guiListenerRulesTable = new Object[][] {
			{ "INI", Integer.valueOf(1), null, null, null, null },
			{ "m_refreshButton", Integer.valueOf(1), null, null, null, null },
			// Closing sends nothing: the row's command has no command handler row.
			{ "X", Integer.valueOf(0), null, null, "closeScreen", null } };

		m_guiUpdaterRulesTable = new Object[][] {
			{ Integer.valueOf(1), "updateStatusReport", new String[] { "-1" } } };
	}
}

package css.device.cm.screens;

import css.core.util.CssConstants;
import css.device.common.screens.CommonNewVlanScreenMaker;
import css.device.common.screens.CommonStatusReportPanelMaker;
import css.device.common.screens.CommonVersionMaker;

import pnm.util.Audit;
import pnm.util.OperationHandlerIfc;

/**
 * This class is the operational handler for this service.
 */
public class CmServiceOperationalHandler implements OperationHandlerIfc,
    CssConstants
{

  // Screen maker for Alignment screen.
  private CmAlignmentScreenMaker cmAlignmentScreenMaker = null;

  // Screen maker for CmStatusPanel screen.
  private CmStatusPanelMaker cmStatusPanelMaker = null;

  // Screen maker for CM Version screen.
  private CommonVersionMaker cmVersionMaker = null;

  // Screen maker for CM Fan Speed Test Screen.
  private CmFanTestMaker    cmFanTestMaker = null;
  
  // Screen maker for Common Status Report Panel.
  private CommonStatusReportPanelMaker cmStatusReportPanelMaker = null;
  
  // screen maker for Channel Number Screen
  private CmChannelNumberScreenMaker cmChannelNumberScreenMaker = null;
  
  //  screen maker for VLAN screen
  private CommonNewVlanScreenMaker cmVlanScreenMaker = null;
  
  private CmFaultDisplayScreenMaker cmFaultDisplayScreenMaker = null;
  
  public CmServiceOperationalHandler()
  {
    // Only the enter and exit audit entries are written; the screen makers are created lazily in
    // operationSelected, not here.
    Audit.audit(1009, toString(), "Enter constructor method ");
    Audit.audit(1010, toString(), "Exit constructor method ");
  }

  /**
   * This method handles the GUI initialization when any of the objects from Tree are
   * selected.It is the Listener for Selected objects on Navigator Screen. On getting i.e
   * Operation selected it creates screens from Screen Makers.
   */
  public void operationSelected(String g_operationName, Object g_sourceObject)
  {
    // g_operationName is dereferenced below without a null check, so a null operation name throws
    // NullPointerException after this audit entry.
    Audit.audit(1009, toString(),
        "Enter operation selected method g_operationName =" + g_operationName
            + "g_sourceObject" + g_sourceObject);

    // When user want to see "Service Utilities Screen".
    if (g_operationName.equalsIgnoreCase("Service Utilities Screen"))
    {
      // Initialize the Screen as ScreenMaker is not created on startup.
      if (cmFanTestMaker == null)
      {
        // The first request for a screen builds it with buildService; later requests reuse the
        // same maker through initialize, so each screen is built at most once per handler.
        cmFanTestMaker = new CmFanTestMaker();
        cmFanTestMaker.buildService();
      }

      // If Screen Maker is already initiated.
      else
      {
        // initialize assumes buildService already ran on this maker, which the null check above
        // guarantees.
        cmFanTestMaker.initialize();
      }
    }
    else if (g_operationName.equalsIgnoreCase("Versions Screen"))
    {
      if (cmVersionMaker == null)
      {
        cmVersionMaker = new CommonVersionMaker();
        cmVersionMaker.buildService();
      }
      else
      {
        cmVersionMaker.initialize();
      }
    }
    else if (g_operationName.equalsIgnoreCase("Local Status Screen"))
    {
      if (cmStatusPanelMaker == null)
      {
        cmStatusPanelMaker = new CmStatusPanelMaker();
        cmStatusPanelMaker.buildService();
      }
      else
      {
        cmStatusPanelMaker.initialize();
        
      }
    }
    else if (g_operationName.equalsIgnoreCase("Fault Display Screen"))
    {
      if (cmFaultDisplayScreenMaker == null)
      {
        cmFaultDisplayScreenMaker = new CmFaultDisplayScreenMaker();
        cmFaultDisplayScreenMaker.buildService();
      }
      else
      {
        cmFaultDisplayScreenMaker.initialize();
      }
    }
    else if (g_operationName.equalsIgnoreCase("Status Report Screen"))
    {
      if (cmStatusReportPanelMaker == null)
      {
        cmStatusReportPanelMaker = new CommonStatusReportPanelMaker();
        cmStatusReportPanelMaker.buildService();
      }
      else
      {
        cmStatusReportPanelMaker.initialize();
      }
    }
    else if (g_operationName.equalsIgnoreCase("Alignment Screen"))
    {
      if (cmAlignmentScreenMaker == null)
      {
        cmAlignmentScreenMaker = new CmAlignmentScreenMaker();
        cmAlignmentScreenMaker.buildService();
      }
      else
      {
        cmAlignmentScreenMaker.initialize();
      }
    }
    else if (g_operationName.equalsIgnoreCase("Channel Number Screen"))
    {
      if (cmChannelNumberScreenMaker == null)
      {
    	  cmChannelNumberScreenMaker = new CmChannelNumberScreenMaker();
    	  cmChannelNumberScreenMaker.buildService();
      }
      else
      {
    	  cmChannelNumberScreenMaker.initialize();
      }
    }
    else if (g_operationName.equalsIgnoreCase("Vlan Screen"))
    {
      if (cmVlanScreenMaker == null)
      {
    	  cmVlanScreenMaker = new CommonNewVlanScreenMaker();
    	  cmVlanScreenMaker.buildService();
      }
      else
      {
    	  cmVlanScreenMaker.initialize();
      }
    }
    else
    {
      // Names are matched ignoring case, so "versions screen" also opens the Versions Screen; any
      // other name only writes this audit entry and opens nothing.
      Audit.audit(1002, toString(),
          "No such operation name exist");
    }

    // Written on every path, including unknown names, so enter and exit entries stay paired.
    Audit.audit(1010, toString(),
        "Exit operation selected method");
  }
}

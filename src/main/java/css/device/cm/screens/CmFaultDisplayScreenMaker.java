package css.device.cm.screens;

import css.device.common.screens.GenericScreenMaker;

import pnm.util.Audit;

/**
 * The ScreenMaker for CmFaultDisplayScreen.
 */
public class CmFaultDisplayScreenMaker extends GenericScreenMaker
{

  /**
   * The file name constant
   */

  private static final String FILE = "CmFaultDisplayScreenMaker";

  /*** CONSTANTS *********************************************************/
  // The following are used as keys to maps the cmd handler commands to
  // the real time update methods
  /**
   * The command id to map the cmd handler command of GetCM to CM fault data in
   * real time update method.
   */
  final int GET_CM_FAULT = 1;
  /**
   * The command id to map the cmd handler command of GetCC to CC fault data in
   * real time update method.
   */
  final int GET_CC_FAULT = 2;
  /**
   * The command id to map the cmd handler command of GetPS to PS fault data in
   * real time update method.
   */
  final int GET_PS_FAULT = 3;
  /**
   * The command id to map the cmd handler command of GetWL to WL fault data in
   * real time update method.
   */
  final int GET_WL_FAULT = 4;
  /**
   * The command id to map the cmd handler command of GetSS to SS fault data in
   * real time update method.
   */
  final int GET_SS_FAULT = 5;
  /**
   * The command id to map the cmd handler command of GetCMTransportIndicator to
   * CM Transport Indicator fault data in real time update method.
   */
  final int GET_CM_TRANSPORT_INDICATOR = 6;

  /**
   * CmFaultDisplayScreenMaker Constructor. Sets up the screen and its rule
   * tables.
   */

  public CmFaultDisplayScreenMaker()
  {
    Audit.audit(1009, FILE, "Enter constructor method");
    // The Screen name, Session Type and a reference to the GUI object is
    // initialized.
    m_screenName = "Fault Display Screen";
    m_sessionType = "Fault Display Session";
    // The maker makes its own screen object, and the rule tables below refer to that screen's
    // method and field names.
    m_gui = new CmFaultDisplayScreen();

    // The window size
    m_screenSize_X = 450;
    m_screenSize_Y = 425;
    m_handle = this;

    /***************************************************************************
     * 
     * 
     * Initialize test cases
     * 
     * 
     **************************************************************************/
    m_cmdHandlerRulesTable = new Object[][]
        {
    // xmt rcv trans | trig

            // Creation of Real Time Data Pipe
            {
                new Integer(10001),
                new String[]
                {
                    "realTimeDataPipe"
                },
                new String[]
                {
                    "Object"
                },
                new Integer(1007)
            },
            // GetCM
            {
                new Integer(GET_CM_FAULT),
                new String[]
                {
                    "cmInstanceID", "cmState", "cmCause"
                },
                new String[]
                {
                    "Integer[]", "Integer[]", "Integer[]"
                },
                new Integer(1006)
            },
            // GetCC
            {
                new Integer(GET_CC_FAULT),
                new String[]
                {
                    "cmControlCardInstanceID", "cmControlCardState",
                    "cmControlCardCause"
                },
                new String[]
                {
                    "Integer[]", "Integer[]", "Integer[]"
                },
                new Integer(1006)
            },
            // GetPS
            {
                new Integer(GET_PS_FAULT),
                new String[]
                {
                    "cmPwrSupplyInstanceID", "cmPwrSupplyState",
                    "cmPwrSupplyCause"
                },
                new String[]
                {
                    "Integer[]", "Integer[]", "Integer[]"
                },
                new Integer(1006)
            },
            // GetWL
            {
                new Integer(GET_WL_FAULT),
                new String[]
                {
                    "cmWirelineCardInstanceID", "cmWirelineCardState",
                    "cmWirelineCardCause"
                },
                new String[]
                {
                    "Integer[]", "Integer[]", "Integer[]"
                },
                new Integer(1006)
            },
            // GetSS
            {
                new Integer(GET_SS_FAULT),
                new String[]
                {
                    "cmSubSiteInstanceID", "cmSubSiteState", "cmSubSiteCause"
                },
                new String[]
                {
                    "Integer[]", "Integer[]", "Integer[]"
                },
                new Integer(1006)
            },

            // Determine of the Transport Indicator Of The
            // CM is IP
            {
                new Integer(GET_CM_TRANSPORT_INDICATOR),
                new String[]
                {
                    "cmSubsystemTransportIndicator"
                },
                new String[]
                {
                    "Integer[]"
                },
                new Integer(1006)
            },
            // Destruction of Real Time Data Pipe
            {
                new Integer(10002),
                null,
                null,
                new Integer(1008)
            }

        };

    /***************************************************************************
     * 
     * 
     * Initialize GuiListener rules
     * 
     * 
     **************************************************************************/
    m_guiListenerRulesTable = new Object[][]
        {
    // source event | trig
    // source event cond trig | oper xmt data xmt cond

//          intialize component
          {
                "INI",
                new Integer(10001),
                null,
                null,
                null,
                new Boolean( true)
             }  
          ,
        // xmt for CM Fault
            {
                "INI",
                new Integer(GET_CM_FAULT),
                null,
                null,
                null,
                null
            },
            // xmt for CC Fault
            {
                "INI",
                new Integer(GET_CC_FAULT),
                null,
                null,
                null,
                null
            },
            // xmt for PS Fault
            {
                "INI",
                new Integer(GET_PS_FAULT),
                null,
                null,
                null,
                null
            },
            // xmt for to get the TransportIndicator
            {
                "INI",
                new Integer(GET_CM_TRANSPORT_INDICATOR),
                null,
                null,
                null,
                new Boolean(true)
            },
            // xmt for WL Fault, only if the transport indicator is not IP
            {
                "INI",
                new Integer(GET_WL_FAULT),
                new Boolean(false),
                "isCmTransportIndicatorIp",
                null,
                null
            },
            // xmt for SS Fault
            {
                "INI",
                new Integer(GET_SS_FAULT),
                null,
                null,
                null,
                null
            },
            // Close the window, only once the log is closed
            {
                "X",
                new Integer(10002),
                    new Boolean(true),
                    "isLogClosed",
                    "closeScreen",
                    null
            },
            // Refresh Button xmt for CM Fault
            {
                "m_refreshButton",
                new Integer(GET_CM_FAULT),
                null,
                null,
                null,
                null
            },
            // Refresh Button xmt for CC Fault
            {
                "m_refreshButton",
                new Integer(GET_CC_FAULT),
                null,
                null,
                null,
                null
            },
            // Refresh Button xmt for PS Fault
            {
                "m_refreshButton",
                new Integer(GET_PS_FAULT),
                null,
                null,
                null,
                null
            },
            // Refresh Button xmt for WL Fault
            {
                "m_refreshButton",
                new Integer(GET_WL_FAULT),
                new Boolean(false),
                "isCmTransportIndicatorIp",
                null,
                null
            },
            // Refresh Button xmt for SS Fault
            {
                "m_refreshButton",
                new Integer(GET_SS_FAULT),
                null,
                null,
                null,
                null
            }
       };

    /***************************************************************************
     * 
     * 
     * Initialize gui updater rules for the fault display screen
     * 
     * 
     **************************************************************************/
    m_guiUpdaterRulesTable = new Object[][]
        {
    // trig             meth                     parms
            {
                new Integer(10001),
                "updateRegistration",
                new String[]
                {
                    "-2"
                }
            },
            {
                new Integer(GET_CM_FAULT),
                "m_comparator.updateCmParams",
                new String[]
                {
                    "-1"
                }
            },
            {
                new Integer(GET_CC_FAULT),
                "m_comparator.updateCCParams",
                new String[]
                {
                    "-1"
                }
            },
            {
                new Integer(GET_PS_FAULT),
                "m_comparator.updatePSParams",
                new String[]
                {
                    "-1"
                }
            },
            {
                new Integer(GET_WL_FAULT),
                "m_wireline.updateWLParams",
                new String[]
                {
                    "-1"
                }
            },
            {
                new Integer(GET_SS_FAULT),
                "m_subsite.updateSSParams",
                new String[]
                {
                    "-1"
                }
            },
            // Update TransportIndicator
            {
                new Integer(GET_CM_TRANSPORT_INDICATOR),
                "setCmTransportIndicator",
                new String[]
                {
                    "-1"
                }
            },
            {
                new Integer(10002),
                "updateDeRegistration",
                new String[]
                {
                    "-2"
                }
            }
        };
    // The updater method names must match public members of CmFaultDisplayScreen and its tab
    // fields, since these tables refer to them by name.
    Audit.audit(1010, FILE, "Exit constructor()");
  }

}

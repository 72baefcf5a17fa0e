/*
 * Builds a fan test service screen (fan on/auto buttons, V52 test pattern start/stop, comparator
 * enable/disable) inside an internal frame and wires it through three rule tables. The constructor
 * only fills the command handler, GUI listener and GUI updater tables. buildService then creates
 * the window and GUI and turns each table into its rules object, linking a CmdHandler, a
 * GuiListener and a GuiUpdater. initialize dereferences m_window and m_guiListener, which are set
 * only in buildService, so buildService must run first; initialize then resets and relocks the
 * screen whenever its window is not showing.
 */
package css.device.cm.screens;

import css.core.screens.tools.ScreenMaker;
import css.core.screens.tools.StatusBarListener;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.GuiListener;
import css.core.service.GuiListenerRules;
import css.core.service.GuiUpdater;
import css.core.service.GuiUpdaterRules;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.component.CssUIInternalFrame;
import css.device.common.service.ScreenManager;
import css.device.common.service.ServiceProtocolMultiplexer;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import pnm.util.Audit;
import pnm.util.EngineUtilities;

/**
 * The CmFanTestMaker builds the fan test screen and wires it to the command
 * handler, the event listener and the GUI updater.
 */
public class CmFanTestMaker extends ScreenMaker implements DeviceConstants,
    DeviceErrorCodes, CssConstants
{

  /**
   * Source name passed to every Audit call in this class.
   */
  private static final String FILE = "CmFanTestMaker";

  /*
   * ----------------------------------------------------------------------- -
   * GUI COMPONENTS ----------------------------------------------------------
   * ----------------------------------------------------------------------- 
   */
  // The graphical user interface (GUI)
  private CmFanTest m_gui;

  /**
   * Stays null until buildService creates the frame; initialize dereferences it with no null
   * check.
   */
  private CssUIInternalFrame m_window;

  /**
   * The three tables share integer triggers: every trigger in the command table (10001, 10002 and
   * 2 to 8) also has a method in the updater table, and only the updater adds trigger 0, mapped to
   * handleError with no parameter list. In the listener table the m_fanOnBtn rows pair trigger 2
   * with TRUE and trigger 3 with FALSE against isFanOn. m_fanAutoBtn reverses that pairing against
   * isFanAuto, and the comparator button pairs 6 with true and 7 with false against
   * isComparatorEnable. The "X" source pairs trigger 10002 with closeScreen.
   */
  public CmFanTestMaker()
  {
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
                    "ProtocolConnectionType", "TransmitType",
                    "TranslationInfo", "realTimeDataPipe"
                },
                new String[]
                {
                    "Byte", "Byte", "Object", "Object"
                },
                new Integer(2003)
            },
            // Destruction of Real Time Data Pipe
            {
                new Integer(10002),
                null,
                null,
                new Integer(3102)
            },
            // Fan On Button
            {
                new Integer(2),
                null,
                null,
                new Integer(3100)
            },
            // Fan Auto Button
            {
                new Integer(3),
                null,
                null,
                new Integer(3101)
            },
            // V52 Start Test Pattern Button 
            {
                new Integer(4),
                new String[]
                {
                    "V52StartPattern"
                },
                new String[]
                {
                    "Integer"
                },
                new Integer(3103)
            },
            // V52 Stop Test Pattern Button 
            {
                new Integer(5),
                new String[]
                {
                    "V52StopPattern"
                },
                new String[]
                {
                    "Integer"
                },
                new Integer(3104)
            },
            // Comparator Enable 
            {
                new Integer(6),
                new String[]
                {
                    "comparatorEnable"
                },
                new String[]
                {
                    "Integer"
                },
                new Integer(2017)
            },
            // Comparator Disable
            {
                new Integer(7),
                new String[]
                {
                    "comparatorDisable"
                },
                new String[]
                {
                    "Integer"
                },
                new Integer(2018)
            },
            // Comparator Button State
            {
                new Integer(8),
                new String[]
                {
                    "comparatorState"
                },
                new String[]
                {
                    "Integer"
                },
                new Integer(2019)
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
        
            {
                "INI",
                new Integer(10001),
                null,
                null,
                "startSession",
                new Boolean( true),
            },
            {
                "INI",
                new Integer(8),
                null,
                null,
                "m_window.unlockWindow",
                null
            },
            {
                "X",
                new Integer(10002),
                null,
                null,
                "closeScreen",
                null
            },
            {
                "m_fanOnBtn",
                new Integer(2),
                Boolean.TRUE,
                "isFanOn",
                null,
                null
            },
            {
                "m_fanOnBtn",
                new Integer(3),
                Boolean.FALSE,
                "isFanOn",
                null,
                null
            },
            {
                "m_fanAutoBtn",
                new Integer(3),
                Boolean.TRUE,
                "isFanAuto",
                null,
                null
            },
            {
                "m_fanAutoBtn",
                new Integer(2),
                Boolean.FALSE,
                "isFanAuto",
                null,
                null
            },
            {
                "m_v52TestPatternBtn",
                new Integer(4),
                new Boolean( true),
                "isStartTestPattern",
                null,
                null
            },
            {
                "m_v52TestPatternBtn",
                new Integer(5),
                new Boolean(true),
                "isStopTestPattern",
                null,
                null
            },
            {
                    "m_comparatorEnableBtn",
                new Integer(6),
                new Boolean(true),
                "isComparatorEnable",
                null,
                null
            },
            {
                    "m_comparatorEnableBtn",
                new Integer(7),
                new Boolean(false),
                "isComparatorEnable",
                null,
                null
            }
       };

    /***************************************************************************
     * 
     * 
     * Initialize gui updater rules for the fan test screen
     * 
     * 
     **************************************************************************/
    m_guiUpdaterRulesTable = new Object[][]
        {
    //		trig		meth 					parms
            {
                new Integer(10001),
                "handleStartSession",
                new String[]
                {
                    "-2"
                }
            },
            {
                new Integer(10002),
                "handleWindowClosing",
                new String[]
                {
                    "-2"
                }
            },
            {
                new Integer(2),
                "handleFanOnButton",
                new String[]
                {
                    "-2"
                }
            },
            {
                new Integer(3),
                "handleFanAutoButton",
                new String[]
                {
                    "-2"
                }
            },
            {
                new Integer(4),
                "updateStartTestPattern",
                new String[]
                {
                    "-1"
                }
            },
            {
                new Integer(5),
                "updateStopTestPattern",
                new String[]
                {
                    "-1"
                }
            },
           
            {
                new Integer(6),
                "updateComparatorEnable",
                new String[]
                {
                    "-1"
                }
            },
            {
                new Integer(7),
                "updateComparatorDisable",
                new String[]
                {
                    "-1"
                }
            },
            {
                  new Integer(8),
                  "updateComparatorButtonState",
                  new String[]
                  {
                      "-1"
                  }
              },
            {
                new Integer(0),
                "handleError",
                null
            }
        };
  }

  /**
   * The initialize() method load the GUI with default values. This method is
   * used when the GUI needs to be reinitialized.
   */
  public void initialize()
  {
    Audit.audit(1011, FILE, "Enter initialize()");
    // An already visible screen skips the reset, so its GUI state, listener and registration are
    // left as they are; in both cases the window is then handed to the navigator.
    if (!m_window.isShowing())
    {
      // Reloads the GUI defaults before the listener restarts, so the restarted listener works on
      // reset components.
      m_gui.initialize();

      // The listener kept from buildService is reused; initialize builds no new listener or
      // command handler.
      m_guiListener.startProcess();

      // Registers the screen again on each reopen, as buildService does on first build.
      ScreenManager.registerScreen(m_gui);

      // The "INI" listener row for trigger 8 names m_window.unlockWindow as its operation, which
      // pairs with this lock.
      m_window.lockWindow();

    }

    // Uses the same title as the frame created in buildService.
    EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window,
        "Service Utilities Screen");

  Audit.audit(1012, FILE,"Exit initialize()");
  }

  /**
   * 
   * The buildService() method generates the GUI objects that connect the
   * command handler, the event handler, and the GUI.
   */
  public void buildService()
  {
    Audit.audit(1011, FILE, "Enter buildService()");

    // This title string is repeated in both updateWorkspace calls, so a rename has to change all
    // three places.
    m_window = new CssUIInternalFrame("Service Utilities Screen");

    // The frame's close button does nothing by itself; closing goes through the listener's "X"
    // row, which fires trigger 10002 and names closeScreen.
    m_window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // The frame is passed to the navigator before any content is added to it.
    EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window,
        "Service Utilities Screen");

    // The shared status bar listener is handed to the GUI while it builds its components.
    StatusBarListener l_status = CSSUtilities.getCssStatusBarListenerHandle();

    // The GUI is stored in a field so initialize can reset and re-register it later.
    m_gui = new CmFanTest();
    // The frame size is fixed before the content is built; content larger than 410 by 360 can
    // still be reached through the scroll pane added below.
    m_window.setSize(410, 360);
    m_gui.buildScreen(m_window, l_status);

    // Wraps the whole fan test panel so it scrolls inside the fixed-size frame.
    JScrollPane l_scrollPane = new JScrollPane(m_gui);

    // The scroll pane fills the center of the frame's BorderLayout content pane.
    m_window.getContentPane().add(l_scrollPane, BorderLayout.CENTER);

    /***************************************************************************
     * 
     * 
     * Create all thread objects
     * 
     * 
     **************************************************************************/
    // The ServiceProtocolMultiplexer is obtained through its shared accessor
    ServiceProtocolMultiplexer l_SwitchHandler = ServiceProtocolMultiplexer
        .getServiceProtocolMultiplexer();

    // The command handler
    CmdHandlerRules l_CmdHandlerRules = new CmdHandlerRules(
        m_cmdHandlerRulesTable);
    // The command handler gets its rules, the "measurement" label and the shared multiplexer from
    // getServiceProtocolMultiplexer.
    CmdHandler l_CmdHandler = new CmdHandler(l_CmdHandlerRules,
        "measurement", l_SwitchHandler);

    // The event listener
    GuiListenerRules l_GuiListenerRules = new GuiListenerRules(
        m_guiListenerRulesTable);
    // Kept in m_guiListener so initialize can call startProcess again; it receives the GUI, the
    // frame, the command handler and its own rules.
    m_guiListener = new GuiListener(m_gui, m_window, l_CmdHandler,
        l_GuiListenerRules);

    // The gui updater
    GuiUpdaterRules l_GuiUpdaterRules = new GuiUpdaterRules(
        m_guiUpdaterRulesTable);
    // Must follow the listener's creation because the updater constructor takes m_guiListener; the
    // updater is reached only through the command handler.
    l_CmdHandler.setGuiUpdater(new GuiUpdater(l_GuiUpdaterRules, m_gui,
        m_guiListener));

    // Registration happens only after the command handler, listener and updater are all connected.
    ScreenManager.registerScreen(m_gui);

    // Started last, once every rules object and handler exists.
    m_guiListener.startProcess();
    // The window is shown before it is locked; the lock is the state the trigger 8 row later
    // undoes with unlockWindow.
    m_window.show();
    m_window.lockWindow();

    Audit.audit(1012, FILE, "Exit buildService()");
  }

}

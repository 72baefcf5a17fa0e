package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.device.common.screens.GenericScreen;
import css.device.common.screens.GenericScreenMaker;
import css.device.common.service.ScreenManager;
import css.device.common.util.LoggerClosingHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/**
 * This GUI displays the fault status of the CM in the Comparator, Wireline,
 * Subsite and History tabs.
 * <P>
 *  
 */
public class CmFaultDisplayScreen extends GenericScreen
{

  /**
   * The default serial version Id.
   */
  private static final long serialVersionUID = 1181418314904022266L;  
  
  /**
   * The file name constant.
   */
  public static final String FILE = "CmFaultDisplayScreen";

  /**
   * This is used to add the data received from the device for the comparator in
   * a proper format.
   */
  public ComparatorTab m_comparator;
  /**
   * This is used to add the data received from the device for the wireline in a
   * proper format.
   */
  public WirelineTab m_wireline;
  /**
   * This is used to add the data received from the device for the subsite in a
   * proper format.
   */
  public SubsiteTab m_subsite;
  /**
   * This is used to add the data received from the device for the history in a
   * proper format.
   */
  public HistoryTab m_history;

  /**
   * The shared status bar listener.
   */
  private StatusBarListener m_statusBarListener;

  /**
   * Refresh to the tables in the tabs.
   */
  public JButton m_refreshButton = new JButton();

  /**
   * This variable indicates if the Transport Indicator parameter of the CM is
   * IP(True) or Analog(False).
   */
  private boolean m_isCmTransportIndicatorIp = false;

  /**
   * A Tabbed pane is used to add the Comparator, Wireline, Subsite and History
   * panels.
   */
  private JTabbedPane m_tabbedPane;

  /**
   * The panel where the refresh button is added.
   */
  private JPanel m_commonButtonPanel;

  /**
   * The logger closing handler to handle the close of the logger.
   */
  private LoggerClosingHandler m_oLoggerClosingHandler = new LoggerClosingHandler(
      "log_close_confirmation");

  /**
   * Constructor
   */
  public CmFaultDisplayScreen()
  {
    // Build the tab panels in the constructor; they are only laid out later, in buildScreen().
    Audit.audit(1009, FILE, "Enter constructor method");
    setLayout(new GridBagLayout());
    // Create all the JTabbedPane instances
    m_tabbedPane = new JTabbedPane();
    m_commonButtonPanel = new JPanel();

    // Create the instances of the panels for each tab
    m_history = new HistoryTab(this);
    // The other tabs get the history tab passed to them, so it must be created before them.
    m_wireline = new WirelineTab(m_history);
    m_subsite = new SubsiteTab(m_history);
    m_comparator = new ComparatorTab(m_history);

    Audit.audit(1010, FILE, "Exit constructor()");
  }

  /**
   * Method is responsible for building the screen, performs all the functions
   * associated with building the screen.
   * 
   * @param g_window
   *            The reference to the screen window
   * @param g_statusBarListener
   *            The reference to the Status Bar listener
   * @param g_screenMaker
   *            The reference to the Screen Maker
   */
  @Override
  public void buildScreen(Object g_window,
      StatusBarListener g_statusBarListener, GenericScreenMaker g_screenMaker)
  {
    Audit.audit(1009, FILE, "Enter buildScreen() arguments:g_window = "
        + g_window + " g_statusBarListener = " + g_statusBarListener);

    // Menu Item Name
    MENU_ITEM_NAME = "Fault Display Screen";

    // All the GUI Components of the Screen
    // are attached to this Window
    m_window = (UIInternalFrame) g_window;

    // Register the logger closing handler with ScreenManager
    ScreenManager.registerPrecloseOperation(m_oLoggerClosingHandler);

    // The screen maker is stored before the tabs are built.
    m_screenMaker = g_screenMaker;

    // Save the reference of the Shared Status Bar Listener
    m_statusBarListener = g_statusBarListener;

    // Build the screen for comparator tab
    m_comparator.buildScreen(m_window, g_statusBarListener);
    // Build the screen for wireline tab
    m_wireline.buildScreen(m_window, g_statusBarListener);
    // Build the screen for subsite tab
    m_subsite.buildScreen(m_window, g_statusBarListener);
    // Build the screen for history tab
    m_history.buildScreen(m_window, g_statusBarListener);

    // To add the Comparator, Wireline, Subsite and History panels
    m_tabbedPane.addTab("Comparator", m_comparator);
    // Tab order sets the indexes; initialize() selects index 0, which is the Comparator tab.
    m_tabbedPane.addTab("Wireline", m_wireline);
    m_tabbedPane.addTab("Subsite", m_subsite);
    m_tabbedPane.addTab("History", m_history);

    // A new constraints object is used for each add, so the refresh panel's row settings do not
    // leak into the tabbed pane.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(m_tabbedPane, gbc);

    // Refresh the table in the panel
    m_refreshButton.setToolTipText("Refresh the information in the displayed tables");
    m_refreshButton.setText("Refresh");
    // Focus moves from the Refresh button back to the tab strip.
    m_refreshButton.setNextFocusableComponent(m_tabbedPane);
    m_statusBarListener
        .registerComponent(m_refreshButton,
            "Click this button to refresh the information in the displayed tables.");
    m_commonButtonPanel.add(m_refreshButton);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(m_commonButtonPanel, gbc);

    Audit.audit(1010, FILE, "Exit buildScreen()");
  }

  /**
   * Initialize the Panels.
   */
  @Override
  public void initialize()
  {
    Audit.audit(1009, FILE, "Enter initialize()");

    // Reset the closing handler and register it again on each reinitialize, since a closed screen
    // may have used it up.
    m_oLoggerClosingHandler.reset();
    ScreenManager.registerPrecloseOperation(m_oLoggerClosingHandler);

    // Initializing the instances of each of the panels
    // in the tabs
    m_comparator.initialize();
    // The wireline Tab is skipped if the transport indicator of the CM
    // is IP Type
    if (!m_isCmTransportIndicatorIp)
    {
      m_wireline.initialize();
    }
    m_subsite.initialize();
    m_history.initialize();
    // Every reinitialize opens on the Comparator tab.
    m_tabbedPane.setSelectedIndex(0);

    Audit.audit(1010, FILE, "Exit initialize()");
  }

  /**
   * Receives the response for the registration with the device and closes
   * the screen if it failed.
   * 
   * @param g_error
   *            The error code which indicates the registration result
   */
  public void updateRegistration(int g_error)
  {
    Audit.audit(1009, FILE, "Enter updateRegistration()"
        + "arguments: g_error = " + g_error);

    // Any non-zero code means registration failed and closes the screen; zero means it succeeded.
    if (g_error != 0)
    {
      Audit.audit(1002, FILE,
          "Error in Registering with the Device. Closing the Screen");
      popupError(-393366);
      close();
    }

    Audit.audit(1010, FILE, "Exit updateRegistration()");

  } // end of updateRegistration(...)

  /**
   * ======================================================================== *
   * updateDeRegistration(int g_error) This method is called after the screen
   * is being closed. It receives response for Deregistration ========================================================================
   * 
   * @param g_error
   *            g_error The error code which indicates whether Deregistration
   *            was successful
   */
  public void updateDeRegistration(int g_error)
  {
    Audit.audit(1009, FILE, "Enter updateDeRegistration()"
        + "arguments: g_error = " + g_error);

    // A failed deregistration is only reported, since the screen is closing anyway.
    if (g_error != 0)
    {
      Audit.audit(1002, FILE,
          "Error in Deregistering with the Device. Closing the Screen anyways");
      popupError(-393367);
    }

    Audit.audit(1010, FILE, "Exit updateDeRegistration()");

  } // end of updateDeRegistration(...)

  /**
   * ======================================================================== *
   * realTimeUpdate( Object g_rtObj.) g_rtObj The RealTimeDataObject sent by the
   * Device. ========================================================================
   * 
   * @param g_rtObj
   *            The RealTime Data Object from the Device
   */
  public void realTimeUpdate(Object g_rtObj)
  {
    // Name changes are not allowed, as that affects protocol
    final String STATE_NAME = "State";
    final String CAUSE_NAME = "Cause";
    final String CM_STATE_NAME = "cmState";
    final String CC_STATE_NAME = "cmControlCardState";
    final String PS_STATE_NAME = "cmPwrSupplyState";
    final String WL_STATE_NAME = "cmWirelineCardState";
    final String SS_STATE_NAME = "cmSubSiteState";

    int stateIndex = -1;
    int causeIndex = -1;
    int timeStampIndex = -1;
    RealTimeDataObject rtDataObject = null;

    int size;
    String l_timeStamp = "";
    String l_stateNotifyValue = "";
    String l_causeValue = "";
    String[] l_nameArray;

    Audit.audit(1009, FILE, "Enter realTimeUpdate()"
        + "arguments: g_rtObj = " + g_rtObj);

    // Retrieve the RealTimeDataObject from the Parameters
    rtDataObject = (RealTimeDataObject)g_rtObj;

    // Get the size of the object
    size = rtDataObject.getSize();
    l_nameArray = new String[size];

    // Loop through the Real time Data
    for (int i = 0; i < size; ++i)
    {
      // A name that cannot be read stays an empty string, so the indexOf checks below still run
      // and simply find no match.
      l_nameArray[i] = "";
      try
      {
        l_nameArray[i] = rtDataObject.getName(i);
      } catch (NotFoundException nfe)
      {
        Audit.audit(1002, FILE,
            "Got NotFoundException while retrieving Data " + nfe);
      }

      // Remember the positions of the state, cause and timestamp items
      if (l_nameArray[i].indexOf(STATE_NAME) != -1) // Check for value CC,
      // CM,
      // PS or WL
      {
        stateIndex = i;
      } else if (l_nameArray[i].indexOf(CAUSE_NAME) != -1)
      {
        causeIndex = i;
      }
      else if (l_nameArray[i].equalsIgnoreCase("nmaDateTime"))
      {
        timeStampIndex = i;
      }
    }
    // end of for loop

    if (stateIndex != -1 && causeIndex != -1 && timeStampIndex != -1)
    {
      // Get the value of the data item to know whether the data
      // item belongs
      // to CC, CM, PS or WL
      try
      {
        // If a read fails, the values read after it keep their empty-string defaults and are still
        // passed to the tab.
        l_stateNotifyValue = (String)rtDataObject.getValue(stateIndex);
        l_causeValue = (String)rtDataObject.getValue(causeIndex);
        l_timeStamp = (String)rtDataObject.getValue(timeStampIndex);
      } catch (NotFoundException nfe)
      {
        Audit.audit(1002, FILE,
            "Got NotFoundException while retrieving Data " + nfe);
      }

      // Check if the Generic Fault Name received is Cm
      // If the name of ParameterName contains cmState
      if (l_nameArray[stateIndex].indexOf(CM_STATE_NAME) != -1)
      {
        // update the Screen with CM Tab Data
        m_comparator.realTimeUpdateCMParams(l_timeStamp, l_nameArray[stateIndex],
            l_stateNotifyValue, l_nameArray[causeIndex], l_causeValue);

      }
      // If the name of ParameterName contains cmControlCardState
      else if (l_nameArray[stateIndex].indexOf(CC_STATE_NAME) != -1)
      {
        // Update the Screen with ComparatorCard Data
        m_comparator.realTimeUpdateCCParams(l_timeStamp, l_nameArray[stateIndex],
            l_stateNotifyValue, l_nameArray[causeIndex], l_causeValue);
      }
      // If the name of ParameterName contains cmPwrSupplyState
      else if (l_nameArray[stateIndex].indexOf(PS_STATE_NAME) != -1)
      {
        // Update the Screen with PowerSupply Data
        m_comparator.realTimeUpdatePSParams(l_timeStamp, l_nameArray[stateIndex],
            l_stateNotifyValue, l_nameArray[causeIndex], l_causeValue);
      }
      // If the name of ParameterName contains cmWirelineCardState
      else if (l_nameArray[stateIndex].indexOf(WL_STATE_NAME) != -1)
      {
        // Update the Wireline tab only if it is present, else ignore
        if (!m_isCmTransportIndicatorIp)
        {
          m_wireline.realTimeUpdate(l_timeStamp, l_nameArray[stateIndex],
              l_stateNotifyValue, l_nameArray[causeIndex], l_causeValue);
        }
      }

      // If the name of ParameterName contains cmSubSiteState
      else if (l_nameArray[stateIndex].indexOf(SS_STATE_NAME) != -1)
      {
        m_subsite.realTimeUpdate(l_timeStamp, l_nameArray[stateIndex],
            l_stateNotifyValue, l_nameArray[causeIndex], l_causeValue);
      }
      // If it is not any of the above just log it
      else
      {
        Audit.audit(1002, FILE,
            "Couldn't Interpret the RealTimeData Packet correctly");
      }
    }
    // The state, cause or timestamp item is missing; log it
    else
    {
      Audit.audit(1002, FILE,
          "Couldn't Interpret the RealTimeData Packet correctly");
    }

    Audit.audit(1010, FILE, "Exit realTimeUpdate()");
  } // end of realTimeUpdate(...)

  /**
   * This method writes the status/faults of all the modules ocuured will call
   * the method writeToFile() of all the panels which will in turn write the
   * corresponding status/faults of that Tab.
   */
  public void startWriteToFile()
  {
    Audit.audit(1009, FILE, "Enter startWriteToFile()");
    // call the writeToFile() in ComparatorTab
    m_comparator.writeToFile();
    // call the writeToFile() in WirelineTab
    if (!m_isCmTransportIndicatorIp)
    {
      m_wireline.writeToFile();
    }
    // call the writeToFile() in SubsiteTab
    m_subsite.writeToFile();
    // call the writeToFile() in HistoryTab
    m_history.writeToFile();
    Audit.audit(1010, FILE, "Exit startWriteToFile()");

  } // end of startWriteToFile()

  /**
   * This method returns a boolean for the result of checking the recording of
   * the file is properly done or not and it is done by calling the method
   * isLogClosed() in Loggerclosinghandler.
   * 
   * @return true if logging is complete false otherwise
   */
  public boolean isLogClosed()
  {
    Audit.audit(1009, FILE, "Enter isLogClosed()");
    // Whether the log is closed is checked against the history tab; the "X" listener rule closes
    // the window only when this returns true.
    boolean result = m_oLoggerClosingHandler.isLogClosed(m_history);
    Audit.audit(1010, FILE, "Exit isLogClosed()");
    return result;
  }

  /**
   * The closeScreen() method. The window listener calls this method to close
   * the GUI.
   */
  public void closeScreen()
  {
    Audit.audit(1009, FILE, "Enter SCSummit Status Panel closeScreen() method");

    // The null check covers closing before buildScreen() has set the window.
    if (m_window != null)
    {
      m_window.unlockWindow();
      ScreenManager.removeScreen(this);
      m_window.setVisible(false);
    }
    Audit.audit(1010, FILE, "Exit SCSummit Status Panel closeScreen() method");

  } // end of closeScreen()

  /**
   * Tells whether the Transport Indicator of the CM is IP or Analog.
   * 
   * @return Returns true if the Transport Indicator of the CM is IP, else
   *         returns false.
   */
  public boolean isCmTransportIndicatorIp()
  {
    Audit.audit(1010, FILE, "Exit isDeviceActive");
    return m_isCmTransportIndicatorIp;
  }

  /**
   * Receives the Transport Indicator of the CM. If it is IP the flag is set
   * and the Wireline tab is removed; on an error the screen is closed.
   * 
   * @param error
   *            The error code which indicates whether the request was
   *            successful
   * @param transportIndicator
   *            The Transport indicator
   */
  public void setCmTransportIndicator(int error, Integer[] transportIndicator)
  {
    // Defaults to 1, so a null indicator array with error 0 is treated as IP transport.
    int transportIndicatorValue = 1;
    if (transportIndicator != null)
    {
      Audit.audit(1009, FILE, "Enter CmFaultDisplayScreen:setCmTransportIndicator()"
          + "arguments: g_error = " + error + "g_transportIndicator = " + transportIndicator);
    }
    else
    {
      Audit.audit(1009, FILE, "Enter CmFaultDisplayScreen:setCmTransportIndicator()"
          + "arguments: g_error = " + error);
    }
    try
    {
      // Get the Transport Indicator from the Parameter Values
      if (transportIndicator != null)
      {
        // Only the first element is read; an empty array throws ArrayIndexOutOfBoundsException,
        // which the general catch handles by closing the screen.
        transportIndicatorValue = transportIndicator[0]
            .intValue();
      }

      // A value of 1 means the transport is IP
      if (error == 0)
      {
        // Only the value 1 means IP; any other value means analog, and the Wireline tab stays.
        if (transportIndicatorValue == 1)
        {
          m_isCmTransportIndicatorIp = true;
          if (m_wireline != null)
          {
            // Removing the tab does not clear m_wireline; later calls are kept away from it by the
            // flag instead.
            m_tabbedPane.remove(m_wireline);
          }
        } else
        {
          m_isCmTransportIndicatorIp = false;
        }
      } else
      {
        Audit.audit(1002, FILE, "Error in getting CM Subsystem Transport Indicator Parameter");
        popupError("Error in determining the Subsite Infrastructure Interface");
        // On any failure the flag is set to false before closing, so no wireline work runs on the
        // IP path.
        m_isCmTransportIndicatorIp = false;
        close();
      }
    } catch (NumberFormatException nfe)
    {
      Audit.audit(1002, FILE, "Number Format Exception while getting CM Subsystem Transport Indicator Parameter");
      popupError("Error in determining the Subsite Infrastructure Interface");
      m_isCmTransportIndicatorIp = false;
      // Cannot continue with this data. Let this initalize fail
      close();

    } catch (Exception gne)
    {
      Audit.audit(1002, FILE, "Received an exception while getting CM Subsystem Transport Indicator Parameter" + gne);
      gne.printStackTrace();
      popupError("Error in determining the Subsite Infrastructure Interface");
      m_isCmTransportIndicatorIp = false;
      // Cannot continue with this data. Let this initalize fail
      close();
    }

  }
} // End of class

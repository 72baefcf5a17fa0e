package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.util.CssConstants;
import css.core.util.GridBagAdder;
import css.core.util.component.CssJTable;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;
import css.device.cm.tables.CmTranslationInfoRules;
import css.device.common.service.ScreenManager;
import css.device.common.service.Serviceable;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import pnm.config.configwindow.Window;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.ui.PnmDialog;
import pnm.ui.UIInternalFrame;
import pnm.util.Audit;
import pnm.util.PnmEvent;
import pnm.util.PnmEventDistributor;

/**
 * The CmStatusPanel class is the "container class" for all
 * Real Time Status window components.
 * <p>It shows per-port status received through real time
 * updates from the comparator, the trunking state and the
 * voice/control/PDCH assignment.  The user can disable vote
 * or force vote ports and save the displayed link delays to
 * the configuration window.
 * </p>
 *
 * @see CssConstants
 * @see DeviceConstants
 * @see DeviceErrorCodes
 */
public class 
CmStatusPanel extends JPanel
    implements ActionListener, 
               TableModelListener,
	       CmTranslationInfoRules, 
	       DeviceConstants, 
	       DeviceErrorCodes, 
	       CssConstants,
	       Serviceable
{
  public static final String FILE = "CmStatusPanel";

  // Constants
  final int NUM_PORTS = 16;
  /**
   * Signed byte state codes sent by the device; all four are displayed as Disabled.
   */
  final int AEB_IDLE = -127; 
  final int AEB_DISABLED = -128;
  final int AEB_FAILED = -129;
  final int AEB_DIGITAL_VOICE = -130;

  final int PORT_COLUMN = 0;
  final int SUB_SITE_COLUMN = 1;
  final int ALIAS_COLUMN = 2;
  final int STATE_COLUMN = 3;
  final int HDLC_COLUMN = 4;
  final int LINK_DELAY_COLUMN = 5;
  final int DISABLE_VOTE_COLUMN = 6;
  final int VOTED_PORT_COLUMN = 7;
  final int FORCE_VOTE_COLUMN = 8;

  final String DISABLED = "Disabled";

  String [] m_subSite = {"", "", "", "", "", "", "", "", "", 
                         "", "", "", "", "", "", ""};
  String [] m_alias = {"", "", "", "", "", "", "", "", "", 
                       "", "", "", "", "", "", ""};
  String [] m_state = {DISABLED, DISABLED, DISABLED, DISABLED, 
                       DISABLED, DISABLED, DISABLED, DISABLED, 
                       DISABLED, DISABLED, DISABLED, DISABLED, 
                       DISABLED, DISABLED, DISABLED, DISABLED};
  String [] m_hdlc = {"", "", "", "", "", "", "", "", 
                      "", "", "", "", "", "", "", ""};
  String [] m_linkDelay = {"", "", "", "", "", "", "", "", 
                           "", "", "", "", "", "", "", ""};
  public Boolean [] m_disableVote = {new Boolean(false), new Boolean(false), 
                             new Boolean(false), new Boolean(false), 
                             new Boolean(false), new Boolean(false), 
                             new Boolean(false), new Boolean(false), 
                             new Boolean(false), new Boolean(false), 
                             new Boolean(false), new Boolean(false), 
                             new Boolean(false), new Boolean(false), 
                             new Boolean(false), new Boolean(false)};
  String [] m_votedPort = {"", "", "", "", "", "", "", "", 
                           "", "", "", "", "", "", "", ""};
  public Boolean [] m_forceVote = {new Boolean(false), new Boolean(false), 
                            new Boolean(false), new Boolean(false), 
                            new Boolean(false), new Boolean(false), 
                            new Boolean(false), new Boolean(false), 
                            new Boolean(false), new Boolean(false), 
                            new Boolean(false), new Boolean(false), 
                            new Boolean(false), new Boolean(false), 
                            new Boolean(false), new Boolean(false)};

  public final String[] m_columnNames = {"Port", "Sub Site", "Alias       ", "State", 
                                      "HDLC", "Link Delay", "Disable Vote", 
                                      "Voted Port", "Force Vote"};
  
  /**
   * Each row holds the same Boolean objects that the vote arrays hold at start; later writes
   * replace entries in one or the other, so both are updated explicitly wherever they must match.
   */
  public final Object[][] m_data =
  {
    {"1", m_subSite[0], m_alias[0], m_state[0], m_hdlc[0], m_linkDelay[0], m_disableVote[0], m_votedPort[0], m_forceVote[0]},
    {"2", m_subSite[1], m_alias[1], m_state[1], m_hdlc[1], m_linkDelay[1], m_disableVote[1], m_votedPort[1], m_forceVote[1]},
    {"3", m_subSite[2], m_alias[2], m_state[2], m_hdlc[2], m_linkDelay[2], m_disableVote[2], m_votedPort[2], m_forceVote[2]},
    {"4", m_subSite[3], m_alias[3], m_state[3], m_hdlc[3], m_linkDelay[3], m_disableVote[3], m_votedPort[3], m_forceVote[3]},
    {"5", m_subSite[4], m_alias[4], m_state[4], m_hdlc[4], m_linkDelay[4], m_disableVote[4], m_votedPort[4], m_forceVote[4]},
    {"6", m_subSite[5], m_alias[5], m_state[5], m_hdlc[5], m_linkDelay[5], m_disableVote[5], m_votedPort[5], m_forceVote[5]},
    {"7", m_subSite[6], m_alias[6], m_state[6], m_hdlc[6], m_linkDelay[6], m_disableVote[6], m_votedPort[6], m_forceVote[6]},
    {"8", m_subSite[7], m_alias[7], m_state[7], m_hdlc[7], m_linkDelay[7], m_disableVote[7], m_votedPort[7], m_forceVote[7]},
    {"9", m_subSite[8], m_alias[8], m_state[8], m_hdlc[8], m_linkDelay[8], m_disableVote[8], m_votedPort[8], m_forceVote[8]},
    {"10", m_subSite[9], m_alias[9], m_state[9], m_hdlc[9], m_linkDelay[9], m_disableVote[9], m_votedPort[9], m_forceVote[9]},
    {"11", m_subSite[10], m_alias[10], m_state[10], m_hdlc[10], m_linkDelay[10], m_disableVote[10], m_votedPort[10], m_forceVote[10]},
    {"12", m_subSite[11], m_alias[11], m_state[11], m_hdlc[11], m_linkDelay[11], m_disableVote[11], m_votedPort[11], m_forceVote[11]},
    {"13", m_subSite[12], m_alias[12], m_state[12], m_hdlc[12], m_linkDelay[12], m_disableVote[12], m_votedPort[12], m_forceVote[12]},
    {"14", m_subSite[13], m_alias[13], m_state[13], m_hdlc[13], m_linkDelay[13], m_disableVote[13], m_votedPort[13], m_forceVote[13]},
    {"15", m_subSite[14], m_alias[14], m_state[14], m_hdlc[14], m_linkDelay[14], m_disableVote[14], m_votedPort[14], m_forceVote[14]},
    {"16", m_subSite[15], m_alias[15], m_state[15], m_hdlc[15], m_linkDelay[15], m_disableVote[15], m_votedPort[15], m_forceVote[15]}
  };
  /**
   * The last two rows start as not editable; state updates and renderer calls change these entries
   * later.
   */
  boolean m_rowEditable[] = {true, true, true, true, true, true,
                             true, true, true, true, true, true,
                             true, true, false, false};

  public JButton m_getLinkDelayBtn;   
  JButton m_saveLinkDelayBtn;   
  public JCheckBox m_localControlCkbox;
  ErrorPopup m_errorPopup;

  Object [] m_forceVoteInfo = new Object[2];
  Object [] m_disableVoteInfo = new Object[2];
  public CssJTable m_table;
  public UIInternalFrame m_window;  
  int m_column = -1;
  int m_row = -1;
  boolean m_fromPipe = false;
  boolean m_disableVoteInitiated = false;
  boolean m_forceVoteInitiated = false;
  boolean m_disableVoteError = false;
  boolean m_forceVoteError = false;
  private InfoPopup m_infoPopup = null;
  JLabel m_cmTrunkingAct, m_cmVoiceCtrlAssgn;
  JLabel m_cmTrunkingActValue, m_cmVoiceCtrlAssgnValue;
  int trunking_act_buf = -1;
  int voice_ctrl_assgn_buf = -1;
    
  /**
   * This constructor performs simple GUI initialization.
   */
  public
  CmStatusPanel()
  {

    Audit.audit(1009,
      "Enter CmStatusPanel Constructor", "");

    // Create the popups.
    m_errorPopup = new ErrorPopup();
    m_infoPopup = new InfoPopup();

    Audit.audit(1010,
      "Exit CmStatusPanel Constructor", "");
 }


  /**
   * This method performs detailed GUI initialization.
   */
  public void 
  buildScreen( Object w, StatusBarListener bp  )
  {
    Audit.audit(1009, "Enter CmStatusPanel:buildScreen", "");

    //layout the panel
    m_window = (UIInternalFrame)w;
    this.setLayout(new GridBagLayout());

    m_cmTrunkingAct = new JLabel();
    m_cmTrunkingAct.setText("Trunking State Activity");
    m_cmTrunkingAct.setToolTipText("Current trunking state.");
    m_cmTrunkingActValue = new JLabel();
    m_cmTrunkingActValue.setText("N/A");
    m_cmVoiceCtrlAssgn = new JLabel();
    m_cmVoiceCtrlAssgn.setText("Voice/Control/PDCH Assignment");
    m_cmVoiceCtrlAssgn.setToolTipText("Current assignment state.");
    m_cmVoiceCtrlAssgnValue = new JLabel();
    m_cmVoiceCtrlAssgnValue.setText("N/A");
    
    JPanel valueLabelPanel = new JPanel();
    valueLabelPanel.setLayout(new GridLayout(2,1));
    JPanel valuePanel = new JPanel();
    valuePanel.setLayout(new GridLayout(2,1));
    valueLabelPanel.add(m_cmTrunkingAct);
    valueLabelPanel.add(m_cmVoiceCtrlAssgn);
    valuePanel.add(m_cmTrunkingActValue);
    valuePanel.add(m_cmVoiceCtrlAssgnValue);
    GridBagAdder.add( this, valueLabelPanel, 0, 0, 
                      0.0, 0.0, 
                      1, 1, 
                      GridBagConstraints.WEST, 
                      GridBagConstraints.BOTH, 0, 0, 5, 0, 0);
    GridBagAdder.add( this, valuePanel, 1, 0, 
                      0.0, 0.0, 
                      1, 1, 
                      GridBagConstraints.WEST, 
                      GridBagConstraints.BOTH, 0, 0, 5, 0, 0);

    // Create buttons
    m_getLinkDelayBtn = new JButton();
    m_getLinkDelayBtn.setText("Get Link Delay");
    m_getLinkDelayBtn.setToolTipText("Queries the Comparator for the port link delays.");
    m_saveLinkDelayBtn = new JButton();
    m_saveLinkDelayBtn.setText("Save Link Delay");
    // connect to callback
    m_saveLinkDelayBtn.addActionListener(this);
    m_saveLinkDelayBtn.setToolTipText("Updates Comparator port link delays.");
    // initial state--selected
    m_localControlCkbox = new JCheckBox("Local Control");
    m_localControlCkbox.setSelected(true);
    m_localControlCkbox.setToolTipText("Allows user to disable vote and force vote ports.");
    CheckBoxCellRenderer cbcr = new CheckBoxCellRenderer();

    // Table setup, cell editing
    StatusPanelTableModel stm = new StatusPanelTableModel();
    stm.setDataVector( m_data, m_columnNames );
    m_table = new CssJTable( stm );
    m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    m_table.getTableHeader().setReorderingAllowed(false);
    m_table.getModel().addTableModelListener(this);
    JScrollPane scrollPane = new JScrollPane(m_table);
    scrollPane.setPreferredSize(new Dimension(450, 315));
    m_table.getColumn("Disable Vote").setCellRenderer(cbcr);
    m_table.getColumn("Force Vote").setCellRenderer(cbcr);
    // scroll pane
    GridBagAdder.add( this, scrollPane, 0, 1, 
                      0.0, 0.0, 
                      5, 5, 
                      GridBagConstraints.WEST, 
                      GridBagConstraints.BOTH, 0, 0, 0, 0, 0);

    TableCellRenderer tcr;

    tcr = m_table.getColumnModel().getColumn(PORT_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("Port");
    }

    tcr = m_table.getColumnModel().getColumn(SUB_SITE_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("Sub Site");
    }

    tcr = m_table.getColumnModel().getColumn(ALIAS_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("Alias");
    }

    tcr = m_table.getColumnModel().getColumn(STATE_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("State");
    }

    tcr = m_table.getColumnModel().getColumn(HDLC_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("HDLC");
    }

    tcr = m_table.getColumnModel().getColumn(LINK_DELAY_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("Link Delay");
    }

    tcr = m_table.getColumnModel().getColumn(DISABLE_VOTE_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("Disable Vote");
    }

    tcr = m_table.getColumnModel().getColumn(VOTED_PORT_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("Voted Port");
    }

    tcr = m_table.getColumnModel().getColumn(FORCE_VOTE_COLUMN).getHeaderRenderer();
    if(tcr instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer)tcr).setToolTipText("Force Vote");
    }

    m_table.getColumnModel().getColumn(PORT_COLUMN).setPreferredWidth(40);
    m_table.getColumnModel().getColumn(SUB_SITE_COLUMN).setPreferredWidth(60);
    m_table.getColumnModel().getColumn(ALIAS_COLUMN).setPreferredWidth(60);
    m_table.getColumnModel().getColumn(STATE_COLUMN).setPreferredWidth(60);
    m_table.getColumnModel().getColumn(HDLC_COLUMN).setPreferredWidth(40);
    m_table.getColumnModel().getColumn(LINK_DELAY_COLUMN).setPreferredWidth(65);
    m_table.getColumnModel().getColumn(DISABLE_VOTE_COLUMN).setPreferredWidth(75);
    m_table.getColumnModel().getColumn(VOTED_PORT_COLUMN).setPreferredWidth(70);
    m_table.getColumnModel().getColumn(FORCE_VOTE_COLUMN).setPreferredWidth(70);

    // Layout the button panel
    JPanel panelButton = new JPanel();
    panelButton.setLayout(new FlowLayout());
    JLabel spacer = new JLabel( "    " );
    spacer.setPreferredSize(new Dimension(75, 15));
    panelButton.add(spacer);
    panelButton.add(m_getLinkDelayBtn);
    spacer = new JLabel( "    " );
    spacer.setPreferredSize(new Dimension(25, 15));
    panelButton.add(spacer);
    panelButton.add(m_saveLinkDelayBtn);
    JLabel lastSpacer = new JLabel( "    " );
    lastSpacer.setPreferredSize(new Dimension(25, 15));
    panelButton.add(lastSpacer);
    GridBagAdder.add( this, panelButton, 0, 7, 
                      0.0, 0.0, 
                      1, 1, 
                      GridBagConstraints.WEST, 
                      GridBagConstraints.BOTH, 0, 0, 0, 0, 0);
 
    bp.registerComponent(m_getLinkDelayBtn, 
                         new String( "Get the Link Delays from device and update screen." ));
    bp.registerComponent(m_saveLinkDelayBtn, 
                         new String( "Save the displayed Link Delays to the configuration parameters." ));
    // The editor component of row 0 is registered for both vote tooltips since the vote columns
    // share one checkbox editor.
    TableCellEditor tce = m_table.getCellEditor(0, DISABLE_VOTE_COLUMN);
    Component c = tce.getTableCellEditorComponent( m_table, null, false, 0, DISABLE_VOTE_COLUMN );
    bp.registerComponent(c, new String( 
      "When selected, removes a particular port from the voting process." ));
    c = tce.getTableCellEditorComponent( m_table, null, false, 0, FORCE_VOTE_COLUMN );
    bp.registerComponent(c, new String( 
      "When selected, forces a particular port to be source of signalling data." ));

    Audit.audit(1010, "Exit CmStatusPanel:buildScreen", "");
 }


 /**
  * This method resets every port row of the table to its empty,
  * disabled state and selects local control.
  */
  public void
  initialize()
  {

    Audit.audit(1009, "Enter CmStatusPanel:initialize", "");

    //update the table
    // Every write clears m_fromPipe first so that reset writes are not skipped, and the check box
    // is selected again on each pass.
    for (int port = 0; port < NUM_PORTS; port++)
    {
      m_subSite[port] = "";
      m_fromPipe = false;
      m_table.setValueAt(m_subSite[port], port, SUB_SITE_COLUMN);
      m_alias[port] = "";
      m_fromPipe = false;
      m_table.setValueAt(m_alias[port], port, ALIAS_COLUMN);
      m_state[port] = DISABLED;
      m_fromPipe = false;
      m_table.setValueAt(m_state[port], port, STATE_COLUMN);
      m_hdlc[port] = "";
      m_fromPipe = false;
      m_table.setValueAt(m_hdlc[port], port, HDLC_COLUMN);
      m_linkDelay[port] = "";
      m_fromPipe = false;
      m_table.setValueAt(m_linkDelay[port], port, LINK_DELAY_COLUMN);
      m_disableVote[port] = Boolean.FALSE;
      m_fromPipe = false;
      m_table.setValueAt(m_disableVote[port], port, DISABLE_VOTE_COLUMN);
      m_votedPort[port] = "";
      m_fromPipe = false;
      m_table.setValueAt(m_votedPort[port], port, VOTED_PORT_COLUMN);
      m_forceVote[port] = Boolean.FALSE;
      m_fromPipe = false;
      m_table.setValueAt(m_forceVote[port], port, FORCE_VOTE_COLUMN);
      m_localControlCkbox.setSelected(true);
    }

    Audit.audit(1010, "Exit CmStatusPanel:initialize", "");
  }


  /**
   * The <code>ActionListener</code> interface requires the
   * implementation of this method.  This method is called
   * when an action occurs on a component on which the
   * <code>CmStatusPanel</code> is registered as a listener for.
   *
   * @param e ActionEvent describing event that occurred.
   */
  public void 
  actionPerformed(ActionEvent e)
  {
    Audit.audit(1009, "Enter CmStatusPanel:actionPerformed.",
          "Command:" + e.getActionCommand() + " Param:" + e.paramString());
    if (e.getSource() == m_saveLinkDelayBtn)
    {
      // Save Link Delay
      saveLinkDelay();
    }

    Audit.audit(1010, "Exit CmStatusPanel:actionPerformed", "");
  }


  /**
   * This implements a method required by the TableModelListener interface,
   * when its table change occurs.
   */
  public void 
  tableChanged(TableModelEvent e)
  {
    // The cell writes this panel makes itself (flags m_fromPipe, m_disableVoteInitiated,
    // m_forceVoteInitiated) also arrive here, so those flags decide whether a change is a user
    // toggle that must be sent to the device or just a display refresh.
    int type = e.getType();
    int row = e.getFirstRow();
    int column = e.getColumn();

    Audit.audit(1009, "Enter CmStatusPanel:actionPerformed.",
          "Type: " + type + " Row: " + row + " Column: " + column);

    // Check column edited.  Need to send either
    // disable vote command or force vote command
    if (column == FORCE_VOTE_COLUMN && !m_disableVoteInitiated && !m_fromPipe && !m_forceVoteError)
    {
      Audit.audit(1009, "Enter CmStatusPanel:tableChanged",
          "Toggle Port " + row + " Force Vote to " + m_table.getValueAt(row,column));
      // The port is stored one-based (row 0 becomes port 1) for getForceVoteInformation; m_row and
      // m_column record the edited cell for the isColumn8 checks.
      m_forceVoteInfo[0] = new Integer(row + 1);
      m_forceVoteInfo[1] = m_table.getValueAt(row,column);
      m_column = column;
      m_row = row;
      m_table.notifyGuiListener();
    }
    else if (column == DISABLE_VOTE_COLUMN && !m_forceVoteInitiated && !m_fromPipe && !m_disableVoteError)
    {
      Audit.audit(1009, "Enter CmStatusPanel:tableChanged",
          "Toggle Port " + row + " Disable Vote to " + m_table.getValueAt(row,column));
      m_disableVoteInfo[0] = new Integer(row + 1);
      m_disableVoteInfo[1] = m_table.getValueAt(row,column);
      m_column = column;
      m_row = row;
      m_table.notifyGuiListener();
    }

    // The error flags suppress only the one event raised by the rollback write; clearing them
    // after every event means the next user toggle is sent again.
    m_disableVoteError = false;
    m_forceVoteError = false;

    Audit.audit(1010, "Exit CmStatusPanel:tableChanged", "");
  }


  /**
   * This method performs the action required by the save link delay
   * button.  The link delays are validated, matched to the sub-site
   * number fields of the config screen, and set on the digital input
   * delay fields of the configuration window.
   */
  public void 
  saveLinkDelay()
  {
    XField field;
    XField field2 = null;
    XWindow xw = null;
    int index = 0;

    Audit.audit(1009, "Enter CmStatusPanel:saveLinkDelay.", "");
    if (validLinkDelays())
    {
      // Every registered configuration field is scanned; each "cmSubSiteNum" field is paired with
      // the "cmDigitalInputDelay" field that shares its row id.
      Enumeration x_fields = XField.getInstances();
      boolean subSiteFound = false;
      if(x_fields.hasMoreElements())
      {
        while( x_fields.hasMoreElements() )
        {
          field = (XField)x_fields.nextElement();
          String varname = field.get_field_name();
          if (varname.equalsIgnoreCase("cmSubSiteNum"))
          {
            // This is a target field; edit it
            Object fieldRep = field.get_current_value();
            // The sub-site field value is parsed as an integer and compared with the table's
            // sub-site entries as text, so an entry such as "N/A" or "" matches none.
            int subsite = Integer.parseInt((String)fieldRep);
            // Find node using table in CM Status Screen
            subSiteFound = false;
            for (int x = 0; !subSiteFound && x < m_subSite.length; x++)
            {
              if (m_subSite[x].equals(Integer.toString(subsite)))
              {
                subSiteFound = true;
                index = x;
              }
            }
            String sLinkDelay;
            // Get link delay from the CM Status table
            if (!subSiteFound)
            {
              // subsite cannot be found--disable it
              sLinkDelay = "0";
            }
            else
            {
              sLinkDelay = m_linkDelay[index];
            }
            // Set the appropriate link delay
            Object rowID = field.get_row_id();
            // A second full scan finds the delay field of the same row; row ids are compared by
            // reference, not by equals.
            Enumeration e2 = XField.getInstances();
            boolean foundRow = false;
            if (e2.hasMoreElements())
            {
              // Search the digital input delay parameters
              while (e2.hasMoreElements() && !foundRow)
              {
                field2 = (XField) e2.nextElement();
                String varname2 = field2.get_field_name();
                // Find the delay parameter in the same row as the selected subsite parameter
                if (varname2.equalsIgnoreCase("cmDigitalInputDelay") && 
                  (field2.get_row_id() == rowID))
                {
                  foundRow = true;
                }
              }
              if (foundRow)
              {
                // Set the link delay for the subsite to the value
                // in the CM Status screen, or zero if the port
                // is not idle
                Object[] params = new Object[2];
                // Only a port in the "Idle" state passes its displayed delay; an empty delay or
                // any other state writes 0.
                if (m_state[index].equalsIgnoreCase("Idle"))
                {
                  if (sLinkDelay == "")
                  {
                    params[0] = new Integer(0);
                  }
                  else
                  {
                    params[0] = new Integer(sLinkDelay);
                  }
                }
                else
                {
                  params[0] = new Integer(0);
                }
                // The delay is set through an fld3__set_value event on the matching delay field
                // rather than by calling the field directly.
                params[1] = new Boolean(false);
                PnmEvent fld3_set_value = new PnmEvent("fld3__set_value",
                                         params);
                PnmEventDistributor.generateEvent(fld3_set_value, field2);
              }
            }
          }
        }

        // Bring the Configuration window to the front
        Enumeration x_window = Window.getInstances();
        while (x_window.hasMoreElements())
        {
          xw = (XWindow) x_window.nextElement();
          String varname3 = xw.get_window_name();

          // After all delays are set, the configuration window is brought forward so the user can
          // see the new values.
          if(varname3.equalsIgnoreCase( "cm_configuration" ) )
          {
            UIInternalFrame cfWin = (UIInternalFrame) xw.get_window_id();
            cfWin.bringToFront();
          }
        }

        m_infoPopup.display(-393226);
      }
      else
      {
        // No fields
	m_errorPopup.display( -393227 );
      }
    }

    Audit.audit(1010, "Exit CmStatusPanel:saveLinkDelay.", "");
  }


  /**
   * This method is called by 'saveLinkDelay()' in order to validate
   * that the link delays of all Idle ports are numbers
   * within 100 of each other.
   *
   * @return boolean.  Returns if all the delays are valid or not.
   */
  public boolean
  validLinkDelays()
  {
    // Only ports in the "Idle" state are checked. The first such port seeds the
    // minimum and maximum, and the others widen that range.
    boolean validDelays = true;
    int maxDelay = 0;
    int minDelay = 0;
    int j = 0;
    int reference = -1;

    // Get the first Idle port to compare other delays to.
    for (j = 0; j < m_state.length; j++)
    {
      if (m_state[j].equalsIgnoreCase("Idle"))
      {
        reference = j;
        break;
      }
    }
    
    j = 0;
    // An empty or non-numeric delay on a checked port raises NumberFormatException, shows an error
    // and ends the loop; ports in other states may hold any text.
    while (j < NUM_PORTS && validDelays)
    {
      try
      {
        if (j == reference)
        {
          if (m_state[j].equalsIgnoreCase("Idle"))
          {
            minDelay = Integer.parseInt(m_linkDelay[j]);
            maxDelay = Integer.parseInt(m_linkDelay[j]);
          }
        }
        else
        {
          // Only Idle ports are compared
          if (m_state[j].equalsIgnoreCase("Idle"))
          {
            int delay = Integer.parseInt(m_linkDelay[j]);
            if (delay < minDelay)
            {
              minDelay = delay;
            }
            else if (delay > maxDelay)
            {
              maxDelay = delay;
            }
          }
        }
      }
      catch (NumberFormatException e)
      {
        m_errorPopup.display(-393225);
        validDelays = false;
      }
      j++;
    }
    // Example: checked delays of 10, 50 and 115 give a spread of 105, which is more than 100 and
    // is rejected; 10 and 110 (spread 100) are accepted. With no Idle port both bounds
    // stay 0 and the check passes.
    if ((maxDelay - minDelay) > 100 && validDelays)
    {
      m_errorPopup.display(-393216);
      validDelays = false;
    }
    return validDelays;
  }


  /**
   * This method returns the data required to start the real time
   * status session.
   *
   * @return Object[] A parameter list to start the session: the session
   * number, a second byte set to zero, and the two dimensional array of
   * real time status rules.
   */
  public Object[] 
  startSession()
  {
    Audit.audit(1009, "Enter CmStatusPanel:startSession.", "");

    Byte session_id;
    Byte dynamic_id;
    Object[] session_rule = new Object[3];
    Object[][] real_time_status_rules = cmRealTimeStatusRules;

    // Both the session number and the second byte are always zero.
    session_id = new Byte((byte)0);
    dynamic_id = new Byte((byte)0);

    session_rule[0] = session_id;
    session_rule[1] = dynamic_id;
    session_rule[2] = real_time_status_rules;

    Audit.audit(1010, "Exit CmStatusPanel:startSession", "");

    return session_rule;
 }


  /**
   * This method handles the result of starting the session. On an error
   * it reports the failure and closes the screen.
   *
   * @param err int Command error code.
   */
  public void 
  handleStartSession( int err )
  {
    Audit.audit(1009, "Enter CmStatusPanel:handleStartSession.", "Error:" + err);

    // Any nonzero code reports the failure and closes the screen; success needs no action here.
    if (err != 0)
    {
      PnmDialog.error(m_window, "unable_to_start_session");
      closeScreen();
      Audit.audit(1002, "Real Time Status Session Error", "");
    }

    Audit.audit(1010, "Exit CmStatusPanel:handleStartSession", "");
  }


  /**
   * This method handles the result of the start real time status
   * command. On an error it displays a popup and closes the screen.
   * The window is unlocked in any case.
   *
   * @param err int Command error code.
   */
  public void 
  handleStartRTS( int err )
  {
    Audit.audit(1009, "Enter CmStatusPanel:handleStartRTS.", "Error:" + err);

    // On error the internal frame is closed; the window is unlocked either way.
    if( err != 0 )
    {
      m_errorPopup.display( -393223 );
      closeScreen(true);
      Audit.audit(1002, "Real Time Status Command Error", "");
    }

    m_window.unlockWindow();

    Audit.audit(1010, "Exit CmStatusPanel:handleStartRTS", "");
  }


  /**
   * This method is called to display an error popup for the send
   * local control command failure.
   *
   * @param err int  CM Error code that occured.
   */
  public void
  handleLocalControl(int err)
  {
    Audit.audit(1009, "Enter CmStatusPanel:handleLocalControl.", "Error:" + err);

    // On failure the Local Control checkbox is flipped back to its state before the command.
    if (err != 0)
    {
      m_errorPopup.display(-393222);
      Audit.audit(1002, "Local Control Command Error", "");
      // Toggle checkbox
      if (m_localControlCkbox.isSelected())
      {
        m_localControlCkbox.setSelected(false);
      }
      else
      {
        m_localControlCkbox.setSelected(true);
      }
    }
    else
    {
      // Refresh the disable vote and force vote cells of all ports
      m_disableVoteInitiated = true;
      m_forceVoteInitiated = true;
      for (int x = 0; x < NUM_PORTS; x++)
      {
  	m_table.setValueAt(m_table.getValueAt(x, DISABLE_VOTE_COLUMN), x, DISABLE_VOTE_COLUMN);
  	m_table.setValueAt(m_table.getValueAt(x, FORCE_VOTE_COLUMN), x, FORCE_VOTE_COLUMN);
      }
      m_disableVoteInitiated = false;
      m_forceVoteInitiated = false;
    }
    // Restore the cursor
    m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    Audit.audit(1010, "Exit CmStatusPanel:handleLocalControl", "");
  }


  /**
   * This method is called to display an error popup for the
   * link delay command failure.
   *
   * @param err int  CM Error code that occured.
   */
  public void
  handleLinkDelays(int err)
  {
    Audit.audit(1011, "Enter CmStatusPanel:handleLinkDelays.", " Error:" + err);
    if (err != 0)
    {
      m_errorPopup.display(-393221);
      Audit.audit(1002, "Link Delay Command Error", "");
    }

    Audit.audit(1010, "Exit CmStatusPanel:handleLinkDelays", "");
  }


  /**
   * This method concatenates the given port delays into a string.
   */
  public String
  printDelays(Integer[] p_fields)
  {
    String txt = new String();
    // Concatenates without separators and reads exactly NUM_PORTS entries, so the array needs at
    // least 16 elements.
    for (int i = 0; i < NUM_PORTS; i++)
    {
      txt += p_fields[i].toString();
    }
    return txt;
  }


  /**
   * This method is called to display an error popup if the disable
   * vote command fails.
   *
   * @param err int  CM Error code that occured.
   * @param port Byte    port on which Disable Vote was sent.
   */
  public void
  handleDisableVotePort(int err, Byte port)
  {
    Audit.audit(1009, "Enter CmStatusPanel:handleDisableVotePort.", "Error:" + err + " Port:" + port);
    int p = port.intValue() - 1;
    if (err != 0)
    {
      // Set before the rollback write so tableChanged does not treat the reverted checkbox as a
      // new user request.
      m_disableVoteError = true; // prevent ping-ponging between the force vote and disable vote events.
      m_errorPopup.display(-393220);
      Audit.audit(1002, "Disable Vote Command Error", "");
      // Toggle checkbox
      if ((Boolean) m_table.getValueAt(p, DISABLE_VOTE_COLUMN))
      {
        m_disableVote[p] = Boolean.FALSE;
        m_disableVoteInitiated = true;
        m_table.setValueAt(m_disableVote[p], p, DISABLE_VOTE_COLUMN);
        m_disableVoteInitiated = false;
      }
      else
      {
        m_disableVote[p] = Boolean.TRUE;
        m_disableVoteInitiated = true;
        m_table.setValueAt(m_disableVote[p], p, DISABLE_VOTE_COLUMN);
        m_disableVoteInitiated = false;
      }
      // The force vote cell of the same port is rewritten with its own value so its editable state
      // and shading, which depend on the disable vote cell, are redrawn; the initiated flag keeps
      // this from sending a force vote command.
      m_disableVoteInitiated = true;
      m_table.setValueAt(m_table.getValueAt(p, FORCE_VOTE_COLUMN), p, FORCE_VOTE_COLUMN);
      m_disableVoteInitiated = false;
    }
    else if (!m_fromPipe)
    {
      // Refresh the force vote cell
      m_disableVoteInitiated = true;
      m_table.setValueAt(m_table.getValueAt(p, FORCE_VOTE_COLUMN), p, FORCE_VOTE_COLUMN);
      m_disableVoteInitiated = false;
    }
    // Always cleared so a stale real time marker cannot block the next user edit.
    m_fromPipe = false;

    Audit.audit(1010, "Exit CmStatusPanel:handleDisableVotePort", "");
  }


  /**
   * This method is called to display an error popup if the force
   * vote command fails.
   *
   * @param err int  CM Error code that occured.
   * @param port Byte    port on which Force Vote was sent.
   */
  public void
  handleForceVotePort(int err, Byte port)
  {
    int p = port.intValue() - 1;
    Audit.audit(1009, "Enter CmStatusPanel:handleForceVotePort.", "Error:" + err + " Port:" + port);
    if (err != 0)
    {
      // Set before the rollback write so the reverted checkbox is not sent to the device again.
      m_forceVoteError = true; // prevent ping-ponging between the force vote and disable vote events.
      m_errorPopup.display(-393219);
      Audit.audit(1002, "Force Vote Command Error", "");
      // Toggle checkbox
      if ((Boolean) m_table.getValueAt(p, FORCE_VOTE_COLUMN))
      {
        m_forceVote[p] = Boolean.FALSE;
        m_forceVoteInitiated = true;
        m_table.setValueAt(m_forceVote[p], p, FORCE_VOTE_COLUMN);
        m_forceVoteInitiated = false;
      }
      else
      {
        m_forceVote[p] = Boolean.TRUE;
        m_forceVoteInitiated = true;
        m_table.setValueAt(m_forceVote[p], p, FORCE_VOTE_COLUMN);
        m_forceVoteInitiated = false;
      }
    }
    else if (!m_fromPipe)
    {
      // Refresh the disable vote cell
      m_forceVoteInitiated = true;
      m_table.setValueAt(m_table.getValueAt(p, DISABLE_VOTE_COLUMN), p, DISABLE_VOTE_COLUMN);
      m_forceVoteInitiated = false;
    }
    m_fromPipe = false;

    Audit.audit(1010, "Exit CmStatusPanel:handleForceVotePort", "");
  }


  /**
   * This method handles the result of the window closing command.
   * An error is only audited; the screen is closed in any case.
   *
   * @param err int Command error code.
   */
  public void 
  handleWindowClosing( int err )
  {
    Audit.audit(1009, "Enter CmStatusPanel:handleWindowClosing.", " Error:" + err);

    // The error is only audited; the screen is closed in every case.
    if (err != 0 )
    {
      Audit.audit(1002, "Window Closing Error", "");
    }

    closeScreen();
    Audit.audit(1010, "Exit CmStatusPanel:handleWindowClosing", "");
  }


  /**
   * This method processes the real time status update data and updates
   * the port table and the trunking and assignment labels.
   *
   * @param data Object Data received from server.
   */
  public void 
  realTimeUpdate( Object data )
  {
    int port = -1;
    int state = 0;
    int votedPort = 0;
    int forceVote = 0;
    int subSiteNumber = 0;
    String name = "";
    String alias = new String("");
    int linkDelay = 0;
    int hdlc = -1;
    int disableVote = 0;

    Audit.audit(1009, "Enter CmStatusPanel:realTimeUpdate.", 
                   printPortData(data));
    RealTimeDataObject rtso = (RealTimeDataObject) data;
    
    // Check the error code of the update
    int err1 = rtso.getError();
    // A device reset closes the screen without a popup; the table and labels are not updated.
    if (err1 == -262184)
    {
    	Audit.audit(1004,
    			"Enter CmStatusPanel:realTimeUpdate.", 
    			"realTimeUpdate: Closing window because device was reset");
    	closeScreen();
    }
    else if(err1 != 0)
    {
      // Any other nonzero error reports a failure and closes the screen without applying the data.
      m_errorPopup.display(-393217);
      closeScreen();
    }
    else
    {

      for( int y = 0; y < rtso.getSize(); y++ )
      {
        try
        {
    	  name = rtso.getName(y);
    	  if (name.equals("Port"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    // The device reports ports one-based; row index is port minus one. Port stays -1 when
    	    // no "Port" item is present, and then no row is touched.
    	    port = p[0] - 1;
    	  }
    	  else if (name.equals("SubSiteNumber"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    // Read as a signed byte, so values above 127 arrive negative; -1 and -2 are both shown
    	    // as "255" below, and 0 or any other negative value as "N/A".
    	    subSiteNumber = p[0];
    	  }
    	  else if (name.equals("Alias"))
    	  {
    	    // Alias is the bytes before the first zero byte; it stays
    	    // empty if no zero byte is found
            byte[] p = (byte[]) rtso.getValue(y);
            // Create a new array of correct size
            byte[] c = new byte[0];
            // The alias ends at the first zero byte; if the bytes contain no zero, c stays empty
            // and the alias is shown as an empty string.
            for (int z = 0; z < p.length; z++)
            {
              if (p[z] == (byte)0)
              {
                c = new byte[z];
                break;
              }
            }

            // Populate the new array and create a new String
            for (int z = 0; z < c.length; z++)
            {
              c[z] = p[z];
            }
            alias = new String(c);
    	  }
    	  else if (name.equals("State"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    state = p[0];
    	  }
    	  else if (name.equals("Hdlc"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    hdlc = p[0];
    	  }
    	  else if (name.equals("LinkDelay"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    // The byte carries the delay plus one, so a byte of 0 yields -1 and the link delay
    	    // cell is left unchanged (see the linkDelay >= 0 check below). Example: byte 21 gives
    	    // a delay of 20.
    	    linkDelay = p[0] - 1;
    	  }
    	  else if (name.equals("VoteDisable"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    disableVote = p[0];
    	  }
    	  else if (name.equals("VotedPort"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    votedPort = p[0];
    	  }
    	  else if (name.equals("ForceVote"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    forceVote = p[0];
    	  }
    	  else if (name.equals("TrunkingState"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    // The trunking and assignment values are kept in fields, so an update without these
    	    // items leaves the labels at their previous text.
    	    trunking_act_buf = p[0];
    	  }
    	  else if (name.equals("VoiceCtrlChnlAssgn"))
    	  {
    	    byte[] p = (byte[]) rtso.getValue(y);
    	    voice_ctrl_assgn_buf = p[0];
    	  }
        } 
        catch(NotFoundException nfe)
        {
          Audit.audit( 1001, this.toString(), "Name not found." );
        }
      }

      // Update table with new port information
      if (port >= 0)
      {
      	// Update SubSite Number
	if (subSiteNumber > 0)
	{
	  // Valid sub-site number
	  m_subSite[port] = Integer.toString(subSiteNumber);
	  // m_fromPipe marks every write in this method as device data so tableChanged sends no vote
	  // commands; it is set again before each write because handlers may clear it.
	  m_fromPipe = true;
          m_table.setValueAt(m_subSite[port], port, SUB_SITE_COLUMN);
	}
	else if (subSiteNumber == -1)
	{
  	  m_subSite[port] = new String("255");
  	  m_fromPipe = true;
          m_table.setValueAt(m_subSite[port], port, SUB_SITE_COLUMN);
	}
	else if (subSiteNumber == -2)
	{
          m_subSite[port] = new String("255");
          m_fromPipe = true;
          m_table.setValueAt(m_subSite[port], port, SUB_SITE_COLUMN);
	}
	else
	{
  	  m_subSite[port] = new String("N/A");
          m_fromPipe = true;
          m_table.setValueAt(m_subSite[port], port, SUB_SITE_COLUMN);
	}

	// Alias update
	if (!alias.equals(null))
	{
  	  m_alias[port] = alias;
  	  m_fromPipe = true;
  	  m_table.setValueAt(m_alias[port], port, ALIAS_COLUMN);
	}
	// Port state update
	if (state != 0)
	{
  	  // A state of 0 means no state was reported and the state cell is left unchanged. Only state
  	  // 1 ("Idle") makes the row editable; the device's AEB codes (-127 to -130) are all displayed
  	  // as Disabled.
  	  if (state == 1)
  	  {
	    m_rowEditable[port] = true;
  	    m_state[port] = new String("Idle");
  	    m_fromPipe = true;
  	    m_table.setValueAt(m_state[port], port, STATE_COLUMN);
	  }
  	  else if (state == 2)
  	  {
	    m_rowEditable[port] = false;
  	    m_state[port] = new String(DISABLED);
  	    m_fromPipe = true;
  	    m_table.setValueAt(m_state[port], port, STATE_COLUMN);
          }
  	  else if (state == 3)
  	  {
	    m_rowEditable[port] = false;
  	    m_state[port] = new String("Failed");
  	    m_fromPipe = true;
  	    m_table.setValueAt(m_state[port], port, STATE_COLUMN);
  	  }
	  else if (state == 4)
	  {
	    m_rowEditable[port] = false;
	    m_state[port] = new String("Digital Voice");
	    m_fromPipe = true;
	    m_table.setValueAt(m_state[port], port, STATE_COLUMN);
	  }
      	  else if (state == 5)
  	  {
	    m_rowEditable[port] = false;
  	    m_state[port] = new String("Data 12");
  	    m_fromPipe = true;
  	    m_table.setValueAt(m_state[port], port, STATE_COLUMN);
	  }
	  else if (state == 6)
	  {
	    m_rowEditable[port] = false;
	    m_state[port] = new String("Data 18");
	    m_fromPipe = true;
	    m_table.setValueAt(m_state[port], port, STATE_COLUMN);
	  }
	  else if (state == AEB_IDLE)
	  {
	    m_rowEditable[port] = false;
	    m_state[port] = new String(DISABLED);
	    m_fromPipe = true;
	    m_table.setValueAt(m_state[port], port, STATE_COLUMN);
	  }
	  else if (state == AEB_DISABLED)
	  {
	    m_rowEditable[port] = false;
	    m_state[port] = new String(DISABLED);
	    m_fromPipe = true;
            m_table.setValueAt(m_state[port], port, STATE_COLUMN);
	  }
	  else if (state == AEB_FAILED)
	  {
	    m_rowEditable[port] = false;
	    m_state[port] = new String(DISABLED);
            m_fromPipe = true;
            m_table.setValueAt(m_state[port], port, STATE_COLUMN);
	  }
	  else if (state == AEB_DIGITAL_VOICE)
	  {
	    m_rowEditable[port] = false;
	    m_state[port] = new String(DISABLED);
            m_fromPipe = true;
            m_table.setValueAt(m_state[port], port, STATE_COLUMN);
	  }
          // Rewriting both vote cells after any state change redraws their shading and
          // editability, which depend on the state text.
      	  m_fromPipe = true;
          m_table.setValueAt(m_disableVote[port], port, DISABLE_VOTE_COLUMN);
      	  m_fromPipe = true;
          m_table.setValueAt(m_forceVote[port], port, FORCE_VOTE_COLUMN);
  	}
  	// hdlc is a signed byte value. For negative values Integer.toHexString gives eight digits with
  	// leading "ffffff", so only the last two are kept; for example -128 gives "ffffff80" and is
  	// shown as "0x80".
  	if (hdlc >= 0)
 	{
  	  m_hdlc[port] = "0x" + Integer.toHexString(hdlc);
 	}
 	else
 	{
 	  m_hdlc[port] = "0x" + Integer.toHexString(hdlc).substring(6);
 	}
 	m_fromPipe = true;
 	m_table.setValueAt(m_hdlc[port], port, HDLC_COLUMN);
  	if (linkDelay >= 0)
  	{
      	  m_linkDelay[port] = Integer.toString(linkDelay);
      	  m_fromPipe = true;
          m_table.setValueAt(m_linkDelay[port], port, LINK_DELAY_COLUMN);
  	}
 	// A disable vote report is applied only when the port is not force voted and is neither
 	// Disabled nor Failed. A value of 1 clears the box and any other positive value sets it; 0
 	// means not reported.
 	if (disableVote > 0 && !m_forceVote[port] 
            && !m_state[port].equals(DISABLED) 
            && !m_state[port].equals("Failed"))
 	{
 	  if (disableVote == 1)
 	  {
 	    m_disableVote[port] = Boolean.FALSE;
 	  }
 	  else
 	  {
 	    m_disableVote[port] = Boolean.TRUE;
 	  }
      	  m_fromPipe = true;
          m_table.setValueAt(m_disableVote[port], port, DISABLE_VOTE_COLUMN);
  	}
  	// 1 means "Voted", 2 "Not Voted", 3 Disabled; 0 leaves the cell unchanged.
  	if (votedPort > 0)
  	{
 	  if (votedPort == 3)
 	  {
 	    m_votedPort[port] = new String(DISABLED);
 	  }
 	  else if (votedPort == 2)
 	  {
 	    m_votedPort[port] = new String("Not Voted");
 	  }
 	  else
 	  {
 	    m_votedPort[port] = new String("Voted");
 	  }
      	  m_fromPipe = true;
          m_table.setValueAt(m_votedPort[port], port, VOTED_PORT_COLUMN);
  	}
  	// A force vote value of 2 or more sets this port's box and clears it on every other port, so
  	// at most one port is shown as force voted. Each cleared port also gets its disable vote cell
  	// rewritten to redraw its shading.
  	if (forceVote > 0 && !m_disableVote[port] 
            && !m_state[port].equals(DISABLED) 
            && !m_state[port].equals("Failed"))
 	{
 	  if (forceVote == 1)
 	  {
 	    m_forceVote[port] = Boolean.FALSE;
 	  }
 	  else
 	  {
 	    // turnoff all other force port votes
  	    for (int j = 0; j < NUM_PORTS; j++)
  	    {
  	      if ((j != port) && (Boolean)m_table.getValueAt(j,FORCE_VOTE_COLUMN))
  	      {
  	        m_forceVoteInitiated = true;
  	        m_forceVote[j] = Boolean.FALSE;
      	        m_fromPipe = true;
                m_table.setValueAt(m_forceVote[j], j, FORCE_VOTE_COLUMN);
      	        m_fromPipe = true;
          	m_table.setValueAt(m_disableVote[j], j, DISABLE_VOTE_COLUMN);
                m_forceVoteInitiated = false;
  	      }
  	    }
 	    m_forceVote[port] = Boolean.TRUE;
 	  }
      	  m_fromPipe = true;
          m_table.setValueAt(m_forceVote[port], port, FORCE_VOTE_COLUMN);
  	}
      }
      // Reset once after all device writes so later user edits are forwarded again.
      m_fromPipe = false;

// ----------------------------------------------------------------
//                      UPDATE REAL TIME DATA               
// ----------------------------------------------------------------
      if (trunking_act_buf == 1)
      {
  	m_cmTrunkingActValue.setText("Wide Area Trunking");
      }
      else if (trunking_act_buf == 2)
      {
  	m_cmTrunkingActValue.setText("Site Trunking");
      }
      else if (trunking_act_buf == 3)
      {
  	m_cmTrunkingActValue.setText("Site FailSoft");
      }
      else if (trunking_act_buf == 4)
      {
  	m_cmTrunkingActValue.setText("CM Off");
      }
      else if (trunking_act_buf == 5)
      {
  	m_cmTrunkingActValue.setText("Active Master Roll Over");
      }
      else if (trunking_act_buf == 0)
      {
  	m_cmTrunkingActValue.setText("Standby Idle");
      }
      else if (trunking_act_buf == -1)
      {
  	m_cmTrunkingActValue.setText("N/A");
      }

      // Values not listed here leave the label text as it was.
      if (voice_ctrl_assgn_buf == 1)
      {
  	m_cmVoiceCtrlAssgnValue.setText("Control Channel");
      }
      else if (voice_ctrl_assgn_buf == 2)
      {
  	m_cmVoiceCtrlAssgnValue.setText("Voice Channel");
      }
      else if (voice_ctrl_assgn_buf == 3)
      {
  	m_cmVoiceCtrlAssgnValue.setText("PDCH");
      }
      else if (voice_ctrl_assgn_buf == 0)
      {
  	m_cmVoiceCtrlAssgnValue.setText("Idle");
      }
      else if (voice_ctrl_assgn_buf == -1)
      {
  	m_cmVoiceCtrlAssgnValue.setText("N/A");
      } 
    }
    Audit.audit(1010, "Exit CmStatusPanel:realTimeUpdate", "");
  }





  /**
   * This method is a debug utility for formatting the real time
   * status data for the log file.
   *
   * @param data The data to print.
   * @return String  The data to print.
   */
  public String
  printPortData(Object data)
  {
    String s = new String();

    RealTimeDataObject rtso = (RealTimeDataObject)data;
    try
    {
      // A NotFoundException ends formatting quietly and returns the items collected so far.
      for(int g = 0; g < rtso.getSize(); g++)
      {
	    s += "Name:" + rtso.getName(g) + 
	         " Type:" + rtso.getType(g) + " Value:" +
             rtso.getValue(g).toString() + "\n";
      }
    }
    catch(NotFoundException nfe)
    {
    }
    return s;
  }



  /**
   * This method returns an array of sixteen zero link delays.
   *
   * @return Object[] Array of returned values.
   */
  public Object[]
  getLinkDelayInformation()
  {
    // Always sixteen zeros, one per port, wrapped as the single element of the returned array.
    Integer[] l_linkDelay = {(new Integer(0)), (new Integer(0)), (new Integer(0)), 
             (new Integer(0)), (new Integer(0)), (new Integer(0)),
             (new Integer(0)), (new Integer(0)), (new Integer(0)),
             (new Integer(0)), (new Integer(0)), (new Integer(0)),
             (new Integer(0)), (new Integer(0)), (new Integer(0)),
             (new Integer(0))};
    return new Object[]{ l_linkDelay };
  }


  /**
   * This method returns the one-based port number of the last
   * Disable Vote change made in the table.
   *
   * @return Object[] Array of returned values.
   */
  public Object[]
  getDisableVoteInformation()
  {
    return new Object[]{m_disableVoteInfo[0]};
  }


  /**
   * This method returns the one-based port number of the last
   * Force Vote change made in the table.
   *
   * @return Object[] Array of returned values.
   */
  public Object[]
  getForceVoteInformation()
  {
    return new Object[]{m_forceVoteInfo[0]};
  }


  /**
   * This method determines whether the column that has been changed is 6
   * and its cell is now cleared.
   *
   * @return boolean     true if column is 6 and is not clicked. False otherwise.
   */
  public boolean
  isColumn6SelectedAndCleared()
  {
    boolean result = false;
    if (m_column == DISABLE_VOTE_COLUMN)
    {
      if (!((Boolean)m_table.getValueAt(m_row, DISABLE_VOTE_COLUMN)).booleanValue())
      {
        result = true;
      }
    }
    return result;
  }


  /**
   * This method determines whether the column that has been changed is 6
   * and its cell is now checked.
   *
   * @return boolean     true if column is 6 and is clicked. False otherwise.
   */
  public boolean
  isColumn6SelectedAndClicked()
  {
    boolean result = false;
    if (m_column == DISABLE_VOTE_COLUMN)
    {
      if (((Boolean)m_table.getValueAt(m_row, DISABLE_VOTE_COLUMN)).booleanValue())
      {
        result = true;
      }
    }
    return result;
  }


  /**
   * This method determines whether the column that has been changed is 8
   * and its cell is now cleared.
   *
   * @return boolean     true if column is 8 and is not clicked. False otherwise.
   */ 
  public boolean
  isColumn8SelectedAndCleared()
  {
    boolean result = false;
    if (m_column == FORCE_VOTE_COLUMN)
    {
      if (!((Boolean)m_table.getValueAt(m_row, FORCE_VOTE_COLUMN)).booleanValue())
      {
        result = true;
      }
    }
    return result;
  }


  /**
   * This method determines whether the column that has been changed is 8
   * and its cell is now checked.
   *
   * @return boolean     true if column is 8 and is clicked. False otherwise.
   */
  public boolean
  isColumn8SelectedAndClicked()
  {
    boolean result = false;
    if (m_column == FORCE_VOTE_COLUMN)
    {
      if (((Boolean)m_table.getValueAt(m_row, FORCE_VOTE_COLUMN)).booleanValue())
      {
        result = true;
      }
    }
    return result;
  }


  /**
   * This method returns the current state of the Local Control
   * checkbox.
   *
   * @return Object[] The local control state.
   */
  public Object[] 
  getLocalControl()
  {
    Audit.audit(1009, "Enter CmStatusPanel:getLocalControl", "");
    Object[] s = new Object[1];
    s[0] = new Boolean(m_localControlCkbox.isSelected());
    Audit.audit(1010, "Exit CmStatusPanel:getLocalControl", "Value:" + s[0].toString());
    return s;
  }


  /**
   * This method dispatches an error received for a command to the
   * handler named by the method name.
   *
   * @param err An int containing the error code.
   * @param method A string containing the name of the method for which
   * this error applies.
   */

  public void 
  handleError( int err, String method )
  {
    Audit.audit(1009, this.toString(), "Enter handle Error Method g_error" + err + "g_methodName" + method );
    if( method.equalsIgnoreCase( "handleStartSession" ) )
    {
      handleStartSession( err );
    }
    else if( method.equalsIgnoreCase( "handleStartRTS" ) )
    {	
      handleStartRTS( err );
    }
    else if( method.equalsIgnoreCase( "handleWindowClosing" ) )
    {
      handleWindowClosing( err );
    }
    else if( method.equalsIgnoreCase( "handleLocalControl" ) )
    {
      handleLocalControl( err );
    }
    else if( method.equalsIgnoreCase( "handleLinkDelays" ) )
    {
      handleLinkDelays( err );
    }
    else if( method.equalsIgnoreCase( "handleDisableVotePort" ) )
    {
      handleDisableVotePort( err, new Byte(((Integer) m_disableVoteInfo[0]).byteValue()) );
    }
    else if( method.equalsIgnoreCase( "handleForceVotePort" ) )
    {
      handleForceVotePort( err, new Byte(((Integer) m_forceVoteInfo[0]).byteValue()) );
    }

    Audit.audit(1010, this.toString(), "Exit handle Error Method " );
  }


  /**
   * This method unlocks and hides the window and removes this screen
   * from the screen manager.
   */
  public void 
  closeScreen()
  {
    Audit.audit(1009, FILE, "Enter TestMeasurement:closeScreen");

    // The window is set only by buildScreen, so the null check allows closing before the screen
    // was built.
    if(m_window != null)
    {
       m_window.unlockWindow();
       m_window.setVisible(false);
    }

    ScreenManager.removeScreen(this);

    Audit.audit(1010, FILE, "Exit TestMeasurement:closeScreen");
  }


  /**
   * This method does any processing required to display the screen.
   */
   public void
   startScreen()
   {
     Audit.audit(1009, FILE, "Enter startScreen()");

     initialize();

     Audit.audit(1010, FILE, "Exit startScreen()");
  }

  /**
   * This method performs a processing required when a close operation is
   * initiated.
   *
   * @param cleanup If true, the internal frame is closed. If false, the
   * window is unlocked and hidden.
   */
   public void
   closeScreen(boolean cleanup)
   {
     Audit.audit(1009, FILE, "Enter closeScreen(): g_cleanup = " + cleanup);

     // true closes the internal frame, ignoring a veto; false only unlocks and hides it.
     if(cleanup)
     {
       try
       {
         // Close the internal frame
         m_window.setClosed(true);
       }
       catch(PropertyVetoException e)
       {
        // ignored
       }
     }
     else
     {
        m_window.unlockWindow();
        m_window.setVisible(false);
     }

     Audit.audit(1010, FILE, "Exit closeScreen()");

  }


  /* ------------------------------------------------------ */
  /*  INNER CLASSES                                         */
  /* ------------------------------------------------------ */

  class
  StatusPanelTableModel extends DefaultTableModel
  {

    public int
    getColumnCount()
    {
      return m_columnNames.length;
    }


    public String 
    getColumnName(int col)
    {
      return m_columnNames[col];
    }


    public Object 
    getValueAt(int row, int col) 
    { 
      return m_data[row][col]; 
    }


    /**
     * The class of the row 0 value decides the editor and renderer per column, so the Boolean
     * entries of row 0 make the vote columns checkboxes.
     */
    public Class
    getColumnClass(int c) 
    {
      return getValueAt(0, c).getClass();
    }


    /**
     * Only the two vote columns can ever be edited. They are locked when local control is off,
     * when the port is Disabled or Failed, when the other vote box of the same row is set, or, for
     * force vote, when another port is already force voted.
     */
    public boolean
    isCellEditable(int row, int col) 
    { 
      // Cannot edit cell if disable vote or force vote is selected.
      // Port is disabled or failed
      if ((col == DISABLE_VOTE_COLUMN || col == FORCE_VOTE_COLUMN) && 
          !m_localControlCkbox.isSelected())
      {
        return false;
      }
      else if ((col == DISABLE_VOTE_COLUMN || col == FORCE_VOTE_COLUMN) && 
          (m_state[row].equals(DISABLED) || m_state[row].equals("Failed")))
      { 
        return false;
      }
      else if (col == DISABLE_VOTE_COLUMN && (Boolean)m_table.getValueAt(row, FORCE_VOTE_COLUMN))
      {
        return false;
      }
      else if (col == FORCE_VOTE_COLUMN && (Boolean)m_table.getValueAt(row, DISABLE_VOTE_COLUMN))
      {
        return false;
      }
      else if (col == FORCE_VOTE_COLUMN && otherPortsForceVoted(row))
      {
        return false;
      }
      else if ((col == DISABLE_VOTE_COLUMN || col == FORCE_VOTE_COLUMN))
      {
        return true;
      }
      else
      { 
        return false;
      }
    }

    /**
     * Reads the table cells, not m_forceVote, so it reflects what is currently displayed.
     */
    public boolean
    otherPortsForceVoted(int row)
    {
      boolean result = false;
      for (int i = 0; i < NUM_PORTS; i++)
      {
        if (i != row && (Boolean)m_table.getValueAt(i,FORCE_VOTE_COLUMN))
        {
          result = true;
        }
      }
      return result;
    }

    public void 
    setRowEditable(int row, boolean editable)
    {
      m_rowEditable[row] = editable;
    }


    /**
     * Only m_data is changed; the per-column arrays such as m_disableVote must be updated by the
     * caller when they should match.
     */
    public void 
    setValueAt(Object aValue, int row, int column) 
    {
      m_data[row][column] = aValue;

      // A State cell reading Disabled or Failed marks the row not editable; any other text marks
      // it editable.
      if (column == STATE_COLUMN)
      {
        if (m_data[row][column].toString().equals(DISABLED) ||
            m_data[row][column].toString().equals("Failed"))
        {
          setRowEditable(row, false);
        }
        else
        {
	  setRowEditable(row, true);
        }
      }

      fireTableCellUpdated(row, column);
    }

   private void printDebugData() 
    {
      int numRows = getRowCount();
      int numCols = getColumnCount();

      for (int i=0; i < numRows; i++) 
      {
        System.out.print("    row " + i + ":");
        for (int j=0; j < numCols; j++) 
        {
          System.out.print("  " + m_data[i][j]);
        }
      }
    }
  }


  class
  CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer
  {

    public
    CheckBoxCellRenderer()
    {
      super();
      setHorizontalAlignment(JLabel.CENTER);
    }


    public Component 
    getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, 
        int row, int column) 
    {
      if (column == DISABLE_VOTE_COLUMN)
      {
        setToolTipText("Removes the port from the list of ports which are included in the voting process.");
      }

      if (column == FORCE_VOTE_COLUMN)
      {
        setToolTipText("Manually force vote the port.");
      }

      // With local control off, the vote cells are drawn gray, and the row is also marked not
      // editable as a side effect of drawing.
      if (!m_localControlCkbox.isSelected() &&
        (column == DISABLE_VOTE_COLUMN || column == FORCE_VOTE_COLUMN))
      {
	setForeground(table.getForeground());
	setBackground(Color.gray);
	m_rowEditable[row] = false;
      }
      else if (column == DISABLE_VOTE_COLUMN && (Boolean)table.getValueAt(row, FORCE_VOTE_COLUMN))
      {
	setForeground(table.getForeground());
        setBackground(Color.lightGray);
      }
      else if (column == FORCE_VOTE_COLUMN && (Boolean)table.getValueAt(row, DISABLE_VOTE_COLUMN))
      {
        setForeground(table.getForeground());
        setBackground(Color.lightGray);
      }
      else if ((column == DISABLE_VOTE_COLUMN || column == FORCE_VOTE_COLUMN) &&
        (m_state[row].equals(DISABLED) || m_state[row].equals("Failed")))
      {
        setForeground(table.getForeground());
        setBackground(Color.lightGray);
      }
      else if (isSelected)
      {
	setForeground(table.getSelectionForeground());
	setBackground(table.getSelectionBackground());
      } 
      else 
      {
	setForeground(table.getForeground());
	setBackground(table.getBackground());
      }

      // A null value draws as unchecked.
      setSelected((value != null && ((Boolean)value).booleanValue()));

      return this;
    }
  }
}

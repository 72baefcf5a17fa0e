package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.service.Convert;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.util.CssConstants;
import css.core.util.GridBagAdder;
import css.core.util.popup.ConfirmationPopup;
import css.core.util.popup.ErrorPopup;
import css.device.cm.tables.CmTranslationInfoRules;
import css.device.common.service.ScreenManager;
import css.device.common.service.Serviceable;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyVetoException;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import pnm.config.configwindow.XField;
import pnm.ui.PnmDialog;
import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/**
 * Fan and V.52 test screen for the CM device. The fan buttons act as a pair, and the V.52 and
 * comparator buttons lock each other out.
 */
public class CmFanTest extends JPanel
implements  CmTranslationInfoRules, DeviceConstants, DeviceErrorCodes, CssConstants, Serviceable
{
  public static final String FILE="CmFanTest";
  /** Instruction line 1. */
  private final String INSTRUCTION_LINE_1 = "1. Turn the Fan On.";
  /** Instruction line 2. */
  private final String INSTRUCTION_LINE_2 =
    "2. Verify the Fan is operating properly.";
  /** Instruction line 3. */
  private final String INSTRUCTION_LINE_3 = "3. Set the Fan back to Auto mode.";
  /** V.52 status label. */
  private final String V52_STATUS_LABEL = "V.52 Test : ";
  /** V52 TestPattern active state. */
  private final String V52_ACTIVE = "ACTIVE";
  /** V52 TestPattern inactive state. */
  private final String V52_INACTIVE = "INACTIVE";
  /** Fan on button label. */
  private final String FAN_ON_LABEL = "Fan On";
  /** Fan auto button label. */
  private final String FAN_AUTO_LABEL = "Fan Auto";
  /** Start V.52 TestPattern button label. */
  private final String START_V52_LABEL = "Start V.52 Test Pattern";
  /** Stop V.52 TestPattern button label. */
  private final String STOP_V52_LABEL = "Stop V.52 Test Pattern";
  /** Comparator Enable button label. */
  private final String CM_ENABLE_LABEL = "Comparator Enable";
  /** Comparator disable button label. */
  private final String CM_DISABLE_LABEL = "Comparator Disable";

  /** Reference to the parent window. */
  public UIInternalFrame m_window;
  /** m_fanOnBtn Pressed flag. */
  public boolean m_fanOnPressed = false;
  /** m_fanAutoBtn Pressed flag. */
  public boolean m_fanAutoPressed = false;
  /** Fan on button. */
  public JToggleButton m_fanOnBtn;
  /** Fan auto button. */
  public JToggleButton m_fanAutoBtn;
  /** Start V.52 button. */
  public JButton m_v52TestPatternBtn;
  /** Comparator Enablebutton. */
  public JButton m_comparatorEnableBtn;
  /** V.52 TestPattern label. */
  private JLabel m_v52TestPatternLbl;
  /** Stores the original Channel Number **/

  String channelNumber = null; 
  
  // DFB capability of the channel, used to validate DFB capable channels
  String dfbValue = null;
  

  /** ConfirmationPopup used to confirm with the user..upon  pressing Continue Button. */
  private ConfirmationPopup m_confirmPopup = new ConfirmationPopup();
  

  
  /** Common Error Popup. */
  ErrorPopup m_errorPopup;
  
  
  /**
   *   Constructor.
   */
  public CmFanTest(){

    Audit.audit(1009, FILE, "Enter CmFanTest construtor");

    m_errorPopup=new ErrorPopup();

    Audit.audit(1010, FILE, "Exit CmFanTest construtor");
  }
  /**
   *  Builds the screen.
   *  @param UIInternalFrame - is the screen frame.
   *  @param StatusBarListener - is the status bar listener.
   */
  public void buildScreen(Object g_window, StatusBarListener g_statusBarListener){

    Audit.audit(1009,FILE,"Enter buildScreen() - arguments: g_window = " + g_window + ", g_statusBarListener = " + g_statusBarListener);

    m_window = (UIInternalFrame)g_window;

    setLayout(new GridBagLayout());

    // 1
    JLabel instructionLbl1 =new JLabel();
    instructionLbl1.setText(INSTRUCTION_LINE_1);
    GridBagAdder.add(this, instructionLbl1, 1, 1, 0.0, 0.0, 1, 7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
    // 2
    JLabel instructionLbl2 =new JLabel();
    instructionLbl2.setText(INSTRUCTION_LINE_2);
    GridBagAdder.add(this, instructionLbl2, 1, 2, 0.0, 0.0, 1, 7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
    // 3
    JLabel instructionLbl3 =new JLabel();
    instructionLbl3.setText(INSTRUCTION_LINE_3);
    GridBagAdder.add(this, instructionLbl3, 1, 3, 0.0, 0.0, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
    // 4
    JLabel v52StatusStrLbl =new JLabel();
    v52StatusStrLbl.setText(V52_STATUS_LABEL);
    GridBagAdder.add(this, v52StatusStrLbl, 1, 4, 0.0, 0.0, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
    // 4
    m_v52TestPatternLbl = new JLabel(V52_INACTIVE);
    GridBagAdder.add(this, m_v52TestPatternLbl, 4, 4, 0.0, 0.0, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
    // 5
    m_fanOnBtn = new JToggleButton(FAN_ON_LABEL, false);
    GridBagAdder.add(this, m_fanOnBtn, 2, 5, 0.0, 0.0, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
    // 5
    m_fanAutoBtn = new JToggleButton(FAN_AUTO_LABEL, true);
    GridBagAdder.add(this, m_fanAutoBtn, 4, 5, 0.0, 0.0, 2, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
    // 7
    m_v52TestPatternBtn = new JButton(START_V52_LABEL);
    GridBagAdder.add(this, m_v52TestPatternBtn, 2, 7, 0.0, 0.0, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
    // 7
    m_comparatorEnableBtn = new JButton(CM_DISABLE_LABEL);
    GridBagAdder.add(this, m_comparatorEnableBtn, 5, 7, 0.0, 0.0, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 10, 3, 1, 3, 0);
   
    m_fanOnBtn.setNextFocusableComponent(m_fanAutoBtn);
    m_fanAutoBtn.setNextFocusableComponent(m_v52TestPatternBtn);
    m_v52TestPatternBtn.setNextFocusableComponent(m_comparatorEnableBtn);
    m_comparatorEnableBtn.setNextFocusableComponent(m_fanOnBtn);
    m_fanOnBtn.setToolTipText("Turn the fan on.");
    m_fanAutoBtn.setToolTipText("Turn the fan on/off automatically.");
    m_v52TestPatternBtn.setToolTipText("Starts or stops the V.52 Test Pattern.");
    m_comparatorEnableBtn.setToolTipText("Enables or disables the Comparator.");
    v52StatusStrLbl.setToolTipText("Status of the V.52 Test in the Comparator.");
    // Register stuff with status bar
    g_statusBarListener.registerComponent(m_fanOnBtn, "Click this button to turn the fan on.");
    g_statusBarListener.registerComponent(m_fanAutoBtn,
                                          "Click this button to turn the fan on and off automatically.");
    g_statusBarListener.registerComponent(m_v52TestPatternBtn,
                                          "Click this button to start or stop the V.52 Test Pattern.");
    g_statusBarListener.registerComponent(m_comparatorEnableBtn, "Click this button to enable or disable the Comparator.");


    Audit.audit(1010,FILE,"Exit buildScreen()");
  }
  /**
   *    Initializes the screen.
   */
  public void initialize(){
    Audit.audit(1009,FILE,"Enter initialize()");

    m_fanAutoBtn.setSelected(true);
    m_fanOnBtn.setSelected(false);
    m_v52TestPatternLbl.setText(V52_INACTIVE);
    m_v52TestPatternBtn.setText(START_V52_LABEL);
    m_comparatorEnableBtn.setText(CM_DISABLE_LABEL);

    Audit.audit(1010,FILE,"Exit initialize()");

  }

  /**
   *  Begins the measurement session.
   *  @return Object[] - is the measurement session information.
   */
  public Object[] startSession(){
    Audit.audit(1009,FILE,"Enter startSession()");

    // Both bytes are 0, and the setup rows come from cmMeasurementRules.
    Byte protocolConnectionType = new Byte((byte) 0);
    Byte transmitType = new Byte((byte) 0);
    Object[][] translationInfo = cmMeasurementRules;
    Object[] result = {protocolConnectionType, transmitType, translationInfo};
    
    Audit.audit(1010,FILE,"Exit startSession()");

    return (result);
    }

    /**
     *  Handles the startSession call.
     *  @param int - is the answer from CM.
     */
    public void handleStartSession(int g_error){
      Audit.audit(1009,FILE,"Enter handleStartSession() - arguments: g_error = " + g_error);

      // A failed session start shows the error and closes the screen at once.
      if (g_error != 0){
        PnmDialog.error(m_window,"unable_to_start_session");
        Audit.audit(1002,FILE, "Error starting the Measurement Session in CM.");
        closeScreen();
      }

      Audit.audit(1010,FILE,"Exit handleStartSession()");

    }
    /**
     *  handleFanOnButton The method handleFanOnButton is called with the appropriate parameter
     *  when a response to a set command is received.
     *
     */
    public void handleFanOnButton(int g_error){

      Audit.audit(1009,FILE,"Enter handleFanOnButton() - arguments: g_error = " + g_error);

      if (g_error != 0){
        m_errorPopup.display(-393317);       
        Audit.audit(1002,FILE,"Error turning the CM Fan State to On.");
        m_fanOnPressed = false;
      }else{
        updateButtonDisplay();
      }
      // The buttons are enabled again on both the error and the success path, undoing what isFanOn
      // disabled.
      m_fanOnBtn.setEnabled(true);
      m_fanAutoBtn.setEnabled(true);
      m_fanOnBtn.grabFocus();
      m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      Audit.audit(1010,FILE,"Exit handleFanOnButton()");

    }
    /**
     *  handleFanAutoButton The method handleFanAutoButton is called with the appropriate
     *  parameter when a response to a set command is received.
     */
    public void handleFanAutoButton(int g_error){
      Audit.audit(1009,FILE,"Enter handleFanAutoButton() - arguments: g_error = " + g_error);

      if (g_error != 0){
        m_errorPopup.display(-393318);       
        Audit.audit(1002,FILE,"Error turning the CM Fan State to Auto.");
        m_fanAutoPressed = false;
      }else{
        updateButtonDisplay();
      }
      // The buttons are enabled again on both paths, undoing what isFanAuto disabled.
      m_fanOnBtn.setEnabled(true);
      m_fanAutoBtn.setEnabled(true);
      m_fanAutoBtn.grabFocus();
      m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      Audit.audit(1010,FILE,"Exit handleFanAutoButton()");

    }
    /**
     *  isFanOn is called when a fan on state set command is
     *  to be sent.
     *  @return boolean - TRUE if the M_FanOn state.
     */
    public boolean isFanOn(){
      Audit.audit(1009,FILE,"Enter isFanOn()");

      // The buttons are disabled until handleFanOnButton runs, and m_fanOnPressed tells
      // updateButtonDisplay which button was pressed.
      m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      m_fanOnBtn.setEnabled(false);
      m_fanAutoBtn.setEnabled(false);
      m_fanOnPressed = true;
      Audit.audit(1010,FILE,"Exit isFanOn() - arguments: m_fanOnBtn.isSelected() = " + m_fanOnBtn.isSelected());

      return(m_fanOnBtn.isSelected());
    }
    /**
     *  isFanAuto is called when a fan auto mode set command is
     *  to be sent.
     *  @return boolean - TRUE if the M_FanAuto mode.
     */
    public boolean isFanAuto(){
      Audit.audit(1009,FILE,"Enter isFanAuto()");

      // Sets m_fanAutoPressed for updateButtonDisplay. The buttons stay disabled until
      // handleFanAutoButton runs.
      m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      m_fanAutoPressed = true;
      m_fanOnBtn.setEnabled(false);
      m_fanAutoBtn.setEnabled(false);
      Audit.audit(1010,FILE,"Exit isFanAuto() - arguments: m_fanAutoBtn.isSelected() = " + m_fanAutoBtn.isSelected());

      return(m_fanAutoBtn.isSelected());
    }
  /**
   *   updateButtonDisplay updates the buttons display (i.e. Pressed buttons
   *   will appear pressed and non pressed button will appear unpressed).
   *
   */
  public void updateButtonDisplay(){
    Audit.audit(1009,FILE,"Enter updateButtonDisplay()");
    
    // Only the pressed button's flag is read and then cleared. The other button is set opposite to
    // it, so one of the two is always selected. If both flags are set, fan on wins and the auto
    // flag stays set.
    if (m_fanOnPressed){
      m_fanOnPressed = false;
      if (m_fanOnBtn.isSelected())
        m_fanAutoBtn.setSelected(false);
      else
        m_fanAutoBtn.setSelected(true);
    }
    else if ( m_fanAutoPressed) {
      m_fanAutoPressed = false;
      if ( m_fanAutoBtn.isSelected())
        m_fanOnBtn.setSelected(false);
      else
        m_fanOnBtn.setSelected(true);
    }
    Audit.audit(1010,FILE,"Exit updateButtonDisplay()");

  }
  /**
   *  updateStartTestPattern updates the display after a response to the startTestPattern
   *  command is received.
   *  @param int - success or error code.
   */
  public void updateStartTestPattern(int g_error, Integer state){
    Audit.audit(1009,FILE,"Enter updateStartTestPattern() - arguments: g_error = " + g_error);

    // A reply of 0 with no error counts as success. State is unboxed only when g_error is 0.
    if (g_error == 0 && state.intValue() == 0){
      m_v52TestPatternBtn.setText(STOP_V52_LABEL);
      m_comparatorEnableBtn.setEnabled(false);
    }else{
      Audit.audit(1002,FILE,"Error starting the V.52 Test in the CM.");
      // On failure the comparator button is enabled again, but the start label is kept.
      m_comparatorEnableBtn.setEnabled(true);
      m_errorPopup.display(-393321);      
    }
    
    m_v52TestPatternBtn.setEnabled(true);
    m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    m_v52TestPatternBtn.grabFocus();
    Audit.audit(1010,FILE,"Exit updateStartTestPattern()");

  }
    /**
     *  updateStopTestPattern updates the display after a response to the stopTestPattern
     *  command is received.
     *  param int - success or error code.
     */
    public void updateStopTestPattern(int g_error , Integer state){
      
      Audit.audit(1009,FILE,"Enter updateStopTestPattern() - arguments: g_error = " + g_error);
      // The label written here differs in case from START_V52_LABEL. The ignore case check in
      // isStartTestPattern still matches it.
      if (g_error == 0 && state.intValue() == 0){
        m_v52TestPatternBtn.setText("Start V.52 test Pattern");
        m_comparatorEnableBtn.setEnabled(true);
      }else{
        Audit.audit(1002,FILE,"Error stopping the V.52 Test in the CM.");
        // On failure the comparator stays disabled, because the test pattern is still taken to be
        // running.
        m_comparatorEnableBtn.setEnabled(false);
        m_errorPopup.display(-393322);       
      }
      m_v52TestPatternBtn.setEnabled(true);
      m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      m_v52TestPatternBtn.grabFocus();
      
      Audit.audit(1010,FILE,"Exit updateStopTestPattern()");

    }
  /**
   *  handleWindowClosing handles the situation where an unexpected command is
   *  received or if the window has been closed.
   *  @param int - provides success of expected or unexpected commands.
   */
  public void handleWindowClosing(int g_error){

    Audit.audit(1009,FILE,"Enter handleWindowClosing - arguments: g_error = " + g_error);

    // The screen closes even when stopping the session failed, and the error is only logged.
    if (g_error != 0){
      Audit.audit(1002,FILE,"Error stopping the CM Measurement Session.");
    }
    closeScreen();

    Audit.audit(1010,FILE,"Exit handleWindowClosing()");

  }

  /**
   *  Callback for real-time data. When a RealTime object error occurs,
   *  the error is displayed and the display window closed; otherwise the
   *  V.52 and comparator states are shown.
   *
   */
  public void realTimeUpdate(Object g_portData) {

    Audit.audit(1009,FILE,"Enter realTimeUpdate() - arguments: g_portData = " + g_portData);

    String fieldName=new String("");
    RealTimeDataObject realTimeObject=(RealTimeDataObject)g_portData;
    int error=realTimeObject.getError();

    // A device reset closes the screen without a popup. Any other nonzero error shows a popup and
    // then closes.
    if (error==-262184) {
      Audit.audit(1004, FILE, "realTimeUpdate(): Closing window because device was reset.");
      closeScreen();
    }
    else if (error!=0) {

      m_errorPopup.display(-393271);
      closeScreen();
    }
    else {

      // Each field value is a byte array turned into an Integer, and 1 means active or enabled.
      // Names that are not recognized are skipped, and a missing name is logged while the loop
      // goes on.
      for (int i=0;i<realTimeObject.getSize();i++) {

        try {
          fieldName=realTimeObject.getName(i);

          if (fieldName.equals("V52TestPatternResponse")) {

            if (Convert.toInteger((byte[])realTimeObject.getValue(i)).intValue()==1){
              m_v52TestPatternLbl.setText(V52_ACTIVE);
              m_v52TestPatternBtn.setText(STOP_V52_LABEL);
              // While the V.52 test is active, the comparator button stays locked.
              m_comparatorEnableBtn.setEnabled(false);
            }else{
              m_v52TestPatternLbl.setText(V52_INACTIVE);
              m_v52TestPatternBtn.setText(START_V52_LABEL);
              m_comparatorEnableBtn.setEnabled(true); 
            }

          }else if (fieldName.equals("ComparatorStateResponse")) {
           
            // The comparator button text shows the action it will take, so a state of 1 gives
            // Comparator Enable. The V.52 button is usable only in that state.
            if (Convert.toInteger((byte[])realTimeObject.getValue(i)).intValue()==1){
               m_comparatorEnableBtn.setText(CM_ENABLE_LABEL);
               m_v52TestPatternBtn.setEnabled(true);
            }else{
              m_comparatorEnableBtn.setText(CM_DISABLE_LABEL);
              m_v52TestPatternBtn.setEnabled(false);
            }
          }

        }
        catch (NotFoundException e) {
          Audit.audit(1001, FILE, "Name not found.");
        }
      }
    }

    Audit.audit(1010,FILE,"Exit realTimeUpdate()");

  }

  /**
   *  This method handles error messages received from commands to CM. The methods
   *  called to handle a notify type error can be added here.
   *  @param int - is the error
   *  @param String - the method that requested this method to be invoked.
   */
  public void handleError(int g_error,String g_methodName){

    Audit.audit(1009,FILE,"Enter handleError() - arguments: g_error = " + g_error + "g_methodName: " + g_methodName);

    // Only session start and window closing errors are handled. Any other method name is just
    // logged.
    if (g_methodName.equalsIgnoreCase("handleStartSession")){
      handleStartSession(g_error);
    }
    else if (g_methodName.equalsIgnoreCase("handleWindowClosing")){
      handleWindowClosing(g_error);
    }

    Audit.audit(1010,FILE,"Exit handleError()");

  }

  /**
   * isStartTestPattern is called when Start Button is pressed.
   * DFB capable channels need a confirmation from the user first.
   *
   */
   public boolean isStartTestPattern(){
     Audit.audit(1009,FILE,"Enter isStartTestPattern()");
    
     boolean result = false ; 
     // A DFB check or confirmation happens only while the button shows the start label. Otherwise
     // result stays false and nothing is sent.
     if (m_v52TestPatternBtn.getText().equalsIgnoreCase(START_V52_LABEL)){
       // Check the DFB capability of the channel
       getChannelNumber();
       if("1".equals(dfbValue)) {
         m_confirmPopup.display("This Channel is DFB Capable! This Might Add Interference ");
         result =  m_confirmPopup.getStatus();
       } else {      
         result = true ;
       }
       
        
     } 
     
     // The buttons are disabled and the wait cursor set only when the command will be sent. A
     // declined confirmation leaves them enabled.
     if (result){
      m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      m_v52TestPatternBtn.setEnabled(false);
      m_comparatorEnableBtn.setEnabled(false);
    } 
     
      Audit.audit(1010,FILE,"Exit isStartTestPattern() - arguments: result = " + result);
  
      return result;
       
     
   }
  /**
   * isComparatorEnable is called when the Comparator Enable button is pressed.
   */
  public boolean isComparatorEnable(){
    Audit.audit(1009,FILE,"Enter isComparatorEnable()");
      
    boolean result = false ; 
    // True means the comparator should be enabled, and that depends only on the current button
    // text.
    if (m_comparatorEnableBtn.getText().equalsIgnoreCase(CM_ENABLE_LABEL)){
      result = true ;  
    } 
    // Both buttons are disabled whatever the result, until the matching update method runs.
    m_v52TestPatternBtn.setEnabled(false);
    
    m_comparatorEnableBtn.setEnabled(false);
    Audit.audit(1010,FILE,"Exit isComparatorEnable() - arguments: result = " + result);
    
    return result;
    
  }
  
  
  
  /**
   * updateComparatorEnable updates the display after a isComparatorEnable()
   * command is received.
   * param int - success or error code.
   */
  public void updateComparatorEnable(int g_error , Integer state){
    Audit.audit(1009,FILE,"Enter updateComparatorEnable() - arguments: g_error = " + g_error);
    m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    // After a successful enable the label changes to Comparator Disable, and V.52 is blocked while
    // the comparator is enabled.
    if (g_error == 0 && state.intValue() == 0){
      m_comparatorEnableBtn.setText(CM_DISABLE_LABEL);
      m_v52TestPatternBtn.setEnabled(false);
    }else{
      Audit.audit(1002,FILE,"Error enabling the CM State.");
      m_v52TestPatternBtn.setEnabled(true);
      m_errorPopup.display(-393323);      
    }
    m_comparatorEnableBtn.setEnabled(true);
    m_comparatorEnableBtn.grabFocus();
    Audit.audit(1010,FILE,"Exit updateComparatorEnable()");
    
  }
  
  
  /**
   * updateComparatorDisable updates the display after a isComparatorEnable()
   * command is received.
   * param int - success or error code.
   */
  public void updateComparatorDisable(int g_error , Integer g_state){
    
    Audit.audit(1009,FILE,"Enter updateComparatorDisable() - arguments: g_error =" + g_error + ", g_state = "+ g_state);
        
    m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    
    // After a successful disable the label changes to Comparator Enable and V.52 becomes usable
    // again.
    if (g_error == 0 && g_state.intValue() == 0){
      m_comparatorEnableBtn.setText(CM_ENABLE_LABEL);
      m_v52TestPatternBtn.setEnabled(true);
    }else{
      Audit.audit(1002,FILE,"Error disabling the CM State.");
      m_v52TestPatternBtn.setEnabled(false);
      m_errorPopup.display(-393324);
    }
    
    m_comparatorEnableBtn.setEnabled(true);
    m_comparatorEnableBtn.grabFocus();
    Audit.audit(1010 , toString() , "Exit updateComparatorDisable()");
    
  }
  
  /**
   * updateComparatorButtonstate updates the display after the Screen Comes up
   * command is received.
   * param int - success or error code.
   * param Integer = The state of the comaparator.
   */
  public void updateComparatorButtonState(int g_error , Integer g_state){
    Audit.audit(1009,FILE,"Enter updateComparatorButtonState() - arguments: g_error =" + g_error + ", g_state = "+ g_state);
    
    // A state of 0 gives the disable label, and any other value gives the enable label, which
    // matches the mapping in realTimeUpdate. On error the buttons are left as they are.
    if (g_error == 0 ){
      if (g_state.intValue() == 0){
        m_comparatorEnableBtn.setText(CM_DISABLE_LABEL);
        m_v52TestPatternBtn.setEnabled(false) ;
      }else{
        m_comparatorEnableBtn.setText(CM_ENABLE_LABEL);
        m_v52TestPatternBtn.setEnabled(true) ;        
      }
    }else{
      Audit.audit(1002,FILE,"Error getting the CM State.");
      m_errorPopup.display(-393325);
    }
    m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    Audit.audit(1010,FILE,"Exit updateComparatorButtonState()");
  }
  /**
   * Reads the comparator channel number and its DFB capability from the fields.
   */
  private void getChannelNumber(){
    
      Audit.audit(1009 , FILE , " Enter getChannelNumber()");
      
      Enumeration listXfields1=null;
      Object xfield = null;
      
      listXfields1=XField.getInstances();

      // An empty field list shows an error and leaves channelNumber and dfbValue with their
      // earlier values. When names repeat, the last match wins.
      if (listXfields1.hasMoreElements()){             
        while(listXfields1.hasMoreElements()){
          xfield=listXfields1.nextElement();
          if (((XField)xfield).get_field_name().equalsIgnoreCase("channel_comparator_channel_number")){
            channelNumber=((XField)xfield).get_current_value();           
          }else if (((XField)xfield).get_field_name().equalsIgnoreCase("channel_dfb_capable")){
            dfbValue =((XField)xfield).get_current_value();
          }
          

        }

      }else{
        m_errorPopup.display(-393326);
      }     
      
      Audit.audit(1010 , FILE , "Exit getChannelNumber()");
    

}
  /**
  * isStopTestPattern is called when the Stop Button is pressed.
  * @return boolean
  */
 public boolean isStopTestPattern(){
   Audit.audit(1009,FILE,"Enter isStopTestPattern()");
   
   boolean result = false;
   // Returns true only while the button shows the stop label, which comes from a successful start
   // or from real-time data.
   if (m_v52TestPatternBtn.getText().equalsIgnoreCase(STOP_V52_LABEL)){
     result = true ;
     
   } 
   if (result){
    m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    m_v52TestPatternBtn.setEnabled(false);
    m_comparatorEnableBtn.setEnabled(false);
  } 
   Audit.audit(1010,FILE,"Exit isStopTestPattern() - arguments: result = " + result);

   return result;
 }
  /**
   * closeScreen Window Close method.
   */
  public void closeScreen(){
    Audit.audit(1009,FILE,"Enter closeScreen()");

    // The window is unlocked and hidden when present, and the screen is removed from ScreenManager
    // even when m_window is null.
    if (m_window != null){
      m_window.unlockWindow();
      m_window.setVisible(false);
    }
    ScreenManager.removeScreen(this);

    Audit.audit(1010,FILE,"Exit closeScreen()");
  }
  /**
   *  The startScreen method is called after the screen has been
   *  added to the main screen and is visible.
   */
  @Override
  public void startScreen() {

    Audit.audit(1009,FILE,"Enter startScreen()");

    initialize();
    Audit.audit(1010,FILE,"Exit startScreen()");

  }
  /**
   *  The closeScreen with boolean method closes the window on cleanup,
   *  otherwise unlocks and hides it.
   */
  @Override
  public void closeScreen(boolean g_cleanup) {

    Audit.audit(1009,FILE,"Enter closeScreen() - arguments: g_cleanup = " + g_cleanup);

    // With cleanup the frame is closed, and a veto is ignored so the frame stays open. Without
    // cleanup it is only unlocked and hidden.
    if (g_cleanup) {
      try {
        m_window.setClosed( true );
      }
      catch ( PropertyVetoException ex) {
      }
    }
    else {
      m_window.unlockWindow();
      m_window.setVisible(false);
    }

    Audit.audit(1010,FILE,"Exit closeScreen()");

  }

}

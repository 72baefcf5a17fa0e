package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssConstants;
import css.core.util.Logger;
import css.core.util.popup.ErrorPopup;
import css.device.common.util.DeviceErrorCodes;
import css.device.common.util.LogFileClosable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import pnm.ui.UIInternalFrame;
import pnm.util.Audit;
import pnm.util.path.PathConstants;

//////////////////////////////////////
//////////////////////////////////////

//////////////////////////////////////////////////////////////////////////////
public class HistoryTab extends javax.swing.JPanel implements
		ActionListener,
        CssConstants,  
        DeviceErrorCodes, LogFileClosable
{
	/** Generated serial version id */
	private static final long serialVersionUID = 1534834228881892480L;

	// =============================================================================
	//  Constants
	// =============================================================================
	// Class name
	private static final String FILE = "HistoryTab";

	// Start Log button
	private final String START_LOG = "Start Log";

	// Stop Log button
	private final String STOP_LOG = "Stop Log";

	// Clear Log button
	private final String CLEAR_LOG = "Clear Log";
	

	// =============================================================================
	//  Global Variables
	// =============================================================================
	public  JTable  m_table;
	/**
	 * This model is replaced on every clear, so a reference held elsewhere goes stale after Clear
	 * Log.
	 */
	private DefaultTableModel m_model;

	// Start/Stop Log button
	private JButton m_startStopLogBtn;

	// Clear Log button
	private JButton m_clearLogBtn;

	// Reference to the parent window
	private UIInternalFrame m_window;

	// Modal message popup
	private ErrorPopup m_errPopup = new ErrorPopup();
	
	// Log file to write data entries to 
	private Logger m_log;

 	// Date Formatter for the raw device time
    private SimpleDateFormat m_oDeviceDateFormatter = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");

    // Date formatter for the host date
    private SimpleDateFormat m_oHostDateFormatter   = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
    
    //Allows access to the main panel to start the updating of the file.
    CmFaultDisplayScreen m_mainPanel;

//////////////////////////////////////
//////////////////////////////////////

	/**
	 * History Tab Constructor
	 */
	public HistoryTab(CmFaultDisplayScreen mainPanel)
	{
		m_mainPanel = mainPanel;
		// Only the device formatter is pinned to GMT, so device timestamps show in GMT while host
		// timestamps use the JVM default zone.
		m_oDeviceDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		setLayout(new GridBagLayout());
	}
	
//////////////////////////////////////
//////////////////////////////////////

	public void buildScreen(UIInternalFrame g_window, StatusBarListener g_statusBarListener)
	{
		Audit.audit(1009, FILE, "Enter buildScreen() " +
				"arguments:" + 
				"g_window = " + g_window + " g_statusBarListener = " + g_statusBarListener);
		
		// This window is stored for popupError and used as the parent of the file dialog, so
		// buildScreen must run before either is used.
		m_window = g_window;

		// Initialize settings table
		Object rowData[][] = { 
									{ "", "", "", "" },
								};

		String columnNames[] = {
									 "Date/Time",
				    						"Object Name", 
				    						"State", 
				    						"Cause",
				    	};

		// Create the table
		m_model = new DefaultTableModel( rowData, columnNames ); 
		m_table = new JTable( m_model );
		// Auto-resize is off, so the widths set below are kept. The columns total 420 pixels
		// against a 400-pixel pane, so a horizontal scroll bar appears.
		m_table.setAutoResizeMode( javax.swing.JTable.AUTO_RESIZE_OFF);
		// Reordering is blocked because updateHistoryTable and writeToFile address cells by view
		// column index. A moved column would put values under the wrong heading.
		m_table.getTableHeader().setReorderingAllowed(false );
		m_table.setShowHorizontalLines( true );
		m_table.setShowVerticalLines( true ); 
    
    	JScrollPane scrollPane = new JScrollPane(m_table);
    	scrollPane.setPreferredSize(new Dimension(400, 250));
    	
    	//Add the table to the main panel.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(scrollPane,c);
		

		// Disable the cell editor components of the first row.
        ((javax.swing.JTextField) m_table.getCellEditor(0,0).
        		getTableCellEditorComponent(m_table, null, true, 0, 0)).setEnabled(false);
        ((javax.swing.JTextField) m_table.getCellEditor(0,0).
        		getTableCellEditorComponent(m_table, null, true, 0, 1)).setEnabled(false);
        ((javax.swing.JTextField) m_table.getCellEditor(0,0).
        		getTableCellEditorComponent(m_table, null, true, 0, 2)).setEnabled(false);
        ((javax.swing.JTextField) m_table.getCellEditor(0,0).
        		getTableCellEditorComponent(m_table, null, true, 0, 3)).setEnabled(false);
        setTableTooltips(null, m_table.getColumnModel().getColumn(0));
        
        //Define the size of the columns.
        for (int i =0; i<columnNames.length; i++)
        {
        	if (i == 0)
        	{
        		TableColumn tempCol = m_table.getColumnModel().getColumn( i );
        		tempCol.setMinWidth(125);
        		tempCol.setPreferredWidth( 125 );
        		tempCol.setMinWidth(125);
        	}
        	else if (i == 1)
        	{
        		TableColumn tempCol = m_table.getColumnModel().getColumn( i );
        		tempCol.setMinWidth(85);
        		tempCol.setPreferredWidth( 85 );
        		tempCol.setMinWidth(85);
        	}
        	else if (i == 2)
        	{
        		TableColumn tempCol = m_table.getColumnModel().getColumn( i );
        		tempCol.setMinWidth(85);
        		tempCol.setPreferredWidth( 85 );
        		tempCol.setMinWidth(85);
        	}
        	else if (i == 3)
        	{
        		TableColumn tempCol = m_table.getColumnModel().getColumn( i );
        		tempCol.setMinWidth(125);
        		tempCol.setPreferredWidth( 125 );
        		tempCol.setMinWidth(125);
        	}
        }
        
        
       //Create a blank line to put some space between the scroll pane and the buttons. 
       JLabel blank = new JLabel();
       blank.setPreferredSize( new Dimension(50,15) );
       
    	//Create the button panel. 
        JPanel buttonPanel = new JPanel();
        // One row of five cells holds, in order: a spacer, Start/Stop, a spacer, Clear, and a
        // spacer.
        buttonPanel.setLayout(new GridLayout(1,5));
        buttonPanel.add(blank);
        
 
        m_startStopLogBtn = new JButton(START_LOG);
        m_startStopLogBtn.addActionListener(this);
        m_startStopLogBtn.setToolTipText("Starts/Stops the storing of event logs.");
        
        buttonPanel.add(m_startStopLogBtn);

         //Create a space to put some space between the buttons.
        JLabel space = new JLabel();
        space.setPreferredSize( new Dimension(50,15) );
        buttonPanel.add(space);
        
        
        m_clearLogBtn = new JButton(CLEAR_LOG);
        m_clearLogBtn.addActionListener(this);
        m_clearLogBtn.setToolTipText("Clears the entries in the displayed table.");
        buttonPanel.add(m_clearLogBtn);
        
        JLabel space2 = new JLabel();
        space2.setPreferredSize( new Dimension(50,15) );
        buttonPanel.add(space2);
        
		// Register the button with the status bar so it can display
		// tips based on mouse cursor movement        
        g_statusBarListener.registerComponent(m_clearLogBtn, "Click this button to clear the entries in the displayed table.");
        g_statusBarListener.registerComponent(m_startStopLogBtn, "Click this button to start/stop the storing of event logs.");
        //Add the button panel to the main panel.
        GridBagConstraints c2 = new GridBagConstraints();
        // Row 1 places the buttons below the scroll pane, which was added first in row 0.
        c2.gridx = 0;
        c2.gridy = 1;
        c2.fill = GridBagConstraints.HORIZONTAL;
        add(buttonPanel,c2);
        
		Audit.audit(1010, FILE, "Exit buildScreen()");
	}

//////////////////////////////////////
//////////////////////////////////////
	
	// =============================================================================
	/**
	 * Description :
	 * 
	 * Reset the tab by clearing the history table.
	 * 
	 */
	// =============================================================================
	public void initialize()
	{
		// Audit entering initialize
		Audit.audit(1009, FILE, "Enter initialize()");
		
		clearHistoryTable();
		
		// Audit exiting initialize
		Audit.audit(1010, FILE, "Exit initialize()");
	}
	
//////////////////////////////////////
//////////////////////////////////////

	// =============================================================================
	/**
	 * Description :
	 * 
	 * Clear the history table
	 */
	// =============================================================================	
	public void clearHistoryTable()
	{
		Audit.audit(1009, FILE, "Enter clearHistoryTable()");
		

		// Initialize settings table
		Object rowData[][] = { 
									{ "", "", "", "" },
								};

		String columnNames[] = {
									 "Date/Time",
				    						"Object Name", 
				    						"State", 
				    						"Cause",
				    	};

		// Create the table
		m_model = new DefaultTableModel( rowData, columnNames ); 
		// Setting a new model rebuilds the table's columns, so the widths and header tooltips have
		// to be applied again here as in buildScreen.
		m_table.setModel(m_model);
		setTableTooltips(null, m_table.getColumnModel().getColumn(0));
        
       //Define the size of the columns.
        for (int i =0; i<columnNames.length; i++)
        {
       	if (i == 0)
       	{
           		TableColumn tempCol = m_table.getColumnModel().getColumn( i );
           		tempCol.setMinWidth(125);
           		tempCol.setPreferredWidth( 125 );
           		tempCol.setMinWidth(125);
           	}
        	else if (i == 1)
        	{
           		TableColumn tempCol = m_table.getColumnModel().getColumn( i );
           		tempCol.setMinWidth(85);
           	tempCol.setPreferredWidth( 85 );
           	tempCol.setMinWidth(85);
       	}
       	else if (i == 2)
       	{
       		TableColumn tempCol = m_table.getColumnModel().getColumn( i );
       		tempCol.setMinWidth(85);
       		tempCol.setPreferredWidth( 85 );
       		tempCol.setMinWidth(85);
       	}
       	else if (i == 3)
       	{
       		TableColumn tempCol = m_table.getColumnModel().getColumn( i );
       		tempCol.setMinWidth(125);
       		tempCol.setPreferredWidth( 125 );
       		tempCol.setMinWidth(125);
       	}
     }
		
		Audit.audit(1010, FILE, "Exit clearHistoryTable()");
	}
	
//////////////////////////////////////
//////////////////////////////////////
	
	// =============================================================================
	/**
	 * Description :
	 * 
	 * Catch and handle button clicks.
	 * 
	 */
	// =============================================================================
	@Override
	public void actionPerformed(ActionEvent g_event)
	{
		Audit.audit(1009, FILE, "Enter clearHistoryTable()" +
				"arguments: " + 
				"ActionEvent: " + g_event);
		
		if (g_event.getSource() == m_clearLogBtn)
		{
			clearHistoryTable();
		}
		else if (g_event.getSource() == m_startStopLogBtn)
		{
			//Check to see if you should start or stop logging to a file.
			if (m_startStopLogBtn.getText() == START_LOG)
			{
				//Revert the button to its previous state if the log couldn't be started.
				if (!startLog())
				{
					// Called with false, so no footer is written to a log that failed to start.
					// This also resets the button.
					closeFile(false);
					m_startStopLogBtn.setText(START_LOG);		
				}				
			}
			else
			{
				closeFile(true);
			}			
		}
		else
		{
			Audit.audit(1002, FILE, "Unable to recognize event" + g_event);
		}
		
		Audit.audit(1010, FILE, "Exit actionPerformed()");		
	}
	
//////////////////////////////////////
//////////////////////////////////////

	// =============================================================================
	/**
	 * Description :
	 *  Allow the user to choose a file that CS will save all
	 *  information on to. 
	 */
	// =============================================================================
	public boolean startLog()
	{
        //Open up a JFileChooser to allow the user to choose the file to which 
        //CS will output the Data;
		boolean continueStart = true;
		Audit.audit(1009, FILE, "Enter startLog()");			
		JFileChooser fileDialog = new JFileChooser(PathConstants.CSS_LOGS_CHAIN.toString());
		// Cancelling or closing the dialog returns false, and the caller then resets the button.
		int buttonPressed = fileDialog.showSaveDialog(m_window);
		if (buttonPressed == JFileChooser.APPROVE_OPTION)
		{
			File file = fileDialog.getSelectedFile();
			try
			{
				//Check the status of the File the User Selected.
				if(file.exists())
				{
					if(!file.canWrite())
					{
						continueStart = false;
						popupError(-393377);
					}
					else if (file.isHidden())
					{
						continueStart = false;
						popupError(-393376);
					}
				}
				
				//Continue to open log if there are no problems with the file selected.
				if (continueStart)
				{
					//Create the Log file to write to.
					m_log = new Logger(file);			
					 
					Date oDate                = new Date();
			        String sDate              = m_oHostDateFormatter.format(oDate);
	
					// These header lines are written without a flush. The start-time line after
					// them flushes them all at once.
					writeToLog("*********************************************************\n");
					writeToLog("           COMPARATOR FAULT DISPLAY SCREEN LOG           \n");
					writeToLog("*********************************************************\n\n");
					writeToLog("Start Log Time is: " + sDate + "\n\n", true);
					m_startStopLogBtn.setText(STOP_LOG);
					// The main panel is told to start writing only after the header is in place,
					// so its output follows the header.
					m_mainPanel.startWriteToFile();
				}
			}
			catch (IOException e)
			{
				Audit.audit(1002, FILE, "Encountered " + e.toString() + " while saving log to file");
				popupError(-393373);
				continueStart = false;
			}
			catch (Exception e)
			{
				// Any other failure while opening is reported with its own popup code and makes
				// startLog return false.
				popupError(-393374);
				continueStart = false;
			}
		}
		else
		{
			continueStart = false;
		}
		
		Audit.audit(1010, FILE, "Exit startLog()" + continueStart);
		return continueStart;
	}
	
//////////////////////////////////////
//////////////////////////////////////

	// =============================================================================
	/**
	 * Description :
	 *  Close the file that CS will save all
	 *  information on to. 
	 */
	// =============================================================================
	public void closeFile(boolean g_userClicked)
	{
		Audit.audit(1009, FILE, "Enter closeFile()" +
				"arguments: " + 
				"g_userClicked: " + g_userClicked);
		
			// Only a user-initiated stop writes the footer with the stop time. Error paths close
			// the file without it.
			if (g_userClicked)
			{
				try
				{
					Date oDate                = new Date();
			        String sDate              = m_oHostDateFormatter.format(oDate);
		
					writeToLog("---------------------------------------------------------\n\n");
					writeToLog("Stop Log Time is: " + sDate + "\n");
					closeLog();
				}
				catch(Exception e)
				{
					Audit.audit(1002, FILE, "Unable to close file for writing" + e);
				}
			}
			else
			{
				try
				{
					closeLog();
				}
				catch(Exception e)
				{
					Audit.audit(1002, FILE, "Unable to close file for writing" + e);
				}
			}

			// The button is reset whether or not the close succeeded.
			m_startStopLogBtn.setText(START_LOG);
			Audit.audit(1010, FILE, "Exit closeFile()");			
	}

//////////////////////////////////////
//////////////////////////////////////

	// =============================================================================
	//Same as close file with a true for user clicked.
	// =============================================================================
	@Override
	public void closeFile()
	{
			Audit.audit(1009, FILE, "Enter closeFile()");					
			// The interface variant is treated as a user stop, so the footer is written.
			closeFile(true);
			Audit.audit(1010, FILE, "Exit closeFile()");
	}


//////////////////////////////////////
//////////////////////////////////////
	
	// =============================================================================
	/**
	 * Description :
	 *  Update the history table. 
	 */
	// =============================================================================
	public void updateHistoryTable( String g_time, String g_object, String g_state, String g_cause )
	{
		Audit.audit(1009, FILE, "Enter updateHistoryTable()" +
				"arguments: " + 
				"g_time: " + g_time +
				"g_object: " + g_object +
				"g_state: " + g_state +
				"g_cause: " + g_cause );		
		
		// -----------------------
	    // Get the date as a String
		// -----------------------
	    String sDate   = "";
	    
        // The device time comes in whole seconds and Date wants milliseconds, so three zeros are
        // appended. For example, "1700000000" becomes 1700000000000 ms. An empty g_time becomes
        // "000", which parses to 0 (the epoch). A null or non-numeric value fails to parse and
        // falls through to the host time below.
        String sDeviceTimeMillis  = g_time + "000";
	    
	    try 
	    {
	        Long oDeviceTime = new Long(sDeviceTimeMillis);
	        Date oDate       = new Date(oDeviceTime.longValue());
	        
	        sDate            = m_oDeviceDateFormatter.format(oDate);
	    }
	    
	    // If we couldn't convert it we were given garbage. Use the current date
	    catch(NumberFormatException oException)
	    {
	        Audit.audit(101, FILE,
	                    "Couldn't get time. Using current time: " + oException.getMessage());
	        
	        Date oDate      = new Date();
	        sDate           = m_oHostDateFormatter.format(oDate);
	    }
	    
	    //If you are currently writting to a file then write the info to the file.
    	if (m_log != null && m_log.isLogEnabled())
    	{
			try
			{
	    	    //Write all entries collected in the history table.
	    		writeToLog(sDate + "\t" + g_object + "\t\t" +
	      			 g_state + "\t\t" +  g_cause + "\n", true);
			}
			catch(IOException e)
			{
				Audit.audit(1002, FILE, "Unable to write to File" + e);
				popupError(-393373);
				closeFile(false);
				m_startStopLogBtn.setText(START_LOG);				
			}
		}
		
		// No entries present in the table 
	    if (((String)m_table.getValueAt( 0, 0 )).equals(""))
	    {
	    		m_table.setValueAt( sDate,  0, 0 );
	    		m_table.setValueAt( g_object,  0, 1 );
	    		m_table.setValueAt( g_state,  0, 2 );
	    		m_table.setValueAt( g_cause,  0, 3 );
	    }

		// Entries already exist, just add to the table
	    else
	    {
	    		//Add the row to the model and set the model on the table again.
	    		m_model.addRow( new Object[] {sDate, g_object, g_state, g_cause} );
	    		m_table.setModel(m_model);
	    }
	    
		
		Audit.audit(1010, FILE, "Exit updateHistoryTable()");		
	}
	
	
//////////////////////////////////////
//////////////////////////////////////
	
	// =============================================================================
	/**
	 * Description :
	 *  Append the contents of the history table, tab separated, to the log file.
	 */
	// =============================================================================
	public void writeToFile()
	{
		Audit.audit(1009, FILE, "Enter writeToFile()");
		
		//Insert the description label and the history table model.
		String str = "History Tab Information: \n" + "---------------------------------------------------------\n";
		
		str += "The Following Is The Fault Information Reported By The Device:" + "\n";
		
		str += "Time/Date" + 
	      			"\t\t\t" + "Object Name" +
	      			"\t\t" +  "State" +
	      			"\t\t" +  "Cause" +
	      			"\n";
		
		//Note The extera tabs line up the fields under their respective headings.
		str += "---------------------------------------------------------\n";
		
		// When the table is empty, the placeholder row is written as a line of empty fields.
		for (int i = 0; i < m_table.getRowCount(); i++)
		{
			for(int j = 0; j < m_table.getColumnCount(); j++)
			{
				// The first column gets one tab and the rest get two, to line the values up under
				// the headings above.
				if (j == 0)
				{
					str = str + m_table.getValueAt( i, j) + "\t";
				}
				else
				{
					str = str + m_table.getValueAt( i, j) + "\t\t";
				}
			}
			str += "\n";
		}
		appendString(str);
		
		Audit.audit(1010, FILE, "Exit writeToFile()");
	}
 	// =============================================================================
	/**
	 * Description :
	 *  Write to the log with a popup error choice
	 */
	// =============================================================================
	public void appendString(String g_string, boolean g_popupError)
	{
		Audit.audit(1009, FILE, "Enter appendString()" +
				"arguments: " + 
				"g_string = " + g_string);	
			
		try
		{
				writeToLog(g_string, true);
		}
		catch(IOException e)
		{
			Audit.audit(1002, FILE, "Unable to write to File" + e);
			// With g_popupError false, a write failure is only audited and logging stays as it is.
			if(g_popupError)
			{
				popupError(-393373);
				closeFile(false);
				m_startStopLogBtn.setText(START_LOG);
			}				
		}
			
		Audit.audit(1010, FILE, "Exit appendString()");				
	}

 	// =============================================================================
	/**
	 * Description :
	 *  Write to the log
	 */
	// =============================================================================
	public void appendString(String g_string)
	{
		Audit.audit(1009, FILE, "Enter appendString()" +
				"arguments: " + 
				"g_string = " + g_string);	
			
		try
		{
				writeToLog(g_string, true);
		}
		catch(IOException e)
		{
			Audit.audit(1002, FILE, "Unable to write to File" + e);
			// This overload shows its popup even when the window is hidden, and it does not stop
			// logging.
			m_errPopup.display(-327859);			
		}
			
		Audit.audit(1010, FILE, "Exit appendString()");				
	}

 	// =============================================================================
	/**
	 * Description :
	 *  return true or false if log is open or closed
	 */
	// =============================================================================
	@Override
	public boolean isFileOpen()
	{
		Audit.audit(1009, FILE, "Enter isFileOpen()");
		
		boolean oRet = false;
		
		// A Logger that exists but is not enabled counts as closed.
		if (m_log != null && m_log.isLogEnabled())
			oRet = true;
		  
		Audit.audit(1010, FILE, "Exit isFileOpen()");
		
		return oRet;
	}
	
//////////////////////////////////////
//////////////////////////////////////
	
	// =============================================================================
	/**
	 * Description :
	 *  Popup an error to the user, if the window is visible. 
	 */
	// =============================================================================
	private void popupError( int g_error )
	{
		// Errors raised while the window is hidden are dropped. m_window is set in buildScreen, so
		// this must not run before that.
		if( m_window.isVisible() )
			 m_errPopup.display( g_error );
	}
	
//////////////////////////////////////
//////////////////////////////////////

	// =============================================================================
	/**
	 * Description :
	 *  Set tooltips for columns
	 */
	// =============================================================================
    private void setTableTooltips(TableCellRenderer renderer, TableColumn col)
    {
        TableCellRenderer r = col.getHeaderRenderer();
        if (r instanceof DefaultTableCellRenderer){  
            ((DefaultTableCellRenderer)r).setToolTipText("Date/Time");
        }
        
        
        r = m_table.getColumnModel().getColumn(1).getHeaderRenderer();
        if (r instanceof DefaultTableCellRenderer){  
            ((DefaultTableCellRenderer)r).setToolTipText("Object Name");
        }

        r = m_table.getColumnModel().getColumn(2).getHeaderRenderer();
        if (r instanceof DefaultTableCellRenderer){  
            ((DefaultTableCellRenderer)r).setToolTipText("State");
        }

        r = m_table.getColumnModel().getColumn(3).getHeaderRenderer();
        if (r instanceof DefaultTableCellRenderer){  
            ((DefaultTableCellRenderer)r).setToolTipText("Cause");
        }

        
        m_table.repaint();
    }
    
//////////////////////////////////////
//////////////////////////////////////
    
	// =============================================================================
	/**
	 * Description :
	 *  Write the string to the log file.
	 */
	// =============================================================================   
    private void writeToLog(String g_string) throws IOException
    {
    		writeToLog(g_string, false);
    }

//////////////////////////////////////
//////////////////////////////////////
    
	// =============================================================================
	/**
	 * Description :
	 *  Write the string to the log file and flush the buffer if bFlush == true. 
	 */
	// =============================================================================
    private void writeToLog(String g_string, boolean bFlush) throws IOException
    {
    		//If you are currently writting to a file then write the info to the file.
    		if (m_log != null && m_log.isLogEnabled())
    		{
    		try
    		{
        			m_log.write(g_string);
        			if (bFlush)
        			{
        			    m_log.flush();
        			}
    		   }
    		  catch(IOException x)
    		  {			
    			    // The button is reset before the exception is rethrown, so the UI shows
    			    // logging as stopped even if the caller handles the error.
    			    m_startStopLogBtn.setText(START_LOG);
    			    throw x;
    		   }
    		}
    }

//////////////////////////////////////
//////////////////////////////////////
    
	// =============================================================================
	/**
	 * Description : 
	 * 	Close the log.
	 */
	// =============================================================================    
    private void closeLog() throws IOException
    {
	    // Closing when no log was ever opened does nothing.
	    if (m_log != null)
	    {
	        try
	        {
	            m_log.close();
	        }
	        catch (IOException x)
	        {
	            throw x;
	        }
	    }
    }

//////////////////////////////////////

// End of class HistoryTab
//////////////////////////////////////
}

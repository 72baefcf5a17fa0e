/*
 * Handles the reply to a set-channel-number command. On success, it copies the entered channel
 * number into each matching XField and into the label; otherwise it audits and shows an error
 * popup. Both paths then unlock the window and restore the default cursor.
 */
package css.device.cm.screens;

import css.core.util.CssConstants;
import css.device.common.screens.ChannelNumber;
import css.device.common.util.DeviceErrorCodes;

import java.awt.Cursor;
import java.util.Enumeration;

import pnm.config.configwindow.XField;
import pnm.ui.PnmField;
import pnm.util.Audit;

public class CmChannelNumber extends ChannelNumber implements CssConstants,DeviceErrorCodes{

 @Override
 public void updateChannelNumber(int g_error,Integer g_channelNumber){

   Audit.audit(1009,toString(),"Enter updateChannelNumber(), arguments: g_error = "+g_error+"g_channelNumber"+g_channelNumber);

   Object xfield = null;

   // A returned channel number of 1 is treated as a failure, just like a nonzero error.
   if (g_error == 0 && g_channelNumber.intValue() != 1){  
     
     Enumeration listXfields1=XField.getInstances();
    
     while(listXfields1.hasMoreElements()){
       xfield=listXfields1.nextElement();
       if (((XField)xfield).get_field_name().equalsIgnoreCase("channel_comparator_channel_number")){
         // The value written is the text field's text, not g_channelNumber.
         PnmField.setValue(((XField)xfield).get_field_id(),m_channelNumberTFld.getText());
       }
    }
    m_channelNumberLbl.setText(m_channelNumberTFld.getText());


   }else{

     Audit.audit(1002,toString(),"Unable to set channel Number" );

     m_errorPopup.display(-524339);
     
    }
    
     m_window.unlockWindow();

     m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

     Audit.audit(1010,toString(),"Exit updateChannelNumber()");

  
 }

}

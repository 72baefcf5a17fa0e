package css.device.cm.screens;

import css.core.util.CssConstants;
import css.device.common.screens.ChannelNumberScreenMaker;

/**
 * Builds the CM channel number screen and the three rule tables that tie command ids to listeners
 * and updater methods.
 */
public class CmChannelNumberScreenMaker extends ChannelNumberScreenMaker implements CssConstants{

  public CmChannelNumberScreenMaker() {

    m_gui=new CmChannelNumber();

    // Each row is a command id, the reply field names, their types and a number passed with the
    // command. Id 101 gets a single Integer channelNumber, and id 103 gets an Integer array.
    m_cmdHandlerRulesTable = new Object[][]
      {     /** The display and current channel rules. */
      {new Integer(103),
        new String[]{"chNumber"},
        new String[]{"Integer[]"},
        new Integer(1006)},
        /** The set channel number rule. */
        {new Integer(101),
         new String[]{"channelNumber"},
         new String[]{"Integer"},
         new Integer(2016)},
        /** The begin session rule. */
         {new Integer(102),
          null,
          null,
          new Integer(2014)}};

         // Each row is a component name, the command id it fires and four optional settings. INI
         // fires 103 when the screen opens. The Ok button fires 101 and then 102, in row order.
         m_guiListenerRulesTable = new Object[][]
           {     /** The listener and corresponding commands. */
           {"INI",
             new Integer(103),
             null,null,null,null},

             /**Ok button listener. */
             {"m_okBtn",
              new Integer(101),
              new Boolean(true),
              "userRequest",
              "getChannelNumber",
              new Boolean(true)},
              /** Ok button listener for the begin session rule. */
              {"m_okBtn",
               new Integer(102),
               null,null,null,null}};

               // Each row is a command id, the method on the screen to call and its argument
               // codes. Id 0 sends errors to handleError and id 101 calls
               // CmChannelNumber.updateChannelNumber.
               m_guiUpdaterRulesTable = new Object[][]
                 {{new Integer(0), "handleError", null},
                   /** Update current channel number. */
                   {new Integer(103),
                    "updateCurrentChannelNumber",
                    new String[]{"-1"}},
                    /** Update screen fields. */
                    {new Integer(101),
                     "updateChannelNumber",
                     new String[]{"-1"}},
                     /** Update the dependencies. */
                     {new Integer(102),
                      "updateResetDependencies",
                      new String[]{"-2"}}};


  }

}

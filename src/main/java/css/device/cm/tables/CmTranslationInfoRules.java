package css.device.cm.tables;

import css.device.common.util.DeviceConstants;

/**
 * Title: CmTranslationInfoRules
 * Description:
 *	Translation rule tables for the CM device.
 *
 */

public interface CmTranslationInfoRules extends DeviceConstants {

	/**
	 * Command Handler rules
	 *
	 * protocol key, status, get, parm tags, parm list, parm list lists
	 */
	public static final Object[][] cmCommandHandlerRules = {

	/* CmdMgr 		Header Version Query */
		{new Integer(2000),
		 new Byte("4"),
		 new Byte("0"),
		 null,
		 null,
		 null,
		 null
		},

	/* CmdMgr 		Open Session: Real Time Status */
		{new Integer(2001),
		 new Byte("2"),
		 new Byte("1"),
		 null,
		 null,
		 new String[] {"4"},
		 new String[] {"SessionId"}
		},

	/* CmdMgr 		Open Session: Alignment */
		{new Integer(2002),
		 new Byte("2"),
		 new Byte("2"),
		 null,
		 null,
		 new String[] {"4"},
		 new String[] {"SessionId"}
		},

	/* CmdMgr 		Open Session: Measurement */
		{new Integer(2003),
		 new Byte("2"),
		 new Byte("3"),
		 null,
		 null,
		 new String[] {"4"},
		 new String[] {"SessionId"}
		},

	/* CmdMgr 		Open Session: Miscellaneous */
		{new Integer(2004),
		 new Byte("2"),
		 new Byte("4"),
		 null,
		 null,
		 new String[] {"4"},
		 new String[] {"SessionId"}
		},

	/* CmdMgr 		Restart */
		{new Integer(2014),
		 new Byte("3"),
		 new Byte("0"),
		 null,
		 null,
		 null,
		 null
		},

	/* CmdMgr 		Set Channel Number */
		{new Integer(2016),
		 new Byte("6"),
		 new Byte("0"),
		 new String[] {"4"},
		 new String[] {"channelNumber"},
		 new String[] {"4"},
		 new String[] {"channelNumber"}
		},

	/* CmdMgr 		Comparator Enable */
		{new Integer(2017),
		 new Byte("7"),
		 new Byte("1"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"comparatorEnable"}
		},

	/* CmdMgr 		Comparator Disable */
		{new Integer(2018),
		 new Byte("7"),
		 new Byte("0"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"comparatorDisable"}
		},

	/* CmdMgr 		Comparator State */
		{new Integer(2019),
		 new Byte("7"),
		 new Byte("2"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"comparatorState"}
		}
	};

	/**
	 * Translation Rules: Alignment
	 *
	 * protocol key, status, get, parm tags, parm list, parm list lists
	 */
	public static final Object[][] cmAlignmentRules = {

	/* stack 		CM_ARS		Domain Reset */
		{new Integer(3050),
		 new Byte("65"),
		 new Byte("0"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"batteryState"}
		},

	/* stack 		CM_ARS		Power Backup */
		{new Integer(3051),
		 new Byte("49"),
		 new Byte("1"),
		 null,
		 null,
		 null,
		 null
		},

	/* stack 		CM_ARS		Power Restore */
		{new Integer(3052),
		 new Byte("49"),
		 new Byte("0"),
		 null,
		 null,
		 null,
		 null
		},

	/* stack 		CM_ARS		Status Poll */


		{new Integer(3053),
		 new Byte("48"),
		 new Byte("0"),
		 null,
		 null,
		 null,
		 null
		},

	/* stack 		CM_ARS		Alignment */

		{new Integer(3055),
		 new Byte("0"),
		 new Byte("48"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"Alignment"}
		},

	/* stack 		CM_ARS		Messages */

		{new Integer(100),
		 new Byte("-1"),
		 new Byte("48"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"AlignmentError"}
		},

	/* CM_ARS or Stack	CM_CS  */


		{new Integer(3054),
		 new Byte("1"),
		 new Byte("3"),
		 null,
		 null,
		 null,
		 null
		}
	};


	/**
	 * Translation Rules: Real Time Status
	 *
	 * protocol key, status, get, parm tags, parm list, parm list lists
	 */
	public static final Object[][] cmRealTimeStatusRules = {

	/* stack 		CM_ARS		Status Poll  */
		{new Integer(3001),
		 new Byte("16"),
		 new Byte("0"),
		 null,
		 null,
		 null,
		 null
		},

		{new Integer(3003),
		 new Byte("20"),
		 new Byte("0"),
		 null,
		 null,
		 null,
		 null
		},

	/* stack 		CM_ARS		Status Reply success  */
		{new Integer(3004),
		 new Byte("18"),
		 new Byte("1"),
		 new String[] {"1"},
		 new String[] {"PortNumber"},
		 null,
		 null
		},

	/* stack 		CM_ARS		Status Reply failure  */
		{new Integer(3005),
		 new Byte("18"),
		 new Byte("0"),
		 new String[] {"1"},
		 new String[] {"PortNumber"},
		 null,
		 null
		},

	/* stack 		CM_ARS		Status Reply success  */
		{new Integer(3006),
		 new Byte("19"),
		 new Byte("1"),
		 new String[] {"1"},
		 new String[] {"PortNumber"},
		 null,
		 null
		},

	/* stack 		CM_ARS		Status Reply failure */
		{new Integer(3007),
		 new Byte("19"),
		 new Byte("0"),
		 new String[] {"1"},
		 new String[] {"PortNumber"},
		 null,
		 null
		},

	/* stack */
		{new Integer(3008),
		 new Byte("1"),
		 new Byte("1"),
		 null,
		 null,
		 null,
		 null
		},

	/* Port Num 		CM_ARS		Port Configuration*/
		{new Integer(1),
		 new Byte("0"),
		 new Byte("16"),
		 null,
		 null,
		 new String[] {"1", "1", "20", "1", "1", "1", "1", "1", "1"},
		 new String[] {"Port", "SubSiteNumber", "Alias",
		 	       "State", "Hdlc", "LinkDelay",
			       "VoteDisable", "VotedPort", "ForceVote",
			      }
		},

	/* PortNumber 		CM_ARS		DeActivate CMAP*/
		{new Integer(10),
		 new Byte("0"),
		 new Byte("21"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"TrunkingState"}
		},


	/* PortNumber 		CM_ARS		Activate CMAP*/
		{new Integer(20),
		 new Byte("0"),
		 new Byte("22"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"VoiceCtrlChnlAssgn"}
		}
	};


	/**
	 * Translation Rules: Measurements
	 *
	 * protocol key, status, get, parm tags, parm list, parm list lists
	 */

	public static final Object[][] cmMeasurementRules = {

		{new Integer(3100),
		 new Byte("32"),
		 new Byte("1"),
		 null,
		 null,
		 null,
		 null
		},

		{new Integer(3101),
		 new Byte("32"),
		 new Byte("0"),
		 null,
		 null,
		 null,
		 null
		},

	/* stack 		CM_ARS		V.52 Test Start Pattern */
		{new Integer(3103),
		 new Byte("33"),
		 new Byte("1"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"V52StartPattern"}
		},

	/* stack 		CM_ARS		V.52 Test Stop Pattern */
		{new Integer(3104),
		 new Byte("33"),
		 new Byte("0"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"V52StopPattern"}
		},

	/* stack 		CM_ARS		V.52 Test Pattern Response  */
		{new Integer(3105),
		 new Byte("0"),
		 new Byte("34"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"V52TestPatternResponse"}
		},

	/* stack 		CM_ARS		Comparator Status Response  */
		{new Integer(3106),
		 new Byte("0"),
		 new Byte("9"),
		 null,
		 null,
		 new String[] {"1"},
		 new String[] {"ComparatorStateResponse"}
		},

		{new Integer(3102),
		 new Byte("1"),
		 new Byte("2"),
		 null,
		 null,
		 null,
		 null
		}
	};

	/**
	 * Translation Rules: Miscellaneous
	 *
	 * protocol key, status, get, parm tags, parm list, parm list lists
	 */

	public static final Object[][] cmMiscellaneousRules = {};
}

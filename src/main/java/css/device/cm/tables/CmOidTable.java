/*
 * Declares a constant table that pairs named CM variables with SNMP object identifiers and a type
 * code, so any class implementing or referencing the interface can look them up.
 */
package css.device.cm.tables;

/**
 * Title: CmOidTable
 * Description:
 *	Class to hold both the CMAP variables and the SNMP objects
 *
 */

public interface CmOidTable {

    /**
     * Each row holds three entries by position: index 0 is the variable name, index 1 the dotted
     * OID string, and index 2 a Byte type code, which is 2 in all 17 rows. Entries are typed as
     * Object, so readers must cast them. Lookup is by name or by scanning, since no key map is
     * built.
     */
    public static final Object[][] CM_OID_TABLE = {
/*  CM_ARS Reference			SNMP									TYPE	*/
	{"chNumber",				".1.3.6.1.4.1.161.3.6.8.2.1.4.1.1",	new Byte((byte) 2)},
	{"cmInstanceID", 			".1.3.6.1.4.1.161.3.6.8.2.1.2.1.7", 	new Byte((byte) 2)},
	{"cmState", 				".1.3.6.1.4.1.161.3.6.8.2.1.2.1.2", 	new Byte((byte) 2)},
	{"cmCause", 				".1.3.6.1.4.1.161.3.6.8.2.1.2.1.4", 	new Byte((byte) 2)},
	{"cmPwrSupplyInstanceID", 	".1.3.6.1.4.1.161.3.6.8.2.6.2.1.6", 	new Byte((byte) 2)},
	{"cmPwrSupplyState", 		".1.3.6.1.4.1.161.3.6.8.2.6.2.1.2", 	new Byte((byte) 2)},
	{"cmPwrSupplyCause", 		".1.3.6.1.4.1.161.3.6.8.2.6.2.1.3", 	new Byte((byte) 2)},
	{"cmControlCardInstanceID", ".1.3.6.1.4.1.161.3.6.8.2.2.2.1.6", 	new Byte((byte) 2)},
	{"cmControlCardState", 		".1.3.6.1.4.1.161.3.6.8.2.2.2.1.2", 	new Byte((byte) 2)},
	{"cmControlCardCause", 		".1.3.6.1.4.1.161.3.6.8.2.2.2.1.3", 	new Byte((byte) 2)},
	{"cmSubSiteInstanceID", 	".1.3.6.1.4.1.161.3.6.8.2.5.2.1.6", 	new Byte((byte) 2)},
	{"cmSubSiteState", 			".1.3.6.1.4.1.161.3.6.8.2.5.2.1.2", 	new Byte((byte) 2)},
	{"cmSubSiteCause", 			".1.3.6.1.4.1.161.3.6.8.2.5.2.1.3", 	new Byte((byte) 2)},
	{"cmWirelineCardInstanceID", ".1.3.6.1.4.1.161.3.6.8.2.3.2.1.6", 	new Byte((byte) 2)},
	{"cmWirelineCardState", 	".1.3.6.1.4.1.161.3.6.8.2.3.2.1.2", 	new Byte((byte) 2)},
	{"cmWirelineCardCause", 	".1.3.6.1.4.1.161.3.6.8.2.3.2.1.3", 	new Byte((byte) 2)},
	{"cmSubsystemTransportIndicator", 	".1.3.6.1.4.1.161.3.6.8.2.1.4.1.25", 	new Byte((byte) 2)}
	};
}

package css.device.common.tables;

/**
 * Title: CommonOidTable
 * Description:
 *	The SNMP objects every device has, looked up after the device's own OID table
 *
 */

public interface CommonOidTable {

    /**
     * Each row is {variable name, SNMP OID, type byte}, in the same column order as the device
     * OID tables.
     */
    public static final Object[][] COMMON_OID_TABLE = {
/*  Reference				SNMP								TYPE	*/
	{"sysDescr",			".1.3.6.1.2.1.1.1",				new Byte((byte) 4)},
	{"sysObjectID",			".1.3.6.1.2.1.1.2",				new Byte((byte) 6)},
	{"sysUpTime",			".1.3.6.1.2.1.1.3",				new Byte((byte) 67)},
	{"sysContact",			".1.3.6.1.2.1.1.4",				new Byte((byte) 4)},
	{"sysName",				".1.3.6.1.2.1.1.5",				new Byte((byte) 4)},
	{"sysLocation",			".1.3.6.1.2.1.1.6",				new Byte((byte) 4)},
	{"dot1qPvid",			".1.3.6.1.2.1.17.7.1.4.5.1.1",	new Byte((byte) 2)},
	// the device's own timestamp varbind in its traps
	{"nmaDateTime",			".1.3.6.1.4.1.161.3.6.8.1.1",	new Byte((byte) 2)}
	};
}

/*
 * Resolves a fixed set of display texts from ApplicationMessages into public final fields, one
 * bundle lookup per field, all while the private constructor runs. getMaster_String_Res creates
 * that instance on the first call and caches it in a static field, so each later call skips the
 * lookups and returns the same object. Callers read the fields directly. Because the fields are
 * final, the text the bundle returns at construction stays for the life of the instance.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.i18n.ApplicationMessages;

/**
 * Holds texts the program shows (messages, parts of messages that callers join with names, and
 * labels), resolved from the message bundle once, when the single instance is built. Each key is
 * "MasterStringRes." followed by the field name.
 */
public class Master_String_Res {

    /**
     * Stays null until the first getMaster_String_Res call completes; the private constructor
     * makes this the only instance.
     */
    private static Master_String_Res ourMaster_String_Res = null;

    /**
     * The first call builds the instance; every later call returns that same object.
     */
    public static Master_String_Res getMaster_String_Res() {
        // On the second and later calls the field is already set, so construction and the bundle
        // lookups are skipped.
        if (null == ourMaster_String_Res) {
            // Construction runs every field initializer below in declaration order before this
            // assignment. If any lookup throws, the assignment never happens, the static field
            // stays null, and the next call tries the whole construction again.
            ourMaster_String_Res = new Master_String_Res();
        }
        // Every caller gets this same object, so a field read from any caller returns the same
        // String reference.
        return ourMaster_String_Res;
    }

    /**
     * Each key is written out as a literal rather than derived from the field name. Renaming a
     * field therefore leaves its lookup unchanged, and a new field needs its own matching key in
     * the bundle.
     */
    public final String None = ApplicationMessages.getString("MasterStringRes.None");
    public final String gui_error_authOption_fc_list_none = ApplicationMessages.getString("MasterStringRes.gui_error_authOption_fc_list_none");
    public final String gui_error_authOption_iSCSI_list_none = ApplicationMessages.getString("MasterStringRes.gui_error_authOption_iSCSI_list_none");
    public final String gui_error_blank_authGroupName = ApplicationMessages.getString("MasterStringRes.gui_error_blank_authGroupName");
    public final String gui_error_long_authDesc = ApplicationMessages.getString("MasterStringRes.gui_error_long_authDesc");
    public final String gui_error_long_authName = ApplicationMessages.getString("MasterStringRes.gui_error_long_authName");
    public final String gui_message_confirm_gen_ssh_prv = ApplicationMessages.getString("MasterStringRes.gui_message_confirm_gen_ssh_prv");
    public final String internal_error_auth_not_found_in_list = ApplicationMessages.getString("MasterStringRes.internal_error_auth_not_found_in_list");
    public final String internal_error_fc_auth_not_found_in_list = ApplicationMessages.getString("MasterStringRes.internal_error_fc_auth_not_found_in_list");
    /**
     * The numbered fields are listed in ascending order of their numeric suffix. Keeping that
     * order when adding one makes a duplicate name or key easy to spot.
     */
    public final String lhn_str_245 = ApplicationMessages.getString("MasterStringRes.lhn_str_245");
    public final String lhn_str_246 = ApplicationMessages.getString("MasterStringRes.lhn_str_246");
    public final String lhn_str_316 = ApplicationMessages.getString("MasterStringRes.lhn_str_316");
    /**
     * A gap in the numbering only means no field is declared for that suffix. Nothing here looks
     * keys up by number, so gaps need no handling.
     */
    public final String lhn_str_1111 = ApplicationMessages.getString("MasterStringRes.lhn_str_1111");
    public final String lhn_str_1115 = ApplicationMessages.getString("MasterStringRes.lhn_str_1115");
    public final String lhn_str_1257 = ApplicationMessages.getString("MasterStringRes.lhn_str_1257");
    public final String lhn_str_1297 = ApplicationMessages.getString("MasterStringRes.lhn_str_1297");
    public final String lhn_str_1305 = ApplicationMessages.getString("MasterStringRes.lhn_str_1305");
    public final String lhn_str_1345 = ApplicationMessages.getString("MasterStringRes.lhn_str_1345");
    public final String lhn_str_1561 = ApplicationMessages.getString("MasterStringRes.lhn_str_1561");
    public final String lhn_str_1562 = ApplicationMessages.getString("MasterStringRes.lhn_str_1562");
    public final String lhn_str_1563 = ApplicationMessages.getString("MasterStringRes.lhn_str_1563");
    public final String lhn_str_1564 = ApplicationMessages.getString("MasterStringRes.lhn_str_1564");
    public final String lhn_str_1565 = ApplicationMessages.getString("MasterStringRes.lhn_str_1565");
    public final String lhn_str_1567 = ApplicationMessages.getString("MasterStringRes.lhn_str_1567");
    public final String lhn_str_1568 = ApplicationMessages.getString("MasterStringRes.lhn_str_1568");
    public final String lhn_str_1569 = ApplicationMessages.getString("MasterStringRes.lhn_str_1569");
    public final String lhn_str_1571 = ApplicationMessages.getString("MasterStringRes.lhn_str_1571");
    public final String lhn_str_1577 = ApplicationMessages.getString("MasterStringRes.lhn_str_1577");
    public final String lhn_str_1583 = ApplicationMessages.getString("MasterStringRes.lhn_str_1583");
    public final String lhn_str_1586 = ApplicationMessages.getString("MasterStringRes.lhn_str_1586");
    public final String lhn_str_1589 = ApplicationMessages.getString("MasterStringRes.lhn_str_1589");
    public final String lhn_str_1590 = ApplicationMessages.getString("MasterStringRes.lhn_str_1590");
    public final String lhn_str_1593 = ApplicationMessages.getString("MasterStringRes.lhn_str_1593");
    public final String lhn_str_1594 = ApplicationMessages.getString("MasterStringRes.lhn_str_1594");
    public final String lhn_str_1597 = ApplicationMessages.getString("MasterStringRes.lhn_str_1597");
    public final String lhn_str_1598 = ApplicationMessages.getString("MasterStringRes.lhn_str_1598");
    public final String lhn_str_1600 = ApplicationMessages.getString("MasterStringRes.lhn_str_1600");
    public final String lhn_str_1649 = ApplicationMessages.getString("MasterStringRes.lhn_str_1649");
    public final String lhn_str_1650 = ApplicationMessages.getString("MasterStringRes.lhn_str_1650");
    public final String lhn_str_1654 = ApplicationMessages.getString("MasterStringRes.lhn_str_1654");
    public final String lhn_str_1656 = ApplicationMessages.getString("MasterStringRes.lhn_str_1656");
    public final String lhn_str_1660 = ApplicationMessages.getString("MasterStringRes.lhn_str_1660");
    public final String lhn_str_1679 = ApplicationMessages.getString("MasterStringRes.lhn_str_1679");
    public final String lhn_str_1682 = ApplicationMessages.getString("MasterStringRes.lhn_str_1682");
    public final String lhn_str_1683 = ApplicationMessages.getString("MasterStringRes.lhn_str_1683");
    public final String lhn_str_1684 = ApplicationMessages.getString("MasterStringRes.lhn_str_1684");
    public final String lhn_str_1778 = ApplicationMessages.getString("MasterStringRes.lhn_str_1778");
    public final String lhn_str_1803 = ApplicationMessages.getString("MasterStringRes.lhn_str_1803");
    public final String lhn_str_1804 = ApplicationMessages.getString("MasterStringRes.lhn_str_1804");
    public final String lhn_str_1805 = ApplicationMessages.getString("MasterStringRes.lhn_str_1805");
    public final String lhn_str_1826 = ApplicationMessages.getString("MasterStringRes.lhn_str_1826");
    public final String lhn_str_2890 = ApplicationMessages.getString("MasterStringRes.lhn_str_2890");
    public final String lhn_str_3271 = ApplicationMessages.getString("MasterStringRes.lhn_str_3271");
    public final String lhn_str_3272 = ApplicationMessages.getString("MasterStringRes.lhn_str_3272");
    /**
     * Each of these fields is a separate lookup. Two fields with different keys may still hold
     * equal text if the bundle maps them so.
     */
    public final String lhn_str_5596 = ApplicationMessages.getString("MasterStringRes.lhn_str_5596");
    public final String lhn_str_5597 = ApplicationMessages.getString("MasterStringRes.lhn_str_5597");
    public final String lhn_str_5998 = ApplicationMessages.getString("MasterStringRes.lhn_str_5998");
    public final String lhn_str_6108 = ApplicationMessages.getString("MasterStringRes.lhn_str_6108");
    public final String lhn_str_6109 = ApplicationMessages.getString("MasterStringRes.lhn_str_6109");
    /**
     * This is the last field initialized. The constructor body below runs only after it, which
     * means every field is set before the instance is returned.
     */
    public final String lhn_str_6122 = ApplicationMessages.getString("MasterStringRes.lhn_str_6122");

    /**
     * Private, so getMaster_String_Res is the only way to build the instance. The empty body does
     * no work; the field initializers above run before it.
     */
    private Master_String_Res() {
    }

}

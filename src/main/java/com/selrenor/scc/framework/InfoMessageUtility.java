/*
 * Turns a numeric status code into localized message text. getInfoMessage picks a message key by
 * code. For codes that mention a specific object, it first resolves a display text through one of
 * the three private lookups. Each lookup asks the passed Global for the object by Id and falls
 * back to a localized unknown text when the lookup returns null. Code 14 and any value outside 1
 * to 16 yield the same unknown message.
 */
package com.selrenor.scc.framework;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;

public class InfoMessageUtility {
    
    /**
     * objId is read as a volume Id for code 4, a store Id for codes 8 to 13 and a client Id for
     * code 16; for every other code neither objId nor global is read.
     */
    public static String getInfoMessage(byte msgCode, Global global, Id objId) {
        String msg;
        switch (msgCode) {
            case 1 :
                msg = ApplicationMessages.getString("InfoMessageUtility.alreadyUnavailable");
                break;
            case 2 :
                msg = ApplicationMessages.getString("InfoMessageUtility.mgInSafeMode");
                break;
            case 3 :
                msg = ApplicationMessages.getString("InfoMessageUtility.mgInPowerDownMode");
                break;
            case 4 :
                // The resolved text is the single argument substituted into the formatted message.
                msg = ApplicationMessages.getFormattedString("InfoMessageUtility.dependsOnSnapshot",
                		new Object[] { getVolumeName(global, objId )});
                break;
            case 5 :
                msg = ApplicationMessages.getString("InfoMessageUtility.insufficientParity");
                break;
            case 6 :
                msg = ApplicationMessages.getString("InfoMessageUtility.notReplicated");
                break;
            case 7 :
                msg = ApplicationMessages.getString("InfoMessageUtility.replicationPriority");
                break;
            case 8 :
                msg = ApplicationMessages.getFormattedString("InfoMessageUtility.isDown",
                		new Object[] { getStoreName( global, objId) });
                break;
            case 9 :
                msg = ApplicationMessages.getFormattedString("InfoMessageUtility.synchronizingData",
                		new Object[] { getStoreName( global, objId) });
                break;
            case 10 :
                msg = ApplicationMessages.getFormattedString("InfoMessageUtility.resynchronizingData",
                		new Object[] { getStoreName( global, objId) });
                break;
            case 11 :
                msg = ApplicationMessages.getFormattedString("InfoMessageUtility.isInitializingData",
                		new Object[] { getStoreName( global, objId) });
                break;
            case 12 :
                msg = ApplicationMessages.getFormattedString("InfoMessageUtility.isNotReady",
                		new Object[] { getStoreName( global, objId) });
                break;
            case 13 :
                msg = ApplicationMessages.getFormattedString("InfoMessageUtility.storeIsDown",
                		new Object[] { getStoreName( global, objId) });
                break;
            case 14 :
                msg = ApplicationMessages.getString("InfoMessageUtility.unknown");
                break;
            case 15 :
                msg = ApplicationMessages.getString("InfoMessageUtility.tempSpace");
                break;
            case 16 :
                msg = ApplicationMessages.getFormattedString("InfoMessageUtility.limitedFcConnectivityToServer",
                		new Object[] { getServerName( global, objId) });
                break;
            default :
                msg = ApplicationMessages.getString("InfoMessageUtility.unknown");
                break;
        }
        return msg;
    }

    /**
     * Returns the volume's name text, or the unknown-volume-or-snapshot text when global holds no
     * volume for this Id.
     */
    private static String getVolumeName(Global global, Id volumeId) {
        String volumeName;
        Volume volume = global.getVolume(volumeId);
        if (volume != null) {
            volumeName = volume.getNameIdName().toString();
        } else {
            volumeName = ApplicationMessages.getString("InfoMessageUtility.unknownVolumeOrSnapshot");
        }
        return volumeName;
    }

    /**
     * Unlike the other two lookups, this one reports the store by its address wrapped in the
     * systemAt message, not by a name.
     */
    private static String getStoreName(Global global, Id storeId) {
        String volumeName;
        Store volume = global.getStore(storeId);
        if (volume != null) {
            volumeName = ApplicationMessages.getFormattedString("InfoMessageUtility.systemAt", new Object[] { volume.getStoreAddress() } );
        } else {
            volumeName = ApplicationMessages.getString("InfoMessageUtility.unknownStore");
        }
        return volumeName;
    }

    /**
     * Resolves the Id against client authorization records and returns that record's name, or the
     * unknown-server text when none is found.
     */
    private static String getServerName(Global global, Id clientId) {
        String volumeName;
        Client_Auth volume = global.getClientAuth(clientId);
        if (volume != null) {
            volumeName = volume.getNameIdName().toString();
        } else {
            volumeName = ApplicationMessages.getString("InfoMessageUtility.unknownServer");
        }
        return volumeName;
    }

}

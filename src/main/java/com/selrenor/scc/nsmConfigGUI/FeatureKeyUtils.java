/*
 * Checks and installs a node's feature license key. setNSMLicenseKey looks the node up by serial
 * number and rejects unsupported software. It checks a new key with testKey and ValidateKey5 and
 * warns before features are lost. It then writes the key through the module panel setter and runs
 * the global upgrade paths for the node's system model. In unrack mode, messages go into _status
 * for getStatus instead of dialogs, and any loss of features aborts instead of asking. Failures in
 * the key checks are signalled by exceptions whose message is shown to the user.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.featureregistration.KeyBuilder;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.MD5;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FeatureKeyUtils
{
    /**
     * Last message from setNSMLicenseKey, written only when forUnrack is true. The class does not
     * reset it between calls, so a later call that sets nothing leaves the older message in place.
     */
    private String _status;

    public String getStatus() { return _status; }

    /**
     * Combines the node's feature key serial number with its partner serial number and its own
     * serial number; testKey compares this pair's hash with the MD5 stored in the key.
     */
    public keyPair getNSMLicenseKeySerialNumber(CNUSDevice sd, Component c)
    {
        String featureKeySerialNumber = sd.getHDR_ModulePanel(c).getFeatureKeySerialNumber();
        return new keyPair(featureKeySerialNumber, sd.getPartnerSn(), sd.getSerialNumber());
    }

    // will throw error if a bad key
    public KeyBuilder testKey(String key, CNUSDevice sd, Component c)
            throws Exception
    {
        // Three checks, each throwing an Exception with a localised message. The key's external
        // version must be 2, 3, 4 or 5. The key must pass its own tampering test for that version.
        // Its MD5 must match this node's serial number pair. The parsed builder is returned for
        // ValidateKey5 and the later license size lookup.
        KeyBuilder kb = new KeyBuilder(key);
        if ((kb.getExternalVersionNumber() != 2)
                && (kb.getExternalVersionNumber() != 3)
                && (kb.getExternalVersionNumber() != 4)
                && (kb.getExternalVersionNumber() != 5))
        {
            String err = ApplicationMessages.getString("FeatureKeyUtils.versionKeyError");
            throw new Exception(err);
        }

        // here we first test to see if the key has been changed at all
        if (!kb.doInternalTamperingTest(kb.getExternalVersionNumber()))
        {
            String err = ApplicationMessages.getString("FeatureKeyUtils.corruptKeyError");
            throw new Exception(err);
        }

        MD5 msg = new MD5(kb.getMD5());

        // The pair's hash has its colons removed and is passed through fill_to_32 before being
        // compared as text with the MD5 hex string. A key made for another node fails here, and
        // the error names this node's host and address.
        if (!KeyBuilder.fill_to_32(getNSMLicenseKeySerialNumber(sd, c).hash.replaceAll(":", "")).equals(msg.toHexString()))
        {
            String storageNodeString = GuiClient.formatStorageModuleAndAddress(sd.getHostname(), sd.getConnectionAddress());
            String err = ApplicationMessages.getFormattedString("FeatureKeyUtils.mismatchedKeyError", new Object[]{storageNodeString}); //$NON-NLS-1$
            throw new Exception(err);
        }
        return kb;
    }

    // will throw error if a bad key
    private boolean ValidateKey5(CNUSDevice sd, String currentKey, KeyBuilder kb)
            throws Exception
    {
        // checks that the new license type may be applied to this kind of node and its current key

        int newLicenseType;

        // Only version 5 keys are checked; keys of versions 2 to 4 pass untouched. The method
        // either returns true or throws, so callers rely on the exception alone.
        if (kb.getExternalVersionNumber() == 5)
        {
            newLicenseType = kb.getLicenseType();
            // On a VSA node, type 1 is refused and types 5 and 6 need a current key of type 2.
            // Type 7 needs a current key that, if it is version 5, has type 3 or 5, and any other
            // type is accepted. Example: a new type 6 key with no current key throws the upgrade
            // mismatch error.
            if (sd.isVsa())
            {
                if (newLicenseType == 1)
                {
                    String err = ApplicationMessages.getString("FeatureKeyUtils.mismatchedTypeError2");
                    throw new Exception(err);
                }

                switch (newLicenseType)
                {
                    case 5:
                    case 6:
                        // requires a current key of license type 2
                        if ((currentKey.length() == 0) || (new KeyBuilder(currentKey).getLicenseType() != 2))
                        {
                            String err = ApplicationMessages.getString("FeatureKeyUtils.mismatchedUpgradeError");
                            throw new Exception(err);
                        }
                        break;
                    case 7:
                        // An empty current key fails type 7, while a non-empty current key of a
                        // version other than 5 is accepted whatever its type.
                        if (currentKey.length() > 0)
                        {
                            KeyBuilder oldKey = new KeyBuilder(currentKey);
                            if ((oldKey.getExternalVersionNumber() == 5)
                                    && (oldKey.getLicenseType() != 3)
                                    && (oldKey.getLicenseType() != 5))
                            {
                                String err = ApplicationMessages.getString("FeatureKeyUtils.mismatchedUpgradeError");
                                throw new Exception(err);
                            }
                        }
                        else
                        {
                            String err = ApplicationMessages.getString("FeatureKeyUtils.mismatchedUpgradeError");
                            throw new Exception(err);
                        }
                        break;
                }
            }
            else
            {
                // non-VSA nodes only accept license type 1
                if (newLicenseType != 1)
                {
                    String err = ApplicationMessages.getString("FeatureKeyUtils.mismatchedTypeError1");
                    throw new Exception(err);
                }
            }
        }
        return true;
    }

    /**
     * Uses dialogs instead of filling _status.
     */
    public boolean setNSMLicenseKey(String thisKey, String nasSerialNumber, Component c, boolean popPrimaryError)
    {
        return setNSMLicenseKey(thisKey, nasSerialNumber, c, popPrimaryError, false);
    }

    public boolean setNSMLicenseKey(String thisKey, String nasSerialNumber, Component c, boolean popPrimaryError, boolean forUnrack)
    {

        // A missing node, and below it a null current key, end with false and no dialog; only
        // unrack mode records a status for them.
        CNUSDevice sd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSerialNumber);
        if (sd == null)
        {
            if (forUnrack)
            {
                _status = ApplicationMessages.getString("FeatureKeyUtils.nullStorageNode");
            }
            return false;
        }

        HardwareVersion hv = new HardwareVersion();
        // Nodes whose software is not 6.1 capable cannot take a key, so this stops before any key
        // is read.
        if (!hv.isHardwareVersion61Capable(sd.getNsmSoftwareVersion()))
        {
            String versionInfo = ApplicationMessages.getFormattedString("FeatureKeyUtils.featureKeyVersionError", new Object[]{"6.1"});
            if (forUnrack)
            {
                _status = versionInfo;
            }
            else
            {
                new GUI_ErrorDialog().ShowErrorDlg(c, versionInfo, JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }

        String oldFeatureKey = sd.getHDR_ModulePanel(c).getFeatureKey();
        if (oldFeatureKey == null)
        {
            if (forUnrack)
            {
                _status = ApplicationMessages.getString("FeatureKeyUtils.nullFeatureKey");
            }
            return false;
        }
        // Setting the key that is already present counts as success and nothing is written. The
        // notice goes to a dialog when popPrimaryError is true, otherwise to _status in unrack
        // mode. This also catches an empty key on a node with no key.
        if (oldFeatureKey.equals(thisKey))
        {
            String errorInfo = ApplicationMessages.getString("FeatureKeyUtils.licenseKeyAlreadySetError");
            if (popPrimaryError)
            {
                new GUI_ErrorDialog().ShowErrorDlg(c, errorInfo, JOptionPane.WARNING_MESSAGE);
            }
            else if (forUnrack)
            {
                _status = errorInfo;
            }

            return true;
        }

        KeyBuilder kb = null;
        // A non-empty key installs or replaces the key. Parsing, the node match and the type rules
        // are checked first, and any failure reports the exception message and returns false.
        if (thisKey.length() > 0)
        {
            try
            {
                kb = testKey(thisKey, sd, c);
                ValidateKey5(sd, oldFeatureKey, kb);
            }
            catch (Exception e)
            {
                String err = e.getMessage();
                if (forUnrack)
                {
                    _status = err;
                }
                else
                {
                    new GUI_ErrorDialog().ShowErrorDlg(c, err, JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            // Replacing an existing key lists the features the old key has and the new one lacks.
            // In unrack mode any such loss aborts; otherwise the user must press OK to go on.
            if (oldFeatureKey.length() > 0)
            {
                try
                {
                    String features2remove = whatFeaturesAreReducedWithThisMask(new KeyBuilder(oldFeatureKey), kb);
                    if (features2remove.length() > 0)
                    {
                        if (forUnrack)
                        {
                            _status = ApplicationMessages.getFormattedString("FeatureKeyUtils.removeFeaturesImportDialog", new Object[]{features2remove});
                            return false;
                        }
                        Object rv = JOptionPane.showConfirmDialog(
                                new GUI_Utilities().getWindowForComponent(c),
                                new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("FeatureKeyUtils.removingFeaturesWarning", new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nasSerialNumber, "", ""), features2remove})),
                                ApplicationMessages.getString("FeatureKeyUtils.removingFeaturesDialogTitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

                        if ((Integer) rv != JOptionPane.OK_OPTION)
                        {
                            return false;
                        }
                    }
                }
                catch (Exception e)
                {
                    String err = e.getMessage();
                    if (forUnrack)
                    {
                        _status = err;
                    }
                    else
                    {
                        new GUI_ErrorDialog().ShowErrorDlg(c, err, JOptionPane.WARNING_MESSAGE);
                    }
                    return false;
                }
            }
        }
        // else we are trying to remove a key
        else
        {
            // The new key is empty here, and the equality check above means the old key is not, so
            // removal always asks for confirmation or, in unrack mode, aborts.
            if (oldFeatureKey.length() > 0)
            {
                if (forUnrack)
                {
                    _status = ApplicationMessages.getString("FeatureKeyUtils.removeAllFeaturesImportDialog");
                    return false;
                }
                Object rv = JOptionPane.showConfirmDialog(
                        new GUI_Utilities().getWindowForComponent(c),
                        new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("FeatureKeyUtils.removingAllFeaturesWarning", new Object[]
                                {
                                    HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nasSerialNumber, "", "")
                                })),
                        ApplicationMessages.getString("FeatureKeyUtils.removingFeaturesDialogTitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

                if ((Integer) rv != JOptionPane.OK_OPTION)
                {
                    return false;
                }
            }
        }

        try
        {
            // The size stays 10 when the key is being removed, which leaves kb null, or when
            // isHardwareVersion110Capable is false for the node's software.
            int licenseSize = 10; // default license size
            if ((hv.isHardwareVersion110Capable(sd.getNsmSoftwareVersion())) && (kb != null))
            {
                licenseSize = kb.getVSALicenseSize();
            }

            GUIDataSetter_ModulePanel setter = new GUIDataSetter_ModulePanel(sd);
            // A failed write is reported, passed to MainForm.onIOExceptionClose with the node
            // serial number, and ends with false.
            setter.setFeatureKeyString(c, thisKey, licenseSize, sd.isVsa());
        }
        catch (Throwable e)
        {
            String err = ApplicationMessages.getFormattedString("FeatureKeyUtils.setLicenseKeyError", new Object[]{e.getMessage()});
            if (forUnrack)
            {
                _status = err;
            }
            else
            {
                new GUI_ErrorDialog().ShowErrorDlg(c, err, JOptionPane.WARNING_MESSAGE);
            }
            MainForm.onIOExceptionClose(e, c, sd.getSerialNumber());
            return false;
        }

        // Nodes in a management group whose system model has a global part also get the wait
        // notice after the write.
        if ((sd != null) && (sd.isInManagementGroup()))
        {
            {
                systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(sd.getDBManagerId());
                if ((sm != null) && (sm.getGlobal() != null))
                {
                    String errInfo = ApplicationMessages.getString("FeatureKeyUtils.updateLicenseKeyWaitInfo");
                    if (forUnrack)
                    {
                        _status = errInfo;
                    }
                    else
                    {
                        new GUI_ErrorDialog().ShowErrorDlg(c, errInfo, JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        }

        // Upgrade paths run for the node's system model after the key is written. Any error text
        // they return is reported, but the method still returns true.
        systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(sd.getDBManagerId());
        if ((sm != null) && (sm.getGlobal() != null))
        {
            Global_Upgrade_Paths gup = new Global_Upgrade_Paths();
            String errorInfo = gup.PerformUpgrades(sm, true, c, null, true);
            if (errorInfo.length() > 0)
            {
                if (forUnrack)
                {
                    _status = errorInfo;
                }
                else
                {
                    new GUI_ErrorDialog().ShowErrorDlg(c, errorInfo, JOptionPane.WARNING_MESSAGE);
                }
            }
        }
        return true;
    }

    /**
     * The first feature is returned as given, and later ones are joined to the running list
     * through the featuresString message pattern. For example, losing clustering and then
     * snapshots gives that pattern filled with the two names.
     */
    private String concatFeaturesString(String cumulative, String addendum)
    {
        if ((cumulative == null) || (cumulative.isEmpty()) )
        {
            return addendum;
        }
        else
        {
            return ApplicationMessages.getFormattedString("FeatureKeyUtils.featuresString", new Object[]{cumulative, addendum}); // $NON-NLS-1$
        }
    }
    
    /**
     * For each of five features, adds its display name when the old key licenses it and the new
     * key is null or does not. A null new key counts as licensing nothing, and an empty result
     * means nothing is lost.
     */
    private String whatFeaturesAreReducedWithThisMask(KeyBuilder oldKeyBuilder, KeyBuilder newKeyBuilder)
    {
        String features2remove = ""; // $NON-NLS-1$

        if(oldKeyBuilder.isLicensedForClustering()
                && ((newKeyBuilder == null) || (!newKeyBuilder.isLicensedForClustering())))
        {
            features2remove = concatFeaturesString(features2remove, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering);
        }

        if (oldKeyBuilder.isLicensedForSnapSch()
                && ((newKeyBuilder == null) || (!newKeyBuilder.isLicensedForSnapSch())))
            {
                features2remove = concatFeaturesString(features2remove, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot);
            }
        if (oldKeyBuilder.isLicensedForRemoteCopy()
                && ((newKeyBuilder == null) || (!newKeyBuilder.isLicensedForRemoteCopy())))
            {
                features2remove = concatFeaturesString(features2remove, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy);
            }
        if (oldKeyBuilder.isLicensedForMultiSiteSAN()
                && ((newKeyBuilder == null) || (!newKeyBuilder.isLicensedForMultiSiteSAN())))
            {
                features2remove = concatFeaturesString(features2remove, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync);
            }
        if (oldKeyBuilder.isLicensedForAutoTier()
                && ((newKeyBuilder == null) || (!newKeyBuilder.isLicensedForAutoTier())))
            {
                features2remove = concatFeaturesString(features2remove, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering);
            }
        return features2remove;
    }
}

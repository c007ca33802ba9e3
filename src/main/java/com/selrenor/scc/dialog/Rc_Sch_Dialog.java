/*
 * Builds and runs the dialog that creates or edits a remote copy snapshot schedule pair: one
 * schedule on the primary management group for a volume, and a matching schedule on a chosen
 * remote management group. Construction goes through Create and init. With no schedule passed,
 * init uses create mode; with a schedule passed, it uses edit mode, looks up the remote
 * counterpart and fills the shared panel. The OK handler reads and validates every panel value,
 * checks names, retention limits, group compatibility and the cross-group entries, and can query
 * volume set information; createOrEditSchedules then queues the primary operation, runs the base
 * OK step and starts the remote schedule dialog. The handle methods turn each exception from the
 * volume set query into a warning whose buttons and follow-up depend on the State, and the
 * VolumeAssociations callbacks supply and check association lists for the panel.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.NumAndUnit;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Time;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import org.sblim.wbem.cim.CIMAuthenticationException;
import org.sblim.wbem.cim.CIMTransportException;

/**
 * Listens for the panel's remote management group selection, registered in init, to refresh the
 * suggested name. It also serves as the panel's VolumeAssociations source, being the last argument
 * of the panel constructor. The fields primarySchedule and rc_info fix the mode for the whole life
 * of the dialog; both stay null in create mode.
 */
public class Rc_Sch_Dialog extends BaseDialog implements ActionListener, Rc_Sch_Dialog_Panel.VolumeAssociations
{
    private static final long serialVersionUID = -525166795680973527L;
    /**
     * Suffix added to the user's base name for the schedule on the remote group, so the base name
     * Nightly gives the remote schedule Nightly_Rmt. setUniqueSchNames checks names carrying this
     * suffix, and createOrEditSchedules strips it off again to get the base name shown in the
     * association dialog.
     */
    private final String Sec_append = "_Rmt";
    /**
     * Suffix for the primary group's schedule, so the base name Nightly becomes Nightly_Pri. The
     * OK handler runs its length and uniqueness checks on the suffixed name, not on the text the
     * user typed.
     */
    private final String Pri_append = "_Pri";

    //panel
    private Rc_Sch_Dialog_Panel rc_sch_panel = null;

    //objects
    private VolumeStack primaryVolume = null;
    /**
     * Null in create mode, and the existing primary schedule in edit mode. init, the OK handler
     * and createOrEditSchedules test it to pick their branch, and the State passed to the warning
     * handlers is derived from it.
     */
    private Schedule primarySchedule = null;
    /**
     * Remote counterpart of primarySchedule, found in init: BkEditSch is the remote schedule,
     * bk_mg its management group and bk_volume its volume. It stays null in create mode. Edit-mode
     * code reads its fields without null checks, because init cancels the dialog when the lookup
     * returns null.
     */
    private bk_rc_schedule_info rc_info = null;
    
    /**
     * Label for the single Close button of the VERIFY-state notices, where no continue or cancel
     * choice is offered.
     */
    private static final String strCLOSE = ApplicationMessages.getString("CommonText.Close");

    /**
     * The owning window of parent decides which constructor runs, because the base dialog has
     * separate Dialog and Frame forms. Any window that is not a Dialog is cast to Frame, so parent
     * must sit inside a Dialog or a Frame. The returned dialog may already have been cancelled by
     * init, for example when selectedVolume is null.
     */
    public static Rc_Sch_Dialog Create(Component parent, systemIdDataModel dialogDone, String gui_name, VolumeStack selectedVolume, Schedule primarySchedule)
    {
        Window parentWindow = new GUI_Utilities().getWindowForComponent(parent);
        
        Rc_Sch_Dialog dlg;
        if (parentWindow instanceof Dialog) 
            dlg = new Rc_Sch_Dialog((Dialog)parentWindow, dialogDone, gui_name, selectedVolume, primarySchedule);
        else
            dlg = new Rc_Sch_Dialog((Frame)parentWindow, dialogDone, gui_name, selectedVolume, primarySchedule);
        return dlg;
    }
    
    /**
     * Frame-owned form. The base constructor runs first, so dialogDone and the inherited help
     * button exist before init uses them.
     */
    private Rc_Sch_Dialog(Frame parent, systemIdDataModel dialogDone, String gui_name, VolumeStack primaryVolume, Schedule primarySchedule)
    {
        super(parent, dialogDone, gui_name);
        init(parent, primaryVolume, primarySchedule);
    }
    
    /**
     * Dialog-owned form; it matches the Frame form except for the parent type passed to the base
     * class.
     */
    private Rc_Sch_Dialog(Dialog parent, systemIdDataModel dialogDone, String gui_name, VolumeStack primaryVolume, Schedule primarySchedule)
    {
        super(parent, dialogDone, gui_name);
        init(parent, primaryVolume, primarySchedule);
    }

    /**
     * Sets the mode from primarySchedule and builds the panel. It loads the panel with defaults in
     * create mode, or with the stored values of the primary and remote schedules in edit mode,
     * then adds the panel and positions the dialog. Every early return leaves rc_sch_panel null,
     * and actionPerformed and the OK handler dereference it without a check.
     */
    private void init(Component parent, VolumeStack primaryVolume, Schedule primarySchedule)
    {
        // If the base dialog already reports a failure, no field is set and no panel is built.
        if(anyFaliures()) return;

        this.primarySchedule = primarySchedule;
        this.primaryVolume = primaryVolume;
        
        if(this.primaryVolume == null)
        {
            // A null volume leaves nothing to schedule, so an error is shown and the dialog is
            // cancelled through the normal cancel path before the panel exists.
            error(ApplicationMessages.getString("Rc_Sch_Dialog.primaryVolumeNullError"));
            b_cancel_actionPerformed(null);
            return;
        }
        
        if(this.primarySchedule != null)
        {
            // Runs only in edit mode and finds the remote schedule, group and volume that pair
            // with primarySchedule. A null result means the pair could not be resolved, and the
            // dialog is cancelled.
            rc_info = bk_rc_schedule_info.findBackUpRcSceduleInfo(parent, (systemIdDataModel)dialogDone, primarySchedule, true);
            if(rc_info == null)
            {
                b_cancel_actionPerformed(null);
                return;
            }
        }
        //main panel
        rc_sch_panel = new Rc_Sch_Dialog_Panel(((systemIdDataModel)dialogDone).getSystemID(), this, this.primaryVolume.getId(), this.primaryVolume.getVolumeName().toString(), this);
        // The volume set panel starts hidden and is shown again below only for an edited schedule
        // whose isManaged() is true.
        rc_sch_panel.setVolumeSetPanelVisible(false);
        
        // "edit" mode if a schedule is passed--"create" mode otherwise
        if(this.primarySchedule == null)//create mode
        {
            // Help topic for create mode; the edit branch sets its own topic.
            jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RemoteCopySnapshotScheduleCreate);

            // Init the Name/Desc panel
            rc_sch_panel.jPanel_name_desc.setValuesEnabledFocused(true, this);

            // Create mode suggests a free base name at once. The name is suggested again on each
            // change of remote group selection, as long as the user has not typed one.
            setUniqueSchNames();
            
            // The threshold fields start from the volume's current hard quota, soft quota and
            // length.
            rc_sch_panel.jPanelSchThres.setControlValuesThres(this.primaryVolume.getQuota(((systemIdDataModel)dialogDone).getGlobal()), this.primaryVolume.getQuotaSoft(), this.primaryVolume.getLen()); //pass current hard/soft quota, and len
            // The recurrence defaults to one day, and the recurrence panel gets a null start date.
            rc_sch_panel.jPanelSchRecur.setControlRecurValues(((systemIdDataModel)dialogDone).getConnectedAddress(), new NumAndUnit(1L, NumAndUnit.TimeUnit.Days), null);
            // The first argument is the retain-by-count flag, matching the edit branch, which
            // passes retainMethod == 1. false selects the by-time method (0 in areLimitsOK), so
            // retention defaults to one week, with a count of 3 preloaded.
            rc_sch_panel.jPanelPriRet.setControlValues(false, new Long(3L), new NumAndUnit(1L, NumAndUnit.TimeUnit.Weeks));
            // Remote retention gets the same defaults as the primary.
            rc_sch_panel.jPanelBkRet.setControlValues(false, new Long(3L), new NumAndUnit(1L, NumAndUnit.TimeUnit.Weeks));
            
        } else if (this.primarySchedule != null && rc_info.BkEditSch != null) {            
            jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RC_ScheduleEdit_HS);
            
            // The stored schedule name and description are shown, and the next call is made with
            // false rather than the true used in create mode.
            rc_sch_panel.jPanel_name_desc.setValueNameDesc(this.primarySchedule.getScheduleName().toString(), this.primarySchedule.description.toString());
            rc_sch_panel.jPanel_name_desc.setValuesEnabledFocused(false, this); //keep from updating focus or enabled state
            
            // The use-VSS choice follows isManaged() of the stored schedule and is disabled while
            // editing.
            rc_sch_panel.setUseVssSelected(this.primarySchedule.isManaged());
            rc_sch_panel.setUseVssEnabled(false);
            
            // Puts focus on the hard quota field from windowOpened, so the field is on screen when
            // focus is requested.
            addWindowListener(new WindowAdapter(){
                public void windowOpened(WindowEvent e){rc_sch_panel.jPanelSchThres.set_HQ_Focus();}});
            
            // Volume length for the threshold panel. It stays 0 when the schedule's volume is
            // missing or is not a VolumeStack, and also when the lookup throws, because every
            // exception here is swallowed.
            long volLen = 0;
            try
            {
                Volume vol = ((systemIdDataModel)dialogDone).getGlobal().getVolume(this.primarySchedule.volumeId);
                if(vol != null && vol instanceof VolumeStack)
                    volLen = ((VolumeStack)vol).getLen();
            }
            catch(Exception ex){}
            
            //pass current volume HardQuota, SoftQuota, Size
            rc_sch_panel.jPanelSchThres.setControlValuesThres(this.primarySchedule.ht, this.primarySchedule.st, volLen);
            
            // The stored recurrence in seconds goes through Schedule.getBiggestUnits. The stored
            // start time is passed as a GregorianCalendar, along with the schedule itself and the
            // system id.
            rc_sch_panel.jPanelSchRecur.setControlRecurValues(((systemIdDataModel)dialogDone).getConnectedAddress(), Schedule.getBiggestUnits(this.primarySchedule.recurNum), this.primarySchedule.startDateTime.getAsGregCal(), 
                    this.primarySchedule, ((systemIdDataModel)dialogDone).getSystemID());
            // Retention loads the same way on each side: the by-count flag is retainMethod == 1,
            // the count is retainMax, and the period goes through Schedule.getBiggestUnits.
            // Primary values come from primarySchedule and remote values from rc_info.BkEditSch.
            rc_sch_panel.jPanelPriRet.setControlValues((this.primarySchedule.retainMethod == 1), new Long(this.primarySchedule.retainMax), Schedule.getBiggestUnits(this.primarySchedule.retainTime));
            rc_sch_panel.jPanelBkRet.setControlValues((this.rc_info.BkEditSch.retainMethod == 1), new Long(this.rc_info.BkEditSch.retainMax), Schedule.getBiggestUnits(this.rc_info.BkEditSch.retainTime));
            
            // The remote group list is filled for the paired remote group, then every control in
            // that section is disabled, so the remote side of an existing pair cannot be switched
            // here.
            rc_sch_panel.jPanel_rc_rc.populateMGBox(this.rc_info.bk_mg.getSystemID());
            rc_sch_panel.jPanel_rc_rc.setAllDisabled();
            //populate the vol list -- primary and remote -- and select remote
            rc_sch_panel.jPanel_rc_rc.populateVolumeComboBox(this.rc_info.bk_mg.getSystemID(), this.rc_info.bk_volume.getVolumeName().toString());
            
            // The hidden volume set panel is shown for a managed schedule.
            if (this.primarySchedule.isManaged()) {
                rc_sch_panel.setVolumeSetPanelVisible(true);
            }
        }
        
        // Registered in both modes; from here on, each change of remote group selection reaches
        // actionPerformed.
        rc_sch_panel.jPanel_rc_rc.add_jComboBox_MGval_rc_Listener(this);
               
        // The panel goes in the centre with a one-pixel left inset; setPosition then places the
        // dialog.
        addCenterComponent(rc_sch_panel, new Insets(0,1,0,0));
        
        setPosition();
    }
    
    /**
     * Suggests a name again when the remote group selection changes, but only while
     * userEnteredNameText() is false, so typed input is not overwritten.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(!rc_sch_panel.jPanel_name_desc.userEnteredNameText())
            setUniqueSchNames();
    }
    
    /**
     * Looks for the smallest counter, starting at 1, for which neither the _Pri nor the _Rmt form
     * of volume name + prefix + counter is taken. It checks the primary group and, when the
     * selected remote group has global data, that group as well. The suggestion itself carries no
     * suffix, and the description is cleared.
     */
    private void setUniqueSchNames()
    {
        // Without the primary group's global data no name can be checked, so no suggestion is
        // made.
        if(((systemIdDataModel)dialogDone).getGlobal() == null)
            return;

        //do we have a selected remote management group?
        systemIdDataModel bk_mgr = rc_sch_panel.jPanel_rc_rc.getRC_MG(false);
        // Prefix placed between the volume name and the counter, read from the naming preferences
        // on each call.
        String NamePre = PreferenceService.get().getPreferenceValue(CmcNamingPreference.SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY);
        boolean primary_OK = false;
        // bk_mgr above is read with false, whereas the OK handler passes true. A null bk_mgr means
        // only the primary group is checked.
        int num_incrementer = 1;
        
        // need to find num_incrementer, current values in opposite mgr (if remote set) as well as current mgr
        while (primary_OK == false) {
            String SecName = primaryVolume.getVolumeName() + NamePre + num_incrementer + Sec_append;
            String PriName = primaryVolume.getVolumeName() + NamePre + num_incrementer + Pri_append;
            boolean taken = false;
            if(((systemIdDataModel)dialogDone).getGlobal().containsSnapSchedule(new Name(PriName)))
                taken = true;
            else if(((systemIdDataModel)dialogDone).getGlobal().containsSnapSchedule(new Name(SecName)))
                taken = true;

            // The checks keep this order: the primary group first, and the remote group only when
            // both names are free on the primary.
            if (taken == true) {
                num_incrementer++;
            }
            // also need to check remote if there...
            else if ((bk_mgr == null) || (bk_mgr.getGlobal() == null)) {
                primary_OK = true;
            }
            else if ((bk_mgr.getGlobal().containsSnapSchedule(new Name(PriName))) || (bk_mgr.getGlobal().containsSnapSchedule(new Name(SecName)))) {
                num_incrementer++;
            }
            else
                primary_OK = true;
        }

        // Only the base name is set; the OK handler appends _Pri and _Rmt.
        rc_sch_panel.jPanel_name_desc.setValueNameDesc(primaryVolume.getVolumeName() + NamePre + num_incrementer, "");
    }
    
    /**
     * Formats a snapshot count for warning text using the user's locale, grouping separators and
     * no fraction digits. In an English locale, 12345 becomes 12,345.
     */
    private static String getFormattedValue(long num)
    {
        NumberFormat nf = NumberFormat.getNumberInstance(UserLocale.getInstance().getCurrentLocale());
        nf.setGroupingUsed(true);
        nf.setMaximumFractionDigits(0);
        
        return nf.format(num);    
    }
    
    /**
     * Checks the recurrence and the primary and remote retention settings, showing an
     * error dialog for the first setting that is out of range.
     * A retain method of 0 retains by time, 1 retains by count.
     */
    public static boolean areLimitsOK(Component parent, Long recur, Byte new_retain_type, Long new_retain_max, Long new_time_in_sec, Byte sec_retain_method, Long sec_n, Long sec_retain_time_sec, boolean sch_parm_primary)
    {
        // ScheduleLimits supplies the minimum recurrence and the maximum retained snapshot count,
        // each fetched with the parent component.
        ScheduleLimits limits = new ScheduleLimits();
        
        // recur is unboxed here, so it must not be null. A recurrence of 0 or less skips the
        // minimum check; any positive value below getMinScheduleRecur is rejected.
        if(recur > 0 && recur < limits.getMinScheduleRecur(parent))
        {
            // For the warning text, the minimum is turned back into an amount and a unit through
            // Time and Schedule.getBiggestUnits.
            NumAndUnit minRecurUnit = Schedule.getBiggestUnits(new Time(limits.getMinScheduleRecur(parent)));
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            String strErr = ApplicationMessages.getFormattedString("Rc_Sch_Dialog.minimumRecurPeriodError", new Object[] {minRecurUnit.toString()});
            err.ShowErrorDlg(parent, strErr, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        // Count method: only the explicit count is compared with the maximum, and a null count
        // passes.
        if(new_retain_type != null && new_retain_type.byteValue() == 1)
        {
            if(new_retain_max != null)
            {
                //max retain is outside of the normal range
                if(new_retain_max > limits.getMaxScheduleRetain(parent))
                {
                    // The message names the primary schedule when sch_parm_primary is true;
                    // otherwise a general one is used.
                    String strErr = "";
                    if (sch_parm_primary == true) {
                        strErr = ApplicationMessages.getFormattedString("Rc_Sch_Dialog.maxPrimaryRetainError", new Object[] {limits.getMaxScheduleRetain(parent)});
                    }
                    else {
                        strErr = ApplicationMessages.getFormattedString("Rc_Sch_Dialog.maxRetainError", new Object[] {limits.getMaxScheduleRetain(parent)});
                    }
                    GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                    err.ShowErrorDlg(parent, strErr, JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        else if(new_retain_type != null && new_retain_type.byteValue() == 0)
        {
            // Time method: the number of snapshots kept is the retain period divided by the
            // recurrence, both in seconds, using integer division. Keeping one week (604800 s)
            // with a one-hour recurrence (3600 s) gives 168; with a 90-minute recurrence (5400 s)
            // it gives 112. A null or zero recurrence skips the check, which also avoids dividing
            // by zero.
            if(new_time_in_sec != null && recur != null && recur.longValue() != 0)
            {
                //calculate the number of snaps to retain
                long calcRetainNum = new_time_in_sec / recur;
                if(calcRetainNum > limits.getMaxScheduleRetain(parent))
                {
                    //yep, that's too many, put up a dialog
                    String use_retain_num = getFormattedValue(calcRetainNum);
                    
                    String strErr = "";
                    if (sch_parm_primary == true) {
                        // The raw count picks the plural form of the message, and the
                        // locale-formatted string is shown in it next to the maximum.
                        strErr = PluralMessage.getFormattedString("Rc_Sch_Dialog.maxRetainPrimaryWithSettingsError", calcRetainNum, new Object[] {limits.getMaxScheduleRetain(parent), use_retain_num});
                    }
                    else {
                        strErr = PluralMessage.getFormattedString("Rc_Sch_Dialog.maxRetainWithSettingsError", calcRetainNum, new Object[] {limits.getMaxScheduleRetain(parent), use_retain_num});
                    }
                    
                    GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                    err.ShowErrorDlg(parent, strErr, JOptionPane.WARNING_MESSAGE);
                    return false;
                } 
            }
        }
        else if(new_retain_type != null)
        {            
            String strErr = "";
            if (sch_parm_primary == true) {
                strErr = ApplicationMessages.getString("Rc_Sch_Dialog.primaryRetainMethodInvalidError");
            }
            else {
                strErr = ApplicationMessages.getString("Rc_Sch_Dialog.retainMethodInvalidError");
            }
                        
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(parent, strErr, JOptionPane.WARNING_MESSAGE);
            return false;
        }

        //secondary limits
        if(sec_retain_method != null && sec_retain_method.byteValue() == 1)
        {
            // Remote retention follows the same rules as the primary, with remote messages and no
            // primary or remote choice of wording.
            if(sec_n != null)
            {
                //max retain is outside of the normal range
                if(sec_n > limits.getMaxScheduleRetain(parent))
                {
                    String strErr = ApplicationMessages.getFormattedString("Rc_Sch_Dialog.maxRemoteRetainError", new Object[] {limits.getMaxScheduleRetain(parent)});
                
                    GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                    err.ShowErrorDlg(parent, strErr, JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        else if(sec_retain_method != null && sec_retain_method.byteValue() == 0)
        {
            //remote
            if(sec_retain_time_sec != null && recur != null && recur.longValue() != 0)
            {
                //calculate the number of snaps to retain
                long calcRetainNum = sec_retain_time_sec / recur;
                // Same division as for the primary, using the same recurrence: a remote retain
                // period of 30 days (2592000 s) with a daily recurrence (86400 s) keeps 30 remote
                // snapshots.
                if(calcRetainNum > limits.getMaxScheduleRetain(parent))
                {
                    //yep, that's too many, put up a dialog
                    String use_retain_num = getFormattedValue(calcRetainNum);
                    String strErr = PluralMessage.getFormattedString("Rc_Sch_Dialog.maxRemoteRetainWithSettingsError", calcRetainNum, new Object[] {limits.getMaxScheduleRetain(parent), use_retain_num});
                
                    GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                    err.ShowErrorDlg(parent, strErr, JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        else if(sec_retain_method != null)
        {       
            String strErr = ApplicationMessages.getString("Rc_Sch_Dialog.remoteRetainMethodInvalidError");
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(parent,strErr, JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Reached only when every check that applied has passed; the first failing check shows one
        // warning and returns false.
        return true;
    }

    /**
     * Collects every value from the panel, validates it and prepares both groups. It returns at
     * the first problem, so nothing is queued until all checks pass, and the creation or edit
     * itself is left to createOrEditSchedules. A null from a panel getter ends the handler without
     * any further message from this method.
     */
    protected void b_ok_actionPerformed(ActionEvent ae)
    {
        // The base name, typed or suggested; the panel receives this dialog for any message it
        // shows.
        String name = rc_sch_panel.jPanel_name_desc.getName(this);
        if(name == null)
            return;

        // The suffix is added before measuring, so the limit in StringUtils.safeLengthString
        // applies to the full stored name.
        String PriName = name + Pri_append;

        if(!StringUtils.safeLengthString(PriName))
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            err.ShowErrorDlg(this, ApplicationMessages.getString("Rc_Sch_Dialog.scheduleNameTooLongError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        else if (PriName.length() < 1)
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            err.ShowErrorDlg(this, ApplicationMessages.getString("Rc_Sch_Dialog.noScheduleNameError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The same checks for the remote name, whose suffix has the same length as the primary
        // one.
        String SecName = name + Sec_append;

        if(!StringUtils.safeLengthString(SecName))
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            err.ShowErrorDlg(this, ApplicationMessages.getString("Rc_Sch_Dialog.scheduleNameTooLongError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        else if (SecName.length() < 1)
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            err.ShowErrorDlg(this, ApplicationMessages.getString("Rc_Sch_Dialog.noScheduleNameError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        //primary
        String desc = rc_sch_panel.jPanel_name_desc.getDesc(this);
        if(desc == null)
            return;

        // The hard quota depends on canDo70Stuff(). When it is true, the quota comes from the
        // volume (the selected one in create mode, the schedule's volume in edit mode) and stays
        // null for a thin provisioned volume. When it is false, the quota is read from the panel,
        // and a null ends the handler.
        Long hard_quota = null;
        if(((systemIdDataModel)dialogDone).getGlobal().canDo70Stuff())
        {
            //create schedule
            if(this.primarySchedule == null)
            {

                if(!this.primaryVolume.isThinProvisoned(((systemIdDataModel)dialogDone).getGlobal()))
                    hard_quota = new Long(this.primaryVolume.getQuotaHard());
            }
            //edit schedule
            else if(this.primarySchedule != null && rc_info.BkEditSch != null)
            {
                // The cast requires the edited schedule's volume to be a VolumeStack.
                VolumeStack ed_Primary_Vol =  (VolumeStack)((systemIdDataModel)dialogDone).getGlobal().getVolume(this.primarySchedule.volumeId);
                if(!ed_Primary_Vol.isThinProvisoned(((systemIdDataModel)dialogDone).getGlobal()))
                    hard_quota = new Long(ed_Primary_Vol.getQuotaHard());
            }
        }
        else
        {
            hard_quota = rc_sch_panel.jPanelSchThres.getHQ(true);
            if(hard_quota == null)
                return;
        }
        // True exactly when canDo70Stuff() is false. The flag goes to the soft quota read just
        // below and to the second hard quota read before the limit check.
        boolean hideQuotaMode;
        if (((systemIdDataModel)dialogDone).getGlobal().canDo70Stuff())
            hideQuotaMode = false;
        else
            hideQuotaMode = true;
        
        Long soft_quota = rc_sch_panel.jPanelSchThres.getSQ(hideQuotaMode);
        if(soft_quota == null)
            return;

        //get from recur
        Long time_in_sec = rc_sch_panel.jPanelSchRecur.getRecurVal();
        if(time_in_sec == null)
            return;

        // Start date as set in the panel. Its time zone is set before createOrEditSchedules reads
        // any milliseconds from it.
        GregorianCalendar startTime = rc_sch_panel.jPanelSchRecur.getStartDate();
        if(startTime == null)
            return; 

        startTime.setTimeZone(TimeZone.getTimeZone("GMT")); //always assume time entered is GMT

        // Primary retention: the method byte, then the count and the time in seconds, where a null
        // count or time ends the handler. The time value feeds the division in areLimitsOK.
        byte new_retain_type = rc_sch_panel.jPanelPriRet.getRetainType();
        Long new_retain_max = rc_sch_panel.jPanelPriRet.getRetainMax();
        if(new_retain_max == null)
            return;
        Long new_time_in_sec = rc_sch_panel.jPanelPriRet.getTimeVal();
        if(new_time_in_sec == null)
            return;

        //secondary
        byte sec_retain_type = rc_sch_panel.jPanelBkRet.getRetainType();
        // Remote retention, read the same way from the remote retention panel.
        Long sec_retain_max = rc_sch_panel.jPanelBkRet.getRetainMax();
        if(sec_retain_max == null)
            return;
        Long sec_retain_time_sec = rc_sch_panel.jPanelBkRet.getTimeVal();
        if(sec_retain_time_sec == null)
            return;

        
        // A remote group is required here, so true is passed, and a null result ends the handler.
        systemIdDataModel remoteMgr = rc_sch_panel.jPanel_rc_rc.getRC_MG(true);
        if(remoteMgr == null)
            return;

        Global_Upgrade_Paths upgr_pth = new Global_Upgrade_Paths();
        // Both groups must pass Global_Upgrade_Paths.areManagersRemoteCopyCompatible before the
        // rest of the remote side is checked.
        if(!upgr_pth.areManagersRemoteCopyCompatible((systemIdDataModel)dialogDone, remoteMgr))
        {
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            err.ShowErrorDlg(this, ApplicationMessages.getString("Rc_Sch_Dialog.versionError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The chosen remote target volume; the cast requires getRC_vol to return a VolumeStack.
        VolumeStack rcVolume = (VolumeStack)rc_sch_panel.jPanel_rc_rc.getRC_vol(remoteMgr);
        if(rcVolume == null)
            return;

        // The full suffixed names must not exist yet: PriName on the primary group and SecName on
        // the remote group.
        if(((systemIdDataModel)dialogDone).getGlobal().containsSnapSchedule(new Name(PriName)))
        {
            error(ApplicationMessages.getString("Rc_Sch_Dialog.scheduleNameExistsPrimaryError"));
            return;
        }
        
        if(remoteMgr.getGlobal().containsSnapSchedule(new Name(SecName)))
        {
            error(ApplicationMessages.getString("Rc_Sch_Dialog.scheduleNameExistsRemoteError"));
            return;
        }
        
        
        //get a remoteMg if it isn't there alread
        ArrayList<RemoteManagementGroup> newRemoteManageArray = new ArrayList<RemoteManagementGroup>();
        // Makes sure the remote group holds an entry for the primary group. When this returns
        // true, the list must hold at least one element, because index 0 is read next; false ends
        // the handler.
        if(!RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite(remoteMgr, (systemIdDataModel)dialogDone, newRemoteManageArray, this))
            return;

        // RemoteCopyMGInfoDlg handles the entry, and a failure there ends the handler.
        RemoteCopyMGInfoDlg mgDlg = RemoteCopyMGInfoDlg.Create(this, remoteMgr, (systemIdDataModel)dialogDone, newRemoteManageArray.get(0));
        if(mgDlg.anyFaliures())
            return;
        //get opposite remoteMg if it isn't there alread
        ArrayList<RemoteManagementGroup> newRemoteSelfArray = new ArrayList<RemoteManagementGroup>();
        // The same step in the other direction, so the primary group holds an entry for the remote
        // group.
        if(!RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite((systemIdDataModel)dialogDone, remoteMgr, newRemoteSelfArray, this))
            return;
        
        RemoteCopyMGInfoDlg selfDlg = RemoteCopyMGInfoDlg.Create(this, (systemIdDataModel)dialogDone, remoteMgr, newRemoteSelfArray.get(0));
        if(selfDlg.anyFaliures())
            return;

        // Id of the primary group's entry as stored on the remote group, found by the primary's
        // MD5. It keeps the Id(0) value if the lookup returns null, and an exception aborts with
        // an error.
        Id sec_source_mg_id = new Id(0L); //dummy value when no entry is found
        try
        {
            RemoteManagementGroup rm = remoteMgr.getGlobal().getRemoteMGInfo(((systemIdDataModel)dialogDone).getGlobal().getMD5());
            if(rm != null)
                sec_source_mg_id = rm.getId();
        }
        catch(Exception e)
        {
            error(ApplicationMessages.getString("Rc_Sch_Dialog.primaryManagementGroupEntryNotFoundError"));
            return;
        }

        // The reverse lookup: the remote group's entry as stored on the primary, found by the
        // remote's MD5. Only the newSecondarySnapshotSchedule path uses it.
        Id sec_target_mg_id = new Id(0L); // dummy value when no entry is found
        try
        {
            RemoteManagementGroup rm = ((systemIdDataModel)dialogDone).getGlobal().getRemoteMGInfo(remoteMgr.getGlobal().getMD5());
            if(rm != null)
                sec_target_mg_id = rm.getId();
        }
        catch(Exception e)
        {
            error(ApplicationMessages.getString("Rc_Sch_Dialog.remoteManagementGroupEntryNotFoundError"));
            return;
        }

        // Hard quota read again from the panel, with hideQuotaMode. This value, not hard_quota
        // above, is the hard quota argument passed to createOrEditSchedules.
        Long new_sch_ht = rc_sch_panel.jPanelSchThres.getHQ(hideQuotaMode);

        // Checked last, after the names and groups, with sch_parm_primary set to true so the
        // messages name the primary schedule.
        if (!areLimitsOK(this, time_in_sec, new_retain_type, new_retain_max, new_time_in_sec, sec_retain_type, sec_retain_max, sec_retain_time_sec, true)) {
            return;
        }

        // options[0] is the continue label with an ellipsis, and options[1] is cancel.
        // showOptionDialog returns the chosen index, so continue yields 0, which equals
        // JOptionPane.YES_OPTION.
        String continueStr = ApplicationMessages.getString("Rc_Sch_Dialog.continueButtonText");
        Object[] options = {ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[] {continueStr}), strCancel};
        
        // Stays null unless the use-VSS option is on and the query succeeds. createOrEditSchedules
        // takes the association path only when it is non-null.
        CIMOperation.GetVolumeSetInformation_CIMOperation_Interface getVolumeSetInfoOperation = null;
        
	    if (rc_sch_panel.isUseVss()) {
	        
	        // Primary group capability from canDo85Stuff(); if it is false, the
	        // unsupported-version dialog appears after the query.
	        boolean areRemoteCopyManagersOk = ((systemIdDataModel)dialogDone).getGlobal().canDo85Stuff();
	        boolean isAppManagedOk = true;
	        
            try {
                // Queries volume set information for the owning volume, with true as the sixth
                // argument. Each exception type below maps to its own warning.
                getVolumeSetInfoOperation = getVolumeSetInformationToUse(getOwningVolumeId(), getOwningVolumeName(), null, null,
                        null, true, null);
            } 
            catch (UnsupportedAppManagedVersionException uamve) {
                // An unsupported version only sets a flag; the dialog below reports it.
                isAppManagedOk = false;
            } 
            catch (CimException ce) {
	            // Every catch follows this rule. In create mode the handler returns even after
	            // Continue, because handleContinueOrCancelResult toggles the use-VSS checkbox,
	            // which had to be on to get here, so the next OK skips this query. In edit mode
	            // Continue carries on with getVolumeSetInfoOperation still null, and the edit
	            // takes the single-schedule path.
	            handleCimException(ce.getException(), options, continueStr, primarySchedule == null ? State.NEW : State.EDIT);
	            if (primarySchedule == null || wasCancelled()) {
	                return;
	            }
	        } 
            catch (NoConnectedSessionsException ne) {
	            handleNoConnectedSessions(options, continueStr, primarySchedule == null ? State.NEW : State.EDIT);
	            if (primarySchedule == null || wasCancelled()) {
	                return;
	            }
	        } 
            catch (MultipleConnectionsMultipleServersNotSameClusterException mne) {
	            handleMultipleConnectionsMultipleServersNotSameCluster(options, continueStr, primarySchedule == null ? State.NEW : State.EDIT);
	            if (primarySchedule == null || wasCancelled()) {
	                return;
	            }
	        } 
            catch (MultipleConnectionsMultipleServersNotClusteredException mne) {
	            handleMultipleConnectionsMultipleServersNotClustered(options, continueStr, primarySchedule == null ? State.NEW : State.EDIT);
	            if (primarySchedule == null || wasCancelled()) {
	                return;
	            }
	        } 
            catch (NoActiveClusterNodeException ne) {
	            handleNoActiveClusterNode(options, continueStr, primarySchedule == null ? State.NEW : State.EDIT);
	            if (primarySchedule == null || wasCancelled()) {
	                return;
	            }
	        } 
            catch (NoDsmForMpioInstalledException noDsmException) {
	            handleNoDsmForMpioInstalled(options, continueStr, primarySchedule == null ? State.NEW : State.EDIT);
	            if (primarySchedule == null || wasCancelled()) {
	                return;
	            }
	        } 
            catch (NoKnowledgeOfVolumeToSnapshotException vte) {
	            handleNoKnowledgeOfVolumeToSnapshot(options, continueStr, primarySchedule == null ? State.NEW : State.EDIT);
	            if (primarySchedule == null || wasCancelled()) {
	                return;
	            }
	        } 
            catch (NoSupportForVssException se) {
	            handleNoSupportForVss(options, continueStr, primarySchedule == null ? State.NEW : State.EDIT);
	            if (primarySchedule == null || wasCancelled()) {
	                return;
	            }
	        }

	        // Either version problem shows UnsupportedAppManagedVersionDialog with the failing
	        // side flagged, then stops without queuing anything.
	        if (!areRemoteCopyManagersOk || !isAppManagedOk) {
	            UnsupportedAppManagedVersionDialog dlg = new UnsupportedAppManagedVersionDialog(this);
	            dlg.setWrongAppServerVersion(!isAppManagedOk);
	            dlg.setWrongSanIqVersion(!areRemoteCopyManagersOk);
	            dlg.show();
	            return;
	        }
        }

        // Reached only when every check has passed; new_sch_ht is passed as the hard quota.
        createOrEditSchedules(PriName, desc, new_sch_ht, soft_quota, startTime, time_in_sec, new_retain_type, new_retain_max, new_time_in_sec, sec_source_mg_id, sec_retain_type, sec_retain_max, sec_retain_time_sec, 
                remoteMgr, rcVolume, SecName, sec_target_mg_id, getVolumeSetInfoOperation);
    }
    
    /**
     * Builds the list used for association: the primary volume first with the schedule name and
     * description, then one entry per associated volume with no name and an empty description.
     * Each pair's id must resolve to a volume whose name equals the pair's name; otherwise a
     * RuntimeException is thrown, which createOrEditSchedules catches and passes to
     * bailBecauseCommunicationFailed.
     */
    private List<AssociatedVolumesInfo> getAssociatedVolumesInfo(List<Pair<String, Id>> associations, String PriName, String desc) {
        List<AssociatedVolumesInfo> associatedVolumesInfos = new ArrayList<AssociatedVolumesInfo>();
        associatedVolumesInfos.add(new AssociatedVolumesInfo(primaryVolume.getVolumeName().toString(), null, PriName, desc, false));
        
        for (int i = 0; i < associations.size(); i++) {
            Pair<String, Id> association = associations.get(i);
            Volume associatedVolume = ((systemIdDataModel)dialogDone).getGlobal().getVolume(association.getSecond());
            
            if (associatedVolume == null || !associatedVolume.getVolumeName().toString().equals(association.getFirst())) {
                throw new RuntimeException(ApplicationMessages.getFormattedString("SnapshotAdd_2.volumeAssociated", new Object[] {}));
            }
            
            associatedVolumesInfos.add(new AssociatedVolumesInfo(associatedVolume.getVolumeName().toString(), null, null, "", false));
        }
        
        return associatedVolumesInfos;
    }
    
    /**
     * Maps each entry's source volume name back to an id through the primary group's global data,
     * keeping list order, so index 0 holds the primary volume.
     */
    private Id[] getVolumeIds(List<AssociatedVolumesInfo> associations) {
        Id volumeIds[] = new Id[associations.size()];
        
        for (int i = 0; i < associations.size(); i++) {
            volumeIds[i] = ((systemIdDataModel)dialogDone).getGlobal().getVolume(new Name(associations.get(i).getSourceVolume())).getId();
        }
        
        return volumeIds;
    }
    
    /**
     * Queues the primary operation, runs the base OK step, then starts the remote schedule dialog.
     * In create mode it chooses between the association path and the single-volume path; in edit
     * mode it chooses between setSchedule and setSchedule3. Any exception, including the
     * RuntimeExceptions from the association helpers, goes to bailBecauseCommunicationFailed.
     */
    private void createOrEditSchedules(String PriName, String desc, Long hard_quota, Long soft_quota, GregorianCalendar startTime, Long time_in_sec, byte new_retain_type, Long new_retain_max, Long new_time_in_sec, Id sec_source_mg_id, byte sec_retain_type, Long sec_retain_max, Long sec_retain_time_sec, systemIdDataModel remoteMgr, VolumeStack rcVolume, String SecName, Id sec_target_mg_id, CIMOperation.GetVolumeSetInformation_CIMOperation_Interface getVolumeSetInfoOperation) {
        //finally we are OK
        try {
            //create case
            if(this.primarySchedule == null)
            {
                //check to see if this is to be a schedule with associations
                if (getVolumeSetInfoOperation != null) {
                    // Names of the associated volumes, not including the primary volume.
                    List<String> associations = getVolumeSetInfoOperation.getVolumeSetInformation();
                    // The info list, and the id array built from it, both put the primary volume
                    // at index 0, followed by the associated volumes in pair order.
                    List<AssociatedVolumesInfo> associatedVolumesInfos = getAssociatedVolumesInfo(getVolumeSetInfoOperation.getLstAssociatedVolumeNameIdPairs(), PriName, desc);
                    Id localAssociatedVolumeIds[]  = getVolumeIds(associatedVolumesInfos);
                    // Filled index by index to match localAssociatedVolumeIds, so position i on
                    // the remote side is the target of position i on the primary side.
                    Id remoteAssociatedVolumeIds[] = new Id[localAssociatedVolumeIds.length];
                    
                    // With more than one volume, two confirmation dialogs run; with the primary
                    // volume alone, the chosen remote volume is the only target.
                    if (localAssociatedVolumeIds.length > 1) {
                        String baseRemoteScheduleName;
                        // Base name for display: the last _Rmt is cut off, so Nightly_Rmt becomes
                        // Nightly; without the suffix, the full name is used.
                        int suffixLocation = SecName.lastIndexOf(Sec_append);
                        
                        if (suffixLocation != -1) {
                            baseRemoteScheduleName = SecName.substring(0, suffixLocation);
                        }
                        else {
                            baseRemoteScheduleName = SecName;
                        }
                        
                        // The recurrence and the retain time are passed as their decimal strings
                        // in seconds.
                        ScheduleSnapshotAssociatedVolumesDialog.ScheduleInfo info = new ScheduleSnapshotAssociatedVolumesDialog.ScheduleInfo(primaryVolume.getVolumeName().toString(), baseRemoteScheduleName,
                                time_in_sec.toString(), new_time_in_sec.toString());
                        
                        // The first dialog shows the volumes and asks for confirmation. It is
                        // disposed before its answer is acted on, and a refusal returns with
                        // nothing queued.
                        ScheduleSnapshotAssociatedVolumesDialog dlg = new ScheduleSnapshotAssociatedVolumesDialog(this, dialogDone, ApplicationMessages.getString("Rc_Sch_Dialog.newRemoteScheduleWithAssociationsDialogTitle"));
                        dlg.initData(info, associatedVolumesInfos, true);
                        dlg.setPosition();
                        boolean doCreate = dlg.shouldCreateSchedule();
                        dlg.dispose();
                        
                        if (!doCreate) {
                            return;
                        }
                        
                        systemIdDataModel primaryMg = ((systemIdDataModel)dialogDone);
                        Global primaryGlobal = primaryMg.getGlobal();
                        
                        List<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship> volumeRelations = new ArrayList<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship>();
                        // The primary volume is paired with the remote volume already chosen. Each
                        // associated volume starts with a null remote volume, which the next
                        // dialog fills in.
                        volumeRelations.add(new RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship(primaryVolume, rcVolume));
                        
                        for (int i = 0; i < associations.size(); i++) {
                            // Each associated volume is looked up by name in the primary group;
                            // the assert checks its type only when assertions are enabled.
                            Volume v = primaryGlobal.getVolume(new Name(associations.get(i)));
                            
                            assert (v instanceof VolumeStack);
                            volumeRelations.add(new RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship((VolumeStack)v, null));
                        }
                        
                        // The second dialog picks the remote volumes. Its relations replace the
                        // local list, and a refusal again returns with nothing queued.
                        RemoteScheduleAssociatedVolumesDialog dialog =
                            RemoteScheduleAssociatedVolumesDialog.create(
                                    this.getParent(),
                                    this.dialogDone,
                                    primaryMg,
                                    remoteMgr,
                                    volumeRelations);
                        dialog.setPosition();
                        doCreate = dialog.shouldCreateSchedule();
                        volumeRelations = dialog.getPrimaryRemoteVolumeRelations();
                        dialog.dispose();
                        
                        if (!doCreate) {
                            return;
                        }
                        
                        // Remote ids are taken in relation order, so that order must match
                        // localAssociatedVolumeIds: the primary first, then the associated volumes
                        // in the same order.
                        for (int i = 0; i < volumeRelations.size(); i++) {
                            VolumeStack remoteVolumeStack = volumeRelations.get(i).getRemoteVolume();
                            assert (remoteVolumeStack != null);
                            remoteAssociatedVolumeIds[i] = remoteVolumeStack.getId();
                        }
                    }
                    else {
                        // Only the primary volume is involved, so its single remote target is the
                        // chosen remote volume.
                        remoteAssociatedVolumeIds[0] = rcVolume.getId();
                    }
                    
                    
		    // create the schedule on the primary for the source volume and the volumes associated to it
                    
		    addActionToDo( Operation.addSchedule2(
                            primaryVolume.getId(),
                            PriName,
                            desc,
                            false,
                            true,
                            startTime.getTimeInMillis() * 1000,
                            time_in_sec,
                            new_retain_type,
                            new_retain_max,
                            new_time_in_sec,
                            localAssociatedVolumeIds,
                            ((systemIdDataModel)dialogDone),
                            false) );
		    
		    // The base OK step runs after the primary operation is queued. If anyFaliures() then
		    // reports a failure, the method stops before touching the remote side.
		    super.b_ok_actionPerformed(null);
		    
                    // now create the matching schedule on the remote for the associated remote target volumes
                    if(anyFaliures()) return;
			
                    //reference to newly created schedule (fresh from global)
                    Object ref = null;
                    // The new primary schedule is read back by PriName from the primary group's
                    // data, because the remote schedule dialog needs it. If it cannot be found, an
                    // error is shown and the remote side is skipped.
                    Schedule primary_sch = null;

			
                    try {
                        primary_sch = ((systemIdDataModel)dialogDone).getGlobal().getSchedule(new Name(PriName));
                    }
                    catch (Exception e) {
                        primary_sch = null;
                    }
			
                    if(primary_sch == null)
                    {
                        error(ApplicationMessages.getString("Rc_Sch_Dialog.primaryScheduleNotFoundError"));
                        return;
                    }
			
                    // Starts the remote schedule on rcVolume, named SecName, with the remote
                    // retention, the local and remote id lists in matching order, the source group
                    // id and the new primary schedule.
                    Add_RC_Schedule_Invis2 sch_dlg = Add_RC_Schedule_Invis2.Create(this, rcVolume.getId(),   
                            SecName, 
                            desc, 
                            sec_retain_type, 
                            sec_retain_max, 
                            sec_retain_time_sec, 
                            localAssociatedVolumeIds, 
                            remoteAssociatedVolumeIds, 
                            sec_source_mg_id, 
                            primary_sch, 
                            remoteMgr);
                }
                else {
                    // schedule has no associations
                    systemIdDataModel disModel = (systemIdDataModel)dialogDone;
                    assert (disModel != null);
                    assert (disModel.getGlobal() != null);
                    
                    DbdMessage msg;
                    
                    // The primary group's capability picks the operation: addSchedule2 with a
                    // one-element volume list when canDo85Stuff() is true, otherwise
                    // newSecondarySnapshotSchedule with the quotas and sec_target_mg_id. Start
                    // times are sent as milliseconds times 1000, that is microseconds, so 1,500 ms
                    // becomes 1,500,000.
                    if (disModel.getGlobal().canDo85Stuff()) {
                        msg = Operation.addSchedule2(
                                primaryVolume.getId(),
                                PriName,
                                desc,
                                false,
                                false,
                                startTime.getTimeInMillis() * 1000,
                                time_in_sec,
                                new_retain_type,
                                new_retain_max,
                                new_time_in_sec,
                                new Id[] {primaryVolume.getId()},
                                disModel,
                                false);
                    }
                    else {
                        // The older form also carries the quotas and the remote group's entry id,
                        // followed by its remaining arguments exactly as written.
                        msg = Operation.newSecondarySnapshotSchedule(primaryVolume, 
                                PriName,  
                                desc,  
                                hard_quota,  
                                soft_quota,  
                                startTime.getTimeInMillis() * 1000,  
                                time_in_sec,  
                                new_retain_type,  
                                new_retain_max,  
                                new_time_in_sec,  
                                (systemIdDataModel)dialogDone, 
                                sec_target_mg_id,  
                                new Id(0L),   
                                new Name(""), 
                                (byte)1, 
                                false);
                    }
                    
                    // The operation is queued first, then the base OK step runs, and the new
                    // schedule is fetched only if that step did not fail.
                    addActionToDo(msg);

                    super.b_ok_actionPerformed(null);
                    if(anyFaliures()) return;

                    Object ref = null;
                    Schedule primary_sch = null;

                    try {
                        primary_sch = ((systemIdDataModel)dialogDone).getGlobal().getSchedule(new Name(PriName));
                    }
                    catch (Exception e) {
                        primary_sch = null;
                    }

                    if(primary_sch == null) {
                        error(ApplicationMessages.getString("Rc_Sch_Dialog.primaryScheduleNotFoundError"));
                        return;
                    }
                    
                    assert (remoteMgr != null);
                    assert (remoteMgr.getGlobal() != null);
                    
                    // remote groups that support it get the volume-list form of the remote schedule
                    if ( remoteMgr.getGlobal().canDo85Stuff() ) {

                        Add_RC_Schedule_Invis2.Create(this, rcVolume.getId(),   
                                SecName, 
                                desc, 
                                sec_retain_type, 
                                sec_retain_max, 
                                sec_retain_time_sec, 
                                new Id[]{primaryVolume.getId()}, 
                                new Id[]{rcVolume.getId()}, 
                                sec_source_mg_id, 
                                primary_sch, 
                                remoteMgr);
                    }
                    else {

                        // Remote groups where canDo85Stuff() is false get the older form. It takes
                        // the remote volume itself, zero quotas, and the start time and recurrence
                        // again.
                        Add_RC_Schedule_Invis sch_dlg = Add_RC_Schedule_Invis.Create(this, rcVolume, 
                                SecName, 
                                desc, 
                                0L, 
                                0L, 
                                startTime.getTimeInMillis() * 1000, 
                                time_in_sec, 
                                sec_retain_type, 
                                sec_retain_max, 
                                sec_retain_time_sec, 
                                remoteMgr, 
                                sec_source_mg_id, 
                                primary_sch, 
                                (byte)2);
                        
                    }
                }
            }
            //edit case
            else
            {
                // paused stays false when the recurrence panel reports isNeverRecur(); otherwise
                // the panel's pause state is used.
                boolean paused = false;
                //paused valid only for a recurring schedule
                if(time_in_sec.equals(0))
                {
                }
                else if(rc_sch_panel.jPanelSchRecur.isNeverRecur())
                {
                }
                else
                {
                    paused = rc_sch_panel.jPanelSchRecur.isPaused();
                }
                  
                // Without volume set information, each side is edited as a single schedule.
                // setSchedule updates the primary, then Set_Schedule_Invis updates the remote
                // schedule, keeping its description and quotas while applying the new start,
                // recurrence and remote retention, and finally the base OK step runs.
                if (getVolumeSetInfoOperation == null) {
                    addActionToDo(Operation.setSchedule(true, primarySchedule.getId(), desc, hard_quota, soft_quota, startTime.getTimeInMillis() * 1000, time_in_sec, new_retain_type, new_retain_max, new_time_in_sec, paused, (systemIdDataModel)dialogDone, false));
    
                    Set_Schedule_Invis.Create(this, this.rc_info.BkEditSch.getId(), this.rc_info.BkEditSch.description.toString(), this.rc_info.BkEditSch.ht, this.rc_info.BkEditSch.st, startTime.getTimeInMillis() * 1000, time_in_sec, sec_retain_type, sec_retain_max, sec_retain_time_sec, false, remoteMgr);
                
                    super.b_ok_actionPerformed(null);
                }
                else {
                    // schedule with associations: the primary and remote volume lists are kept in the same order
                    List<String> associations = getVolumeSetInfoOperation.getVolumeSetInformation();
                    // Ids are built as in create mode, and primaryAssociations lists the primary
                    // volume's name first, then the associated names, for the state check.
                    List<AssociatedVolumesInfo> associatedVolumesInfos = getAssociatedVolumesInfo(getVolumeSetInfoOperation.getLstAssociatedVolumeNameIdPairs(), PriName, desc);
                    Id localAssociatedVolumeIds[]  = getVolumeIds(associatedVolumesInfos);
                    Id remoteAssociatedVolumeIds[] = new Id[localAssociatedVolumeIds.length];
                    List<String> primaryAssociations = new ArrayList<String>();
                    
                    primaryAssociations.add(primaryVolume.getNameIdName().toString());
                    
                    for (int i = 0; i < associations.size(); i++) {
                        primaryAssociations.add(associations.get(i));
                    }
                    
                    // If the panel reports a bad state for the primary volumes, nothing is queued
                    // and the base OK step does not run.
                    if (rc_sch_panel.isStateOfPrimaryVolumesOK(primaryAssociations, null)) {
                        // With several volumes, the remote targets come from the existing pair.
                        // The primary volume maps to the chosen remote volume, and each associated
                        // volume maps to the target found by getRemoteVolume, in the same order as
                        // localAssociatedVolumeIds.
                        if (localAssociatedVolumeIds.length > 1) {
                            systemIdDataModel primaryMg = ((systemIdDataModel)dialogDone);
                            Global primaryGlobal = primaryMg.getGlobal();
                            
                            List<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship> volumeRelations = new ArrayList<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship>();
                            volumeRelations.add(new RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship(primaryVolume, rcVolume));
                            
                            for (int i = 0; i < associations.size(); i++) {
                                // This local variable hides the primaryVolume field inside the
                                // loop.
                                Volume primaryVolume = primaryGlobal.getVolume(new Name(associations.get(i)));
                                
                                assert (primaryVolume instanceof VolumeStack);
                                volumeRelations.add(new RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship((VolumeStack)primaryVolume, 
                                        getRemoteVolume((VolumeStack)primaryVolume)));
                            }
                            
                            for (int i = 0; i < volumeRelations.size(); i++) {
                                VolumeStack remoteVolumeStack = volumeRelations.get(i).getRemoteVolume();
                                assert (remoteVolumeStack != null);
                                remoteAssociatedVolumeIds[i] = remoteVolumeStack.getId();
                            }
                        }
                        else {
                            remoteAssociatedVolumeIds[0] = rcVolume.getId();
                        }
                        
                        // A single setSchedule3 call carries both id lists, so the primary
                        // schedule records the pairing.
                        addActionToDo(Operation.setSchedule3(
                                primarySchedule.getId(), 
                                primarySchedule.getNameIdName().toString(), 
                                desc, 
                                startTime.getTimeInMillis() * 1000, 
                                time_in_sec, 
                                new_retain_type, 
                                new_retain_max, 
                                new_time_in_sec, 
                                paused, 
                                true, 
                                localAssociatedVolumeIds,
                                remoteAssociatedVolumeIds,
                                (systemIdDataModel)dialogDone, 
                                false
                                ));
                        
                        // The remote edit receives the remote schedule's id, name and description
                        // together with the new timing and remote retention. Its id lists are
                        // passed remote first, then local, the reverse of the order used by
                        // setSchedule3.
                        Set_Schedule_Invis_2.Create(this, this.rc_info.BkEditSch.getId(), this.rc_info.BkEditSch.getNameIdName().toString(), this.rc_info.BkEditSch.description.toString(), startTime.getTimeInMillis() * 1000, time_in_sec, sec_retain_type, sec_retain_max, sec_retain_time_sec, false, remoteAssociatedVolumeIds, localAssociatedVolumeIds, remoteMgr);
                        super.b_ok_actionPerformed(null);
                    }
                }
            
                
            }
        }
        catch(Exception e)
        {
            // Any failure while queuing or running the dialogs ends here, including the
            // RuntimeExceptions from getAssociatedVolumesInfo and getRemoteVolume.
            bailBecauseCommunicationFailed(e);
            return;
        }
    }
    
    /**
     * Finds the remote target of an associated primary volume through the existing remote
     * schedule. The index of the volume's id in volumeSources picks the remote id at the same
     * index of volumeTargets, which is looked up in the remote group. For example, sources [A, B,
     * C] and targets [A2, B2, C2] give B2 for B. If there is no match, a RuntimeException is
     * thrown.
     */
    private VolumeStack getRemoteVolume(VolumeStack primaryVolume) {
        // The remote pair is looked up again on every call, with false as the last argument
        // instead of the true used in init.
        bk_rc_schedule_info info = bk_rc_schedule_info.findBackUpRcSceduleInfo(this, ((systemIdDataModel)dialogDone), primarySchedule, false);
        Schedule remotePrimarySchedule = info.BkEditSch;
        Id remoteVolumeIds[] = remotePrimarySchedule.volumeTargets;
        Id localVolumeIds[] = remotePrimarySchedule.volumeSources;
        
        for (int i = 0; i < localVolumeIds.length; i++) {
            if (localVolumeIds[i].equals(primaryVolume.getId())) {
                // get the remote volume id
                return (VolumeStack)info.bk_mg.getGlobal().getVolume(remoteVolumeIds[i]);
            }
        }
        
        throw new RuntimeException(ApplicationMessages.getFormattedString("Rc_Sch_Dialog.noRemoteVolumeError",
                new Object[] {primaryVolume.getNameIdName().toString()}));
    }
    
    /**
     * A result of 0 (YES_OPTION) means the continue button. Any other result cancels the whole
     * dialog, including -1 (CLOSED_OPTION) when the window is simply closed.
     */
    private void handleContinueOrCancelResult(int dialogResult, State state) {
	    if (dialogResult == JOptionPane.YES_OPTION) {
	        // continue: clear the failure so the operation can still be scheduled
	        resetAnyFailure();
            
	        // a new schedule also gets its VSS checkbox toggled; an edited one is left alone
	        if (state == State.NEW) {
	            rc_sch_panel.toggleUseVssCheckbox();
	        }
	    }
	    else {
	        b_cancel_actionPerformed(null);
	    }
	}
    
    /**
     * Returns the edited schedule's own volume, followed by each target volume whose name differs
     * from it, all as VolumeStack. Returns null in create mode, without global data, or when
     * nothing was found.
     */
    private List<VolumeStack> getInitialVolumeStackAssociations() {
        // get the association information of any existing associations so they do not have to be typed into the dialog
        // if editing an existing schedule
        if (primarySchedule == null) {
            return null;
        }
        
        Global global = ((systemIdDataModel)dialogDone).getGlobal();
        
        if (global != null) { // return to caller if null
            List<VolumeStack> selectedVolumeStacks = new ArrayList<VolumeStack>();
            Volume vol = global.getVolume(primarySchedule.volumeId);
            Id[] targets = primarySchedule.volumeTargets;
            
            if (vol instanceof VolumeStack && targets != null) {
                String ownerVolName = vol.getVolumeName().toString();
        
                if (ownerVolName != null) {
                    // The owner goes first, so callers can treat index 0 as the source volume.
                    selectedVolumeStacks.add((VolumeStack)vol); // source, owner volume               
                    
                    for (int i = 0; i < targets.length; i++) {
                        Volume vol2 = global.getVolume(targets[i]);
                        String name2 = vol2.getVolumeName().toString();
                    
                        // The targets can include the owner itself, so the name test keeps it from
                        // appearing twice; targets that are not a VolumeStack are skipped.
                        if (vol2 instanceof VolumeStack && !ownerVolName.equals(name2)) {
                            selectedVolumeStacks.add((VolumeStack)vol2); // targets, associated volumes
                        }
                    }
                }
            }
        
            // An empty result is returned as null, the same as the create-mode case.
            if (selectedVolumeStacks.size() > 0) {
                return selectedVolumeStacks;
            }
        }
         
        return null;
    }
    
    /**
     * Turns the volume list into names in the same order, owner first; null passes straight
     * through.
     */
    @Override
    public List<String> getInitialVolumeAssociations() {
        List<VolumeStack> volumeStacks = getInitialVolumeStackAssociations();
        
        if (volumeStacks == null) {
            return null;
        }
        
        List<String> volumeNames = new ArrayList<String>();
        
        for (int i = 0; i < volumeStacks.size(); i++) {
            volumeNames.add(volumeStacks.get(i).getVolumeName().toString());
        }
        
        return volumeNames;
    }
  
    /**
     * Builds the remote volume names for an edited schedule, so primarySchedule must not be null.
     * The position of the schedule's own volume in its volumeTargets selects the name at the same
     * position of the remote schedule's volumeTargets, which goes first; the rest follow in order.
     * For example, primary targets [B, A, C] with volume A give position 1, so remote [B2, A2, C2]
     * becomes [A2, B2, C2]. Without a match, position 0 is used.
     */
    @Override
    public List<String> getInitialRemoteVolumeAssociations() {
        bk_rc_schedule_info info = bk_rc_schedule_info.findBackUpRcSceduleInfo(this, ((systemIdDataModel)dialogDone), primarySchedule, false);
        Id[] primaryTargetIds = primarySchedule.volumeTargets;
        int targetVolumePos = 0;
        
        for (int i = 0; i < primaryTargetIds.length; i++) {
            if (primarySchedule.volumeId.equals(primaryTargetIds[i])) {
                targetVolumePos = i; // we can use this to find the remote as we need to keep the associations in the same order
                break;
            }
        }
        
        Id[] remoteTargetIds = info.BkEditSch.volumeTargets;
        List<String> volumeNames = new ArrayList<String>();
        volumeNames.add(info.bk_mg.getGlobal().getVolume((remoteTargetIds[targetVolumePos])).getVolumeName().toString()); // target of the owner/source volume first
        
        for (int i = 0; i < remoteTargetIds.length; i++) {
            Volume vol2 = info.bk_mg.getGlobal().getVolume(remoteTargetIds[i]);
            
            if (i != targetVolumePos) {
                volumeNames.add(vol2.getVolumeName().toString());
            }
        }
        
        return volumeNames;
    }

    // sorts list into the order in which its entries appear in order
    private List<String> getOrderedList(List<String> list, List<String> order) {
        // For example, order [C, A, B] gives positions C 0, A 1 and B 2, so the list [A, B, C] is
        // sorted into [C, A, B]. The list is sorted in place and returned, and names missing from
        // order compare equal to everything.
        Map<String, Integer> positions = new HashMap<String, Integer>();
        
        for (int i = 0; i < order.size(); i++) {
            positions.put(order.get(i), i);
        }
        
        Collections.sort(list, new AssociatedVolumesComparator(positions));
        return list;
    }

    /**
     * Compares names by their position in the map; a name that has no position compares equal.
     */
    private static class AssociatedVolumesComparator implements Comparator<String> {
        private final Map<String, Integer> _map;
        
        public AssociatedVolumesComparator(Map<String, Integer> map) {
          _map = map;
        }
        
        public int compare(String o1, String o2) {
          Integer value1 = _map.get(o1);
          Integer value2 = _map.get(o2);
          
          if (value1 == null || value2 == null) {
            return 0;
          }
          
          if (value1 < value2) {
            return -1;
          }
          else if (value1 > value2) {
            return +1;
          }
          
          // Two names with the same position, such as one name occurring twice in the list being
          // sorted, throw a RuntimeException instead of comparing equal.
          throw new RuntimeException(ApplicationMessages.getString("AssociatedVolumesComparator.valuesEqualError"));
        }
    }
    
    /**
     * Checks a typed association list against the volume set reported for the edited schedule's
     * volume. On success it returns the reported names, with the source volume added at the front,
     * reordered to follow input. It returns null after any handled exception (which shows a VERIFY
     * notice), when the group or volume is missing, or when the operation recorded an exception.
     */
    @Override
    public List<String> verifyVolumeAssociations(List<String> input) {
        String continueStr = ApplicationMessages.getString("Rc_Sch_Dialog.continueButtonText");
        Object[] options = {ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[] {continueStr}), strCancel};
        
        // Evaluated before the query, but acted on only when no list has been returned.
        boolean areRemoteCopyManagersOk = ((systemIdDataModel)dialogDone).getGlobal().canDo85Stuff();
        boolean isAppManagedOk = true;
        
        try {
            Global dialogGlobal = ((systemIdDataModel)dialogDone).getGlobal();
            
            if (dialogGlobal != null) {
                Volume sourceVol = dialogGlobal.getVolume(primarySchedule.volumeId);
                
                if (sourceVol instanceof VolumeStack) {
                    CIMOperation.GetVolumeSetInformation_CIMOperation_Interface volumeSetInfoOp = 
                        getVolumeSetInformationToUse(primarySchedule.volumeId, getOwningVolumeName(), null, null, null,
                                        true, null);
                    
                    // The result is used only when the operation itself holds no exception;
                    // otherwise the method falls through to return null.
                    if (volumeSetInfoOp != null && volumeSetInfoOp.getException() == null) {
                        List<String> volumeSetInfo = volumeSetInfoOp.getVolumeSetInformation();
                        // The source volume's name is added first, so getOrderedList can place it
                        // by its position in input.
                        volumeSetInfo.add(0, sourceVol.getNameIdName().toString());
                    
                        return getOrderedList(volumeSetInfo, input);
                    }
                }
            }
        } 
        catch (UnsupportedAppManagedVersionException uamve) {
            isAppManagedOk = false;
        } 
        catch (CimException ce) {
            handleCimException(ce.getException(), options, continueStr, State.VERIFY);
        } 
        catch (NoConnectedSessionsException ne) {
            handleNoConnectedSessions(options, continueStr, State.VERIFY);
        } 
        catch (MultipleConnectionsMultipleServersNotSameClusterException mne) {
            handleMultipleConnectionsMultipleServersNotSameCluster(options, continueStr, State.VERIFY);
        } 
        catch (MultipleConnectionsMultipleServersNotClusteredException mne) {
            handleMultipleConnectionsMultipleServersNotClustered(options, continueStr, State.VERIFY);
        } 
        catch (NoActiveClusterNodeException ne) {
            handleNoActiveClusterNode(options, continueStr, State.VERIFY);  
        } 
        catch (NoDsmForMpioInstalledException noDsmException) {
            handleNoDsmForMpioInstalled(options, continueStr, State.VERIFY);
        }
        catch (NoKnowledgeOfVolumeToSnapshotException vte) {
            handleNoKnowledgeOfVolumeToSnapshot(options, continueStr, State.VERIFY);
        }
        catch (NoSupportForVssException se) {
            handleNoSupportForVss(options, continueStr, State.VERIFY);
        }

        // Shown after an unsupported version, and also when canDo85Stuff() is false and the query
        // did not return a list.
        if (!areRemoteCopyManagersOk || !isAppManagedOk) {
            UnsupportedAppManagedVersionDialog dlg = new UnsupportedAppManagedVersionDialog(this);
            dlg.setWrongAppServerVersion(!isAppManagedOk);
            dlg.setWrongSanIqVersion(!areRemoteCopyManagersOk);
            dlg.show();
            return null;
        }
        
        return null;
    }
  
    /**
     * Create mode uses the selected volume; edit mode uses the volume stored in the schedule,
     * looked up in the primary group's data.
     */
    private Volume getOwningVolume() {
        if (primarySchedule == null) {
            return primaryVolume;
        }
        
        return ((systemIdDataModel)dialogDone).getGlobal().getVolume(primarySchedule.volumeId);
    }
  
    private Id getOwningVolumeId() {
        return getOwningVolume().getId();
    }
  
    private String getOwningVolumeName() {
        return getOwningVolume().getNameIdName().toString();
    }
  
    /**
     * Returns the same id as getOwningVolumeId.
     */
    protected Id getVolumeStackId() {
        return getOwningVolumeId();
    }
  
    /**
     * Returns the same name as getOwningVolumeName.
     */
    protected String getVolumeName() {
        return getOwningVolumeName();
    }
    
    
    /**
     * Warns that no sessions are connected for the owning volume. NEW and EDIT differ only in the
     * message key, and both let the user continue or cancel through handleContinueOrCancelResult.
     * VERIFY offers only Close and then calls resetAnyFailure. Every message goes through
     * CreateHtmlBrokenString with the argument 90.
     */
    private void handleNoConnectedSessions(Object[] options, String continueStr, State state) {
        if (state == State.NEW) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.noSessionsForScheduleCreateWarning",
                new Object[] {getOwningVolumeName(), continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            // The owner window is found from this dialog, so the modal warning sits over it;
            // options[0], the continue button, is preselected.
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
            
            handleContinueOrCancelResult(dialogResult, state);
        } 
        else if (state == State.EDIT) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.noSessionsForScheduleEditWarning", 
                new Object[] {getOwningVolumeName(), continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
            
            handleContinueOrCancelResult(dialogResult, state);
        }
        else {
            // VERIFY uses the plain formatted string without the continue and cancel labels,
            // because only Close is offered.
            String htmlMessage = ApplicationMessages.getFormattedString("Rc_Sch_Dialog.noSessionsForVerifyWarning", 
                    new Object[] {getOwningVolumeName()});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            // The result is ignored, since Close only acknowledges the notice.
            JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                new Object[] {strCLOSE},
                strCLOSE);
            
            resetAnyFailure();
        }
    }
    
    /**
     * Same flow as handleNoConnectedSessions, for servers that are not in the same cluster, with
     * its own create, edit and verify messages naming the owning volume.
     */
    private void handleMultipleConnectionsMultipleServersNotSameCluster(Object[] options, String continueStr, State state) {
        if (state == State.NEW) {            
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.multipleServersForScheduleCreateWarning",
                new Object[] {getOwningVolumeName(), continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    
            handleContinueOrCancelResult(dialogResult, state);
        } 
        else if (state == State.EDIT) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.multipleServersForScheduleEditWarning", 
                new Object[] {getOwningVolumeName(), continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    
            handleContinueOrCancelResult(dialogResult, state);    
        }
        else {
            String htmlMessage = ApplicationMessages.getFormattedString("Rc_Sch_Dialog.multipleServersForVerifyWarning", 
                    new Object[] {getOwningVolumeName()});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                new Object[] {strCLOSE},
                strCLOSE);
            
            resetAnyFailure();
        }
    }
    
    /**
     * Same flow, for servers that are not clustered. These messages do not name the volume, so
     * only the button labels are formatted in.
     */
    private void handleMultipleConnectionsMultipleServersNotClustered(Object[] options, String continueStr, State state) {
        if (state == State.NEW) {            
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.notAllInClusterForScheduleCreateWarning", 
                new Object[] {continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    
            handleContinueOrCancelResult(dialogResult, state);
        } 
        else if (state == State.EDIT) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.notAllInClusterForScheduleEditWarning", 
                new Object[] {continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    
            handleContinueOrCancelResult(dialogResult, state);
        }
        else {
            String htmlMessage = ApplicationMessages.getString("Rc_Sch_Dialog.notAllInClusterForVerifyWarning");
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                new Object[] {strCLOSE},
                strCLOSE);
            
            resetAnyFailure();
        }
    }
    
    /**
     * Same flow, when there is no active cluster node. The create and edit keys are worded
     * differently, and the verify message takes no arguments.
     */
    private void handleNoActiveClusterNode(Object[] options, String continueStr, State state) {
        if (state == State.NEW) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.noActiveServerForScheduleCreateWarning", 
                new Object[] {continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    
            handleContinueOrCancelResult(dialogResult, state);
        }
        else if (state == State.EDIT) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.noActiveSessionForScheduleEditWarning", 
                new Object[] {continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    
            handleContinueOrCancelResult(dialogResult, state);
        }
        else {
            String htmlMessage = ApplicationMessages.getString("Rc_Sch_Dialog.noActiveServerForVerifyWarning");
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                new Object[] {strCLOSE},
                strCLOSE);
            
            resetAnyFailure();
        }
    }
    
    /**
     * Same flow, when no DSM for MPIO is installed, with the owning volume's name in every
     * message.
     */
    private void handleNoDsmForMpioInstalled(Object[] options, String continueStr, State state) {
        if (state == State.NEW) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.noMultipathingForScheduleCreateWarning", 
                new Object[] {getOwningVolumeName(), continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    
            handleContinueOrCancelResult(dialogResult, state);
        }
        else if (state == State.EDIT) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.noMultipathingForScheduleEditWarning",
                new Object[] {getOwningVolumeName(), continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
            
            handleContinueOrCancelResult(dialogResult, state);
        }
        else {
            String htmlMessage = ApplicationMessages.getFormattedString("Rc_Sch_Dialog.noMultipathingForVerifyWarning",
                    new Object[] {getOwningVolumeName()});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                new Object[] {strCLOSE},
                strCLOSE);
            
            resetAnyFailure();
        }
        
    }
    
    /**
     * Same flow, when the volume to snapshot is not known, with the owning volume's name in every
     * message.
     */
    private void handleNoKnowledgeOfVolumeToSnapshot(Object[] options, String continueStr, State state) {
        if (state == State.NEW) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.missingVolumeForScheduleCreateWarning", 
                new Object[] {getOwningVolumeName(), continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
            
            handleContinueOrCancelResult(dialogResult, state);
        }
        else if (state == State.EDIT) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.missingVolumeForScheduleEditWarning", 
                new Object[] {getOwningVolumeName(), continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    
            handleContinueOrCancelResult(dialogResult, state);
        }
        else {
            String htmlMessage = ApplicationMessages.getFormattedString("Rc_Sch_Dialog.missingVolumeForVerifyWarning",
                    new Object[] {getOwningVolumeName()});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                new Object[] {strCLOSE},
                strCLOSE);
            
            resetAnyFailure();
        }
    }
    
    /**
     * Same flow, when VSS is not supported; none of these messages names the volume.
     */
    private void handleNoSupportForVss(Object[] options, String continueStr, State state) {
        if (state == State.NEW) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.notSupportedForScheduleCreateWarning", 
                new Object[] {continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
            
            handleContinueOrCancelResult(dialogResult, state);
        }
        else if (state == State.EDIT) {
            String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.notSupportedForScheduleEditWarning", 
                new Object[] {continueStr, strCancel});
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
            
            handleContinueOrCancelResult(dialogResult, state);
        }
        else {
            String htmlMessage = ApplicationMessages.getString("Rc_Sch_Dialog.notSupportedForVerifyWarning");
            GUI_ErrorDialog err = new GUI_ErrorDialog(); 
            htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
            
            JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                htmlMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                new Object[] {strCLOSE},
                strCLOSE);
            
            resetAnyFailure();            
        }
    }
    
    /**
     * Writes the underlying exception through CmcCommFile first, then picks messages by type:
     * transport errors, authentication errors, and everything else. NEW and EDIT give the continue
     * or cancel choice; VERIFY shows a notice and then calls resetAnyFailure.
     */
    private void handleCimException(Exception ce, Object[] options, String continueStr, State state) {
        CmcCommFile.get().writeThrowable(ce);
        
        if (ce instanceof CIMTransportException) {
            if (state == State.NEW) {
                String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.communicationErrorForScheduleCreateWarning",
                        new Object[] {continueStr, strCancel});
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
    
                handleContinueOrCancelResult(dialogResult, state);
            }
            else if (state == State.EDIT) {
                String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.communicationErrorForScheduleEditWarning",
                    new Object[] {continueStr, strCancel});
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
                
                handleContinueOrCancelResult(dialogResult, state);
            }
            else {
                // Unlike the other handlers, the VERIFY notices for transport and authentication
                // errors reuse the continue and cancel buttons, and the answer is ignored.
                String htmlMessage = ApplicationMessages.getString("Rc_Sch_Dialog.communicationErrorForVerifyWarning");
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
                
                resetAnyFailure();
            }
        } else if (ce instanceof CIMAuthenticationException) {
            if (state == State.NEW) {
                String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.authenticationErrorForScheduleCreateWarning",
                        new Object[] {continueStr, strCancel});
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
    
                handleContinueOrCancelResult(dialogResult, state);
            }
            else if (state == State.EDIT) {                
                String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.authenticationErrorForScheduleEditWarning",
                    new Object[] {continueStr, strCancel});
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
                
                handleContinueOrCancelResult(dialogResult, state);
            }
            else { // must be VERIFY
                String htmlMessage = ApplicationMessages.getString("Rc_Sch_Dialog.authenticationErrorForVerifyWarning");
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
                
                resetAnyFailure();
            }
        }
        else {
            if (state == State.NEW) {
                // For other exceptions, the warning carries the text from getErrorText, with a
                // create-specific fallback message.
                String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.defaultErrorForScheduleCreateWarning",
                        new Object[] {getErrorText(ce, ApplicationMessages.getString("Rc_Sch_Dialog.createRemoteScheduleError")),
                            continueStr, strCancel});
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
    
                handleContinueOrCancelResult(dialogResult, state);
            }
            else if (state == State.EDIT) {
                // Editing uses the edit-specific fallback text.
                String htmlMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("Rc_Sch_Dialog.defaultErrorForScheduleEditWarning",
                    new Object[] {getErrorText(ce, ApplicationMessages.getString("Rc_Sch_Dialog.editRemoteScheduleError")),
                        continueStr, strCancel});
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                int dialogResult = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
                
                handleContinueOrCancelResult(dialogResult, state);
            }
            else {
                // VERIFY passes the general verify message to getErrorText as the fallback, then
                // shows a single OK button with no preselected value.
                String htmlMessage = ApplicationMessages.getString("Rc_Sch_Dialog.defaultErrorForVerifyWarning");
                htmlMessage = getErrorText(ce, htmlMessage);
                GUI_ErrorDialog err = new GUI_ErrorDialog(); 
                htmlMessage = err.CreateHtmlBrokenString(htmlMessage, 90, false);
                
                JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                    htmlMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    new Object[] {ApplicationMessages.getString("CommonText.OK")},
                    null);
                
                resetAnyFailure();               
            }
        }
    }
    
    /**
     * Says which flow raised a warning: NEW while creating and EDIT while editing, both from the
     * OK handler, and VERIFY from verifyVolumeAssociations. Only NEW and EDIT act on the continue
     * or cancel answer.
     */
    private enum State {
        NEW,
        EDIT,
        VERIFY;
    }
}

/*
 * Creates or edits a scheduled snapshot for one volume. The static Create factory picks the owner
 * window, and initChild fills an AutoSnapPolicyConfigure_panel either with defaults or with the
 * values of an existing schedule. b_ok_actionPerformed validates the panel's fields and, when the
 * application-managed (isUseVss) box is checked, queries the volume set through
 * getVolumeSetInformationToUse; createOrEditSchedule then builds one add or set operation and
 * queues it with addActionToDo. The fields _isCreateSchedule, _inVolume and _inSchedule are set in
 * initChild and steer the later branches, including which volume getOwningVolume returns. Query
 * failures become warning boxes in the handle* methods, and the panel calls back through
 * getInitialVolumeAssociations and verifyVolumeAssociations.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.NumAndUnit;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import org.sblim.wbem.cim.CIMAuthenticationException;
import org.sblim.wbem.cim.CIMTransportException;

/**
 * Serves both as the dialog and as the panel's VolumeAssociations callback, since it hands itself
 * to the AutoSnapPolicyConfigure_panel constructor twice. Both constructors are private, so
 * instances come only from Create.
 */
public class AutoSnapPolicyConfigure_Dialog extends BaseDialog implements AutoSnapPolicyConfigure_panel.VolumeAssociations
{
    private static final long serialVersionUID = -7514275332720500996L;
    /**
     * Chooses only the window title in getTitle; whether a schedule is created or edited is
     * decided separately by the boolean create argument passed to Create.
     */
    public enum SnapPolicyConfigureType
    {
        New, Edit
    }

    /**
     * Center panel holding the name/description, threshold, recurrence and retention sub-panels;
     * built in initChild and read back field by field in b_ok_actionPerformed.
     */
    private AutoSnapPolicyConfigure_panel autoSnap = null;
    /**
     * True while a new schedule is being made; selects the help ID, the defaults, the
     * owning-volume source in getOwningVolume and the add rather than set operation.
     */
    private boolean _isCreateSchedule = true;
    /**
     * Volume the new schedule belongs to; read in create mode, where getOwningVolume returns it
     * directly.
     */
    private VolumeStack _inVolume = null;
    /**
     * Schedule being edited; initChild rejects null in edit mode, and the edit paths read its id,
     * volumeId, thresholds, recurrence, retention and volumeTargets.
     */
    private Schedule _inSchedule = null;

    /**
     * Label of the single button on the VERIFY-mode warning boxes, resolved once when the class
     * loads.
     */
    private static final String strCLOSE = ApplicationMessages.getString("CommonText.Close");

    /**
     * Passed to every handle* method to pick the message variant and whether the user's answer
     * matters: NEW and EDIT offer continue or cancel, while VERIFY only informs.
     */
    private enum State
    {
        NEW,
        EDIT,
        VERIFY
    }

    /**
     * Resolves the top-level window of parent and calls the constructor matching its type, so the
     * dialog is owned by a Dialog when opened from another dialog. Any other window is cast to
     * Frame.
     */
    public static AutoSnapPolicyConfigure_Dialog Create(Component parent, systemIdDataModel i_dialogDone,
            SnapPolicyConfigureType type, VolumeStack v, Schedule s, boolean create)
    {
        // The owner must be a Window subtype because the two constructors hand it to different
        // superclass constructors.
        Window root = new GUI_Utilities().getWindowForComponent(parent);
        if (root instanceof Dialog)
        {
            return new AutoSnapPolicyConfigure_Dialog((Dialog) root, i_dialogDone, type, v, s, create);
        } else
        {
            return new AutoSnapPolicyConfigure_Dialog((Frame) root, i_dialogDone, type, v, s, create);
        }
    }

    private AutoSnapPolicyConfigure_Dialog(Frame in_owner, systemIdDataModel i_dialogDone,
            SnapPolicyConfigureType in_Title, VolumeStack v, Schedule s, boolean create)
    {
        // The title comes from the static getTitle because instance members cannot be used in the
        // arguments to super.
        super(in_owner, i_dialogDone, getTitle(in_Title));
        initChild(v, s, create);
    }

    private AutoSnapPolicyConfigure_Dialog(Dialog in_owner, systemIdDataModel i_dialogDone,
            SnapPolicyConfigureType in_Title, VolumeStack v, Schedule s, boolean create)
    {
        super(in_owner, i_dialogDone, getTitle(in_Title));
        initChild(v, s, create);
    }

    /**
     * Maps New to the create title; Edit, and any other value, reaches the default branch and gets
     * the edit title.
     */
    private static String getTitle(SnapPolicyConfigureType in_Title)
    {
        switch (in_Title)
        {
            case New:
                return ApplicationMessages.getString("AutoSnapPolicyConfigure_Dialog.titleNew");
            default:
                return ApplicationMessages.getString("AutoSnapPolicyConfigure_Dialog.titleEdit");
        }
    }

    /**
     * Stores the inputs and fills the panel. The three fields must be assigned before the panel is
     * built, because the panel's volume-name argument comes from getOwningVolume, which reads
     * _isCreateSchedule and then either _inVolume or _inSchedule.
     */
    private void initChild(VolumeStack v, Schedule s, boolean create)
    {
        // When the base dialog has already recorded a failure, every later step is skipped,
        // leaving autoSnap null and the fields at their defaults.
        if (anyFaliures())
            return;

        _isCreateSchedule = create;
        _inVolume = v;
        _inSchedule = s;

        // The help button's topic follows the mode, so create and edit open different help pages.
        if (_isCreateSchedule)
        {
            jButtonHelp.setHelpID("SnapshotScheduleCreate");
        } else
        {
            jButtonHelp.setHelpID("SnapshotScheduleEdit");
        }

        // The dialog is passed twice: once as the owning component and once as the
        // VolumeAssociations callback the panel queries.
        autoSnap = new AutoSnapPolicyConfigure_panel(this, getOwningVolume().getVolumeName().toString(), this);

        addCenterComponent(autoSnap);
        // The volume-set area starts hidden; only editing a schedule whose isManaged is true shows
        // it again further down.
        autoSnap.setVolumeSetPanelVisible(false);

        // *** If creating new schedule ***
        if (_isCreateSchedule)
        {

            // The naming preference supplies the text placed between the volume name and the
            // counter in proposed schedule names.
            String snappre = PreferenceService.get().getPreferenceValue(CmcNamingPreference.SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY);

            // Counts up from 1 to the first unused name: with volume vol1, prefix _S, and
            // schedules vol1_S1 and vol1_S2 already present, n stops at 3 and vol1_S3 is proposed.
            // The loop exits only through the break.
            int n = 1;
            for (;;)
            {
                String name = _inVolume.getVolumeName() + snappre + n;

                // Uniqueness is checked against the global model's snapshot schedules by Name, not
                // against the panel.
                if (!((systemIdDataModel) dialogDone).getGlobal().containsSnapSchedule(new Name(name)))
                {
                    // The proposed name gets an empty description and stays editable (true), since
                    // a new schedule may still be renamed before OK.
                    autoSnap.jPanel_name_desc.setValueNameDesc(name, "");
                    autoSnap.jPanel_name_desc.setValuesEnabledFocused(true, this);

                    // Thresholds start from the volume's hard quota, looked up through the global
                    // model, its soft quota and its length.
                    autoSnap.jPanelSchThres.setControlValuesThres(_inVolume.getQuota(((systemIdDataModel) dialogDone)
                            .getGlobal()), _inVolume.getQuotaSoft(), _inVolume.getLen());

                    // Default recurrence is every 1 day with no start date; the connected address
                    // goes to the recurrence panel as well.
                    autoSnap.jPanelSchRecur.setControlRecurValues(((systemIdDataModel) dialogDone).getConnectedAddress(),
                            new NumAndUnit(1, NumAndUnit.TimeUnit.Days), null);

                    // Default retention passes false as the first argument, 5 as the count and 1
                    // week as the time; the edit path puts retainMethod == 1 in that same first
                    // position.
                    autoSnap.jPanelPriRet.setControlValues(false, new Long(5), new NumAndUnit(1, NumAndUnit.TimeUnit.Weeks));

                    break;
                }

                // The counter only moves past names that already exist, so gaps are filled: with
                // vol1_S2 present but vol1_S1 free, n = 1 wins.
                n++;
            }
        }
        // *** If editing existing schedule ***
        else
        {
            // Edit mode cannot work without a schedule, so a missing one fails immediately instead
            // of on a later dereference.
            if (_inSchedule == null)
            {
                throw new RuntimeException("'_inSchedule' should not be 'null'.");
            }

            // Name and description come from the stored schedule; the description field is read
            // directly from _inSchedule.
            autoSnap.jPanel_name_desc.setValueNameDesc(_inSchedule.getScheduleName().toString(),
                    _inSchedule.description.toString());
            // The name is shown but disabled (false), so an edit keeps the schedule's name unless
            // a later path passes a different one.
            autoSnap.jPanel_name_desc.setValuesEnabledFocused(false, this);
            // The application-managed checkbox mirrors isManaged and is disabled, so an edit
            // cannot switch a schedule between managed and unmanaged.
            autoSnap.setUseVssSelected(_inSchedule.isManaged());
            autoSnap.setUseVssEnabled(false);

            // Focus goes to the hard-quota threshold field once the window opens, which is after
            // the constructor finishes.
            addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowOpened(WindowEvent ev)
                {
                    autoSnap.jPanelSchThres.set_HQ_Focus();
                }
            });

            // The volume length stays 0 when the volume is missing, is not a VolumeStack, or the
            // lookup throws, because the catch block discards the exception.
            long vol_len = 0;
            try
            {
                Volume volume = ((systemIdDataModel) dialogDone).getGlobal().getVolume(_inSchedule.volumeId);
                if (volume != null && volume instanceof VolumeStack)
                {
                    vol_len = ((VolumeStack) (volume)).getLen();
                }
            } catch (Exception e1)
            {
            }

            // Thresholds come from the stored schedule's ht and st rather than from the volume's
            // current quotas, unlike create mode.
            autoSnap.jPanelSchThres.setControlValuesThres(_inSchedule.ht, _inSchedule.st, vol_len);

            // getBiggestUnits converts the stored recurNum into the NumAndUnit the panel shows.
            // The start time as a GregorianCalendar, the schedule itself and the system ID go to
            // the five-argument overload.
            autoSnap.jPanelSchRecur.setControlRecurValues(((systemIdDataModel) dialogDone).getConnectedAddress(),
                    Schedule.getBiggestUnits(_inSchedule.recurNum), _inSchedule.startDateTime.getAsGregCal(), _inSchedule,
                    ((systemIdDataModel) dialogDone).getSystemID());

            // retainMethod == 1 chooses the first retention mode; retainMax and
            // getBiggestUnits(retainTime) fill the count and time fields.
            autoSnap.jPanelPriRet.setControlValues(_inSchedule.retainMethod == 1, new Long(
                    _inSchedule.retainMax), Schedule.getBiggestUnits(_inSchedule.retainTime));

            // A managed schedule shows the volume-set area that was hidden above, so its
            // associations become visible.
            if(_inSchedule.isManaged())
            {
                autoSnap.setVolumeSetPanelVisible(true);
            }
        }

        // Positioned last, after every sub-panel has received its values.
        setPosition();
    }



    /**
     * Builds the list for the association dialog and for getVolumeIds. Entry 0 is the owning
     * volume, carrying the schedule name and description, followed by one entry per pair, so two
     * pairs give three entries. Each pair's Id is resolved in the global model and the current
     * name must equal the pair's name; a missing or renamed volume throws a RuntimeException,
     * which reaches the catch in createOrEditSchedule.
     */
    private List<AssociatedVolumesInfo> getAssociatedVolumesInfo(
            List<Pair<String, Id>> lstAssociatedVolumeNameIdPairs, String name, String descr)
    {
        List<AssociatedVolumesInfo> lstAssociatedVolumesInfo = new ArrayList<AssociatedVolumesInfo>();

        // Add point-in-time volume name, schedule name, description:
        lstAssociatedVolumesInfo.add(new AssociatedVolumesInfo(getOwningVolume().getVolumeName().toString(), null, name,
                descr, false));

        // Add associated volume names:
        for (int x = 0; x < lstAssociatedVolumeNameIdPairs.size(); x++)
        {
            Pair<String, Id> pair = lstAssociatedVolumeNameIdPairs.get(x);

            Volume iVolume = ((systemIdDataModel) dialogDone).getGlobal().getVolume(pair.getSecond());

            // Both the Id lookup and the name must agree, so a volume renamed since the query
            // counts as inconsistent.
            if ((iVolume != null) && (iVolume.getVolumeName().toString().equals(pair.getFirst())))
            {
                lstAssociatedVolumesInfo.add(new AssociatedVolumesInfo(iVolume.getVolumeName().toString(), null, null, "",
                        false));
            } else
            {
                // We can't create the schedule since we're inconsistent
                throw new RuntimeException(ApplicationMessages.getFormattedString(
                        "SnapshotAdd_2.volumeAssociated", new Object[0]));
            }
        }

        return lstAssociatedVolumesInfo;
    }

    /**
     * Turns each entry's source volume name back into an Id through the global model, keeping list
     * order, so index 0 is the owning volume. Any exception raised by a failed lookup ends up in
     * the catch of createOrEditSchedule.
     */
    private Id[] getVolumeIds(List<AssociatedVolumesInfo> lstAssociatedVolumes)
    {
        Id[] volumeIds = new Id[lstAssociatedVolumes.size()];

        for (int x = 0; x < lstAssociatedVolumes.size(); x++)
        {
            volumeIds[x] = ((systemIdDataModel) dialogDone).getGlobal().getVolume(
                    new Name(lstAssociatedVolumes.get(x).getSourceVolume())).getId();
        }

        return volumeIds;
    }

    /**
     * Issues the single add or set operation. With a non-null gvsio the schedule carries
     * associated volume IDs (addSchedule2 or setSchedule3, without thresholds); with gvsio null it
     * uses addSchedule or setSchedule, which carry ht and st. b_ok_actionPerformed passes its
     * recurrence value into the parameter hr and its retention time into the parameter recurVal.
     */
    private void createOrEditSchedule(CIMOperation.GetVolumeSetInformation_CIMOperation_Interface gvsio, String name, String desc, Long ht, Long st,
            GregorianCalendar dt, Long hr, Long maxRetentions, boolean pause, byte recurTime, Long recurVal)
    {
        // m is assigned on every path that reaches addActionToDo; the cancel and exception paths
        // return first.
        DbdMessage m = null;
        try
        {
            // Every operation below sends the start time as dt.getTimeInMillis() * 1000, that is
            // in microseconds: a start of 1,700 ms is sent as 1,700,000.
            if (_isCreateSchedule)
            {
                if (gvsio != null)
                {
                    // The pairs come from the volume-set query made in b_ok_actionPerformed, so
                    // they reflect the state at the moment OK was pressed.
                    List<AssociatedVolumesInfo> lstAssociatedVolumes = getAssociatedVolumesInfo(
                            gvsio.getLstAssociatedVolumeNameIdPairs(), name, desc);
                    Id[] volumeIds = getVolumeIds(lstAssociatedVolumes);

                    // More than one ID means the owning volume plus at least one associated
                    // volume, e.g. an owner with two associations gives 3. Only then does the user
                    // confirm the set in ScheduleSnapshotAssociatedVolumesDialog; a lone owning
                    // volume is scheduled without asking.
                    if (volumeIds.length > 1)
                    {
                        // Show 'Schedule Snapshot and Associated Volumes' dialog:
                        ScheduleSnapshotAssociatedVolumesDialog dlg = new ScheduleSnapshotAssociatedVolumesDialog(this,
                                dialogDone,
                                ApplicationMessages.getString(
                                        "AutoSnapPolicyConfigure_Dialog.newScheduleWithAssociationsDialogTitle"));

                        // The summary shows hr and recurVal as text; given the call in
                        // b_ok_actionPerformed, these are the recurrence value and the retention
                        // time.
                        ScheduleSnapshotAssociatedVolumesDialog.ScheduleInfo scheduleInfo = new ScheduleSnapshotAssociatedVolumesDialog.ScheduleInfo(
                                _inVolume.getVolumeName().toString(), name, hr.toString(), recurVal.toString());

                        // The list passed here is the same one whose IDs are sent to addSchedule2,
                        // so the user confirms exactly the volumes that will be scheduled.
                        dlg.initData(scheduleInfo, lstAssociatedVolumes, false);
                        dlg.setPosition();

                        // Declining returns before addActionToDo and before the base OK handler,
                        // so nothing is queued and this dialog stays up.
                        if (dlg.shouldCreateSchedule() == false)
                        {
                            // User canceled!
                            return;
                        }
                    }

                    // Create schedule on SAN
                    m = Operation.addSchedule2(_inVolume.getId(), // Volume ID (parent)
                            name, // Schedule name
                            desc, // Description
                            true, // Do snapshots?
                            true, // Do remote snapshots?
                            dt.getTimeInMillis() * 1000, // Value (Start date/time)
                            hr, // Value x
                            recurTime, // Time unit (hours, minutes,)
                            maxRetentions, // Retain Max?
                            recurVal, // Retain (how long)
                            volumeIds, // Volume IDs
                            (systemIdDataModel) dialogDone,
                            false); // progress?
                } else
                {
                    // Create schedule on SAN
                    m = Operation.addSchedule(
                            _inVolume.getId(), // Volume ID (parent)
                            name, // Schedule name
                            desc, // Description
                            ht, // Warning (HQ)
                            st, // Warning Soft Quota
                            dt.getTimeInMillis() * 1000, // Value (Start date/time)
                            hr, // Value x
                            recurTime, // Time unit (hours, minutes,)
                            maxRetentions, // Retain Max?
                            recurVal, // Retain (how long)
                            (systemIdDataModel) dialogDone,
                            false); // progress?
                }
            } else
            {
                // Edit mode mirrors create mode: association data selects setSchedule3, otherwise
                // setSchedule.
                if (gvsio != null)
                {
                    List<AssociatedVolumesInfo> lstAssociatedVolumes = getAssociatedVolumesInfo(
                            gvsio.getLstAssociatedVolumeNameIdPairs(), name, desc);
                    Id[] volumeIds = getVolumeIds(lstAssociatedVolumes);

                    // we only support single volume but the interface is multiple volume
                    Id[] removeIds = new Id[volumeIds.length];
                    // setSchedule3 takes an add list and a remove list of equal length; each
                    // remove slot is Id.none(), so IDs [owner, A] give a remove list of [none,
                    // none].
                    for (int i = 0; i < removeIds.length; i++)
                    {
                        removeIds[i] = Id.none();
                    }

                    // Unlike setSchedule, this call carries the name from the name field, the
                    // retrigger flag true and the association lists, but no thresholds.
                    m = Operation.setSchedule3(_inSchedule.getId(), // Schedule ID
                            name, // New schedule name
                            desc, // Description
                            dt.getTimeInMillis() * 1000, // Value (Start date/time)
                            hr, // Value x
                            recurTime, // Time unit (hours, minutes,)
                            maxRetentions, // Retain Max?
                            recurVal, // Retain (how long)
                            pause, // Paused?
                            true, // Retrigger?
                            volumeIds,
                            removeIds,
                            (systemIdDataModel) dialogDone,
                            false); // progress?
                } else
                {
                    // Without association data the edit keeps the stored name and sends ht and st;
                    // its first argument requests retriggering.
                    m = Operation.setSchedule(true, // Retrigger the schedule to the next object on the queue?
                            _inSchedule.getId(), // This is the ID!
                            desc, // Description
                            ht, // Warning (HQ)
                            st, // Warning Soft Quota
                            dt.getTimeInMillis() * 1000, // Value (Start date/time)
                            hr, // Value x
                            recurTime, // Time unit (hours, minutes,)
                            maxRetentions, // Retain Max?
                            recurVal, // Retain (how long)
                            pause, // Paused?
                            (systemIdDataModel) dialogDone,
                            false); // progress?
                }
            }
        } catch (Exception e)
        {
            // Any failure here, including the RuntimeException from getAssociatedVolumesInfo, ends
            // without queuing an operation.
            bailBecauseCommunicationFailed(e);
            return;
        }

        // The operation is queued on the base dialog before the base OK handler runs; null stands
        // in for the event because none is involved.
        addActionToDo(m);

        // let base class handle hiding and returning cmd.ok is default
        super.b_ok_actionPerformed(null);
    }

    /**
     * Runs the OK flow in order: permission and soft-quota check, field validation, limit check,
     * optional application-managed support check, then createOrEditSchedule. Any getter returning
     * null ends the method without closing the dialog, because the base OK handler is reached only
     * through createOrEditSchedule.
     */
    @Override
    protected void b_ok_actionPerformed(ActionEvent ev)
    {
        try
        {
            // The permission check and the first getSQ call are the only steps wrapped in try; an
            // exception from either goes to bailBecauseCommunicationFailed and stops the flow.
            if (!((systemIdDataModel) dialogDone).havePermissionFor(2))
                return;

            // Step 1: Verifies with the IP SAN
            if (autoSnap.jPanelSchThres.getSQ(!((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff()) == null)
                return;
        } catch (Exception e1)
        {
            bailBecauseCommunicationFailed(e1);
            return;
        }

        // Step 2: Validate all the fields
        // Step 2a: Name/Desc
        String name = autoSnap.jPanel_name_desc.getName(this);
        // The name and description getters receive this dialog, and null from either ends the flow
        // before any threshold is read.
        if (name == null)
            return;

        String desc = autoSnap.jPanel_name_desc.getDesc(this);
        if (desc == null)
            return;

        // Step 2b: Thresholds
        Long ht = autoSnap.jPanelSchThres.getHQ(!((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff());
        // Both threshold getters receive !canDo70Stuff(), so the global model's capability decides
        // how the values are validated.
        if (ht == null)
            return;

        Long st = autoSnap.jPanelSchThres.getSQ(!((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff());
        if (st == null)
            return;

        // Step 2c: Recurring
        Long recurVal = autoSnap.jPanelSchRecur.getRecurVal();
        // Recurrence value and start date come from the recurrence sub-panel; null from either
        // ends the flow.
        if (recurVal == null)
            return;

        GregorianCalendar dt = autoSnap.jPanelSchRecur.getStartDate();
        if (dt == null)
            return;

        // The calendar is switched to GMT after validation and before createOrEditSchedule reads
        // its millisecond value.
        dt.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Step 2d: Snapshot Retention
        byte recurTime = autoSnap.jPanelPriRet.getRetainType();
        // getRetainType returns a byte and has no null check; the retention count and time below
        // can be null and end the flow.
        Long maxRetentions = autoSnap.jPanelPriRet.getRetainMax();
        if (maxRetentions == null)
            return;
        Long hr = autoSnap.jPanelPriRet.getTimeVal();
        if (hr == null)
            return;

        // Step 3: Check so that not invalid settings are mixed:
        boolean pause = ((!recurVal.equals(0)) && (!autoSnap.jPanelSchRecur.isNeverRecur())) ? autoSnap.jPanelSchRecur
                .isPaused() : false;
        // areLimitsOK gets this dialog plus the recurrence value, retention type, count and time;
        // the remaining arguments are null and false. A false result ends the flow.
        if (!Rc_Sch_Dialog.areLimitsOK(this, recurVal, recurTime, maxRetentions, hr, null, null, null, false))
            return;

        // Step 4: Check support for application-managed snapshots
        String strOKORCANCELButton = ApplicationMessages.getString(
                "AutoSnapPolicyConfigure_Dialog.continueButtonText");
        // options[0] is the continue label formatted with CommonText.ellipsisFormat and options[1]
        // is the cancel label. showOptionDialog returns the chosen index, so picking options[0]
        // yields 0, which equals JOptionPane.YES_OPTION in handleContinueOrCancelResult.
        Object[] options = new Object[] {
                ApplicationMessages.getFormattedString(
                        "CommonText.ellipsisFormat", new Object[] {
                                strOKORCANCELButton }),
                strCancel };
        // gvsio stays null unless the application-managed box is checked and the query returns;
        // null later selects the plain addSchedule or setSchedule path.
        CIMOperation.GetVolumeSetInformation_CIMOperation_Interface gvsio = null;

        if (autoSnap.isUseVss())
        {
            // Read before the query so the version dialog below can report the server check and
            // the SAN-side check together.
            boolean bAssume85 = ((systemIdDataModel) dialogDone).getGlobal().canDo85Stuff();
            boolean supported = true;
            try
            {
                // The query takes the owning volume's id and name, and each failure kind arrives
                // as its own exception type handled below.
                gvsio = getVolumeSetInformationToUse(getOwningVolumeId(), getOwningVolumeName(), null, null,
                        null, true, null);
            } catch (UnsupportedAppManagedVersionException e)
            {
                // reported below together with the SAN/iQ version check
                supported = false;
            } catch (CimException execption)
            {
                // In create mode every handled failure ends this OK attempt, even after continue,
                // which only resets the failure and toggles the checkbox, so OK has to be pressed
                // again. In edit mode continue falls through with gvsio still null.
                handleCimException(execption.getException(), options, strOKORCANCELButton,
                        _isCreateSchedule ? State.NEW : State.EDIT);
                if (_isCreateSchedule || wasCancelled())
                {
                    return;
                }
            } catch (NoConnectedSessionsException e)
            {
                // The remaining catch blocks follow the same pattern, differing only in the
                // handler and so in the message shown.
                handleNoConnectedSessions(options, strOKORCANCELButton, _isCreateSchedule ? State.NEW : State.EDIT);
                if (_isCreateSchedule || wasCancelled())
                {
                    return;
                }
            } catch (MultipleConnectionsMultipleServersNotSameClusterException e)
            {
                handleMultipleConnectionsMultipleServersNotSameCluster(options, strOKORCANCELButton,
                        _isCreateSchedule ? State.NEW : State.EDIT);
                if (_isCreateSchedule || wasCancelled())
                {
                    return;
                }
            } catch (MultipleConnectionsMultipleServersNotClusteredException e)
            {
                handleMultipleConnectionsMultipleServersNotClustered(options, strOKORCANCELButton,
                        _isCreateSchedule ? State.NEW : State.EDIT);
                if (_isCreateSchedule || wasCancelled())
                {
                    return;
                }
            } catch (NoActiveClusterNodeException e)
            {
                handleNoActiveClusterNode(options, strOKORCANCELButton, _isCreateSchedule ? State.NEW : State.EDIT);
                if (_isCreateSchedule || wasCancelled())
                {
                    return;
                }
            } catch (NoDsmForMpioInstalledException e)
            {
                handleNoDsmForMpioInstalled(options, strOKORCANCELButton, _isCreateSchedule ? State.NEW : State.EDIT);
                if (_isCreateSchedule || wasCancelled())
                {
                    return;
                }
            } catch (NoKnowledgeOfVolumeToSnapshotException e)
            {
                handleNoKnowledgeOfVolumeToSnapshot(options, strOKORCANCELButton, _isCreateSchedule ? State.NEW
                        : State.EDIT);
                if (_isCreateSchedule || wasCancelled())
                {
                    return;
                }
            } catch (NoSupportForVssException e)
            {
                handleNoSupportForVss(options, strOKORCANCELButton, _isCreateSchedule ? State.NEW : State.EDIT);
                if (_isCreateSchedule || wasCancelled())
                {
                    return;
                }
            }

            // Reached when no handler returned. An unsupported application server version or a
            // global model without canDo85Stuff shows UnsupportedAppManagedVersionDialog with the
            // matching flags, and no schedule is created.
            if (bAssume85 == false || supported == false)
            {
                UnsupportedAppManagedVersionDialog ddlg = new UnsupportedAppManagedVersionDialog(this);
                ddlg.setWrongAppServerVersion(!supported);
                ddlg.setWrongSanIqVersion(!bAssume85);
                ddlg.show();
                // showing UnsupportedAppManagedVersionDialog
                // prevents us from creating a schedule
                return;
            }
        }

        // Step 5: Create the schedule
        createOrEditSchedule(gvsio, name, desc, ht, st, dt, recurVal, maxRetentions, pause, recurTime, hr);
    }

    /**
     * Supplies the panel's starting association list: null in create mode, otherwise the owning
     * volume's name followed by each other VolumeStack target of the schedule. Example: owner v1
     * with targets [v1, v2, v3] gives [v1, v2, v3], with v1 once. An empty list becomes null, as
     * when the owner is not a VolumeStack or volumeTargets is null.
     */
    @Override
    public List<String> getInitialVolumeAssociations()
    {
        // Only an existing schedule has initial associations.
        if (_isCreateSchedule)
            return null;

        // A null global model skips the list building entirely and the method returns null.
        Global g = ((systemIdDataModel) dialogDone).getGlobal();

        if (g != null)
        {
            List<String> associations = new ArrayList<String>();

            // Step 1: Get owning volume:
            Volume volume = g.getVolume(_inSchedule.volumeId);

            // Step 2: Get volume targets from schedule object:
            Id[] volumeTargets = _inSchedule.volumeTargets;

            if ((volume instanceof VolumeStack) && (volumeTargets != null))
            {
                String ownningVolumeName = volume.getVolumeName().toString();

                // First add owning volume:
                if (ownningVolumeName != null)
                {
                    associations.add(ownningVolumeName);

                    // Step 3: Retrieve all the volume associations for the volume given the volume ids:
                    for (int x = 0; x < volumeTargets.length; x++)
                    {
                        Volume relatedVolume = g.getVolume(volumeTargets[x]);
                        // An unresolved target gives a null name; it then fails the VolumeStack
                        // check below and is skipped.
                        String relatedVolumeName = (relatedVolume == null) ? null : relatedVolume.getVolumeName().toString();

                        // Need to avoid adding the source volume again:
                        if (relatedVolume instanceof VolumeStack
                                && !(ownningVolumeName.equals(relatedVolumeName)))
                        {
                            associations.add(relatedVolumeName);
                        }
                    }
                }
            }

            // Callers get null instead of an empty list, so null is the only "no associations"
            // value.
            if (associations.size() > 0)
            {
                return associations;
            }
        }

        return null;
    }

    /**
     * Queries the volume set for the schedule's owning volume and returns it with the owning
     * volume's getNameIdName inserted at index 0. Any failure, and any result whose getException
     * is non-null, returns null; the handlers run in VERIFY mode, so they only inform and never
     * cancel the dialog. It reads _inSchedule.volumeId, which initChild guarantees only in edit
     * mode.
     */
    @Override
    public List<String> verifyVolumeAssociations()
    {
        String strOKORCANCELButton = ApplicationMessages.getString(
                "AutoSnapPolicyConfigure_Dialog.continueButtonText");
        Object[] options = new Object[] {
                ApplicationMessages.getFormattedString(
                        "CommonText.ellipsisFormat", new Object[] {
                                strOKORCANCELButton }),
                strCancel };
        // Read before the query; when the success return is not taken, a false value still brings
        // up the version dialog below.
        boolean bAssume85 = ((systemIdDataModel) dialogDone).getGlobal().canDo85Stuff();
        boolean supported = true;

        try
        {
            Global g = ((systemIdDataModel) dialogDone).getGlobal();
            if (g != null)
            {
                // Step 1: Get owning volume:
                Volume volume = g.getVolume(_inSchedule.volumeId);

                // Only a VolumeStack owner is queried; any other volume type falls through to the
                // null result.
                if (volume instanceof VolumeStack)
                {
                    // Step 2: Get volume target ids:
                    CIMOperation.GetVolumeSetInformation_CIMOperation_Interface gvsio = getVolumeSetInformationToUse(
                            _inSchedule.volumeId, getOwningVolumeName(), null, null, null, true, null);

                    if (gvsio != null)
                    {
                        // A query object that carries its own exception is treated as a failure
                        // without any message.
                        if (gvsio.getException() == null)
                        {
                            // The returned list is changed in place: the owning volume's name is
                            // inserted at index 0 before it is handed back.
                            List<String> associations = gvsio.getVolumeSetInformation();
                            // First add owning volume:
                            associations.add(0, volume.getNameIdName().toString());
                            return associations;
                        }
                    }
                }
            }
        } catch (UnsupportedAppManagedVersionException e)
        {
            // Not reported here; the version dialog after the catch blocks shows it together with
            // the canDo85Stuff check.
            supported = false;
        } catch (CimException execption)
        {
            handleCimException(execption.getException(), options, strOKORCANCELButton, State.VERIFY);
        } catch (NoConnectedSessionsException e)
        {
            handleNoConnectedSessions(options, strOKORCANCELButton, State.VERIFY);
        } catch (MultipleConnectionsMultipleServersNotSameClusterException e)
        {
            handleMultipleConnectionsMultipleServersNotSameCluster(options, strOKORCANCELButton, State.VERIFY);
        } catch (MultipleConnectionsMultipleServersNotClusteredException e)
        {
            handleMultipleConnectionsMultipleServersNotClustered(options, strOKORCANCELButton, State.VERIFY);
        } catch (NoActiveClusterNodeException e)
        {
            handleNoActiveClusterNode(options, strOKORCANCELButton, State.VERIFY);
        } catch (NoDsmForMpioInstalledException e)
        {
            handleNoDsmForMpioInstalled(options, strOKORCANCELButton, State.VERIFY);
        } catch (NoKnowledgeOfVolumeToSnapshotException e)
        {
            handleNoKnowledgeOfVolumeToSnapshot(options, strOKORCANCELButton, State.VERIFY);
        } catch (NoSupportForVssException e)
        {
            handleNoSupportForVss(options, strOKORCANCELButton, State.VERIFY);
        }

        // Shown for an unsupported application server version or a global model without
        // canDo85Stuff, after any handler message; the method still returns null.
        if (bAssume85 == false || supported == false)
        {
            UnsupportedAppManagedVersionDialog ddlg = new UnsupportedAppManagedVersionDialog(this);
            ddlg.setWrongAppServerVersion(!supported);
            ddlg.setWrongSanIqVersion(!bAssume85);
            ddlg.show();
        }

        // Something went wrong:
        return null;
    }

    /**
     * Acts on the answer to a NEW or EDIT warning. 0 (JOptionPane.YES_OPTION, the index of the
     * continue button) resets the recorded failure and, in NEW mode only, toggles the
     * application-managed checkbox; any other result, including -1 when the box is closed, runs
     * the cancel handler.
     */
    private void handleContinueOrCancelResult(int result, State state)
    {
        if (result == JOptionPane.YES_OPTION)
        {
            resetAnyFailure();
            if (state == State.NEW)
            {
                autoSnap.toggleUseVssCheckbox();
            }
        } else
        {
            b_cancel_actionPerformed(null);
        }
    }

    /**
     * Create mode returns the stored _inVolume; edit mode looks up _inSchedule.volumeId in the
     * global model and casts the result to VolumeStack. getOwningVolumeId and getOwningVolumeName
     * build on it, so each message naming the volume repeats this lookup.
     */
    private VolumeStack getOwningVolume()
    {
        VolumeStack volume = _isCreateSchedule ? _inVolume : ((VolumeStack) ((systemIdDataModel) dialogDone)
                .getGlobal().getVolume(_inSchedule.volumeId));
        return volume;
    }

    private Id getOwningVolumeId()
    {
        return getOwningVolume().getId();
    }

    private String getOwningVolumeName()
    {
        return getOwningVolume().getVolumeName().toString();
    }

    /**
     * Shared shape of the handle* methods. NEW and EDIT format a message with the continue and
     * cancel labels, show it as a warning with the given options, and pass the answer to
     * handleContinueOrCancelResult. VERIFY shows a Close-only box, ignores the answer and calls
     * resetAnyFailure. These messages also name the owning volume.
     */
    private void handleNoConnectedSessions(Object[] options, String strOKORCANCELButton, State state)
    {
        if (state == State.NEW)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.noSessionsForScheduleCreateWarning",
                    new Object[] {
                            getOwningVolumeName(), strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else if (state == State.EDIT)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.noSessionsForScheduleEditWarning",
                    new Object[] {
                            getOwningVolumeName(), strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else
        {
            // The VERIFY variant uses getFormattedString rather than the HTML-without-tags form
            // and names only the volume.
            String strMessage = ApplicationMessages.getFormattedString(
                    "AutoSnapPolicyConfigure_Dialog.noSessionsForVerifyWarning",
                    new Object[] {
                            getOwningVolumeName() });

            JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { strCLOSE }, strCLOSE);
            resetAnyFailure();
        }
    }

    /**
     * Same three-way pattern; every variant names the owning volume, and all three use the
     * HTML-without-tags formatter.
     */
    private void handleMultipleConnectionsMultipleServersNotSameCluster(Object[] options,
            String strOKORCANCELButton, State state)
    {
        if (state == State.NEW)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.multipleSessionsForScheduleCreateWarning",
                    new Object[] {
                            getOwningVolumeName(), strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else if (state == State.EDIT)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.multipleSessionsForScheduleEditWarning",
                    new Object[] {
                            getOwningVolumeName(), strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.multipleSessionsForVerifyWarning",
                    new Object[] {
                            getOwningVolumeName() });

            JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { strCLOSE }, strCLOSE);
            resetAnyFailure();
        }
    }

    /**
     * Same pattern; these messages carry no volume name, and the VERIFY text is a plain
     * unformatted string.
     */
    private void handleMultipleConnectionsMultipleServersNotClustered(Object[] options,
            String strOKORCANCELButton, State state)
    {
        if (state == State.NEW)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.notAllInClusterForScheduleCreateWarning",
                    new Object[] {
                            strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else if (state == State.EDIT)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.notAllInClusterForScheduleEditWarning",
                    new Object[] {
                            strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else
        {
            String strMessage =
                    ApplicationMessages.getString("AutoSnapPolicyConfigure_Dialog.notAllInClusterForVerifyWarning");
            JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { strCLOSE }, strCLOSE);
            resetAnyFailure();
        }
    }

    /**
     * Same pattern without a volume name; the VERIFY text is looked up unformatted.
     */
    private void handleNoActiveClusterNode(Object[] options, String strOKORCANCELButton, State state)
    {
        if (state == State.NEW)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.noActiveServerForScheduleCreateWarning",
                    new Object[] {
                            strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else if (state == State.EDIT)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.noActiveServerForScheduleEditWarning",
                    new Object[] {
                            strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else
        {
            String strMessage =
                    ApplicationMessages.getString("AutoSnapPolicyConfigure_Dialog.noActiveServerForVerifyWarning");
            JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { strCLOSE }, strCLOSE);
            resetAnyFailure();
        }
    }

    /**
     * Same pattern, naming the owning volume in every variant; VERIFY uses getFormattedString.
     */
    private void handleNoDsmForMpioInstalled(Object[] options, String strOKORCANCELButton, State state)
    {
        if (state == State.NEW)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.noMultipathingForScheduleCreateWarning",
                    new Object[] {
                            getOwningVolumeName(), strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else if (state == State.EDIT)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.noMultipathingForScheduleEditWarning",
                    new Object[] {
                            getOwningVolumeName(), strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else
        {
            String strMessage = ApplicationMessages.getFormattedString(
                    "AutoSnapPolicyConfigure_Dialog.noMultipathingForVerifyWarning",
                    new Object[] {
                            getOwningVolumeName() });

            JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { strCLOSE }, strCLOSE);
            resetAnyFailure();
        }
    }

    /**
     * Same pattern, naming the owning volume; VERIFY uses getFormattedString with the volume name
     * alone.
     */
    private void handleNoKnowledgeOfVolumeToSnapshot(Object[] options, String strOKORCANCELButton, State state)
    {
        // no knowledge of the target
        if (state == State.NEW)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.missingVolumeForScheduleCreateWarning",
                    new Object[] {
                            getOwningVolumeName(), strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else if (state == State.EDIT)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.missingVolumeForScheduleEditWarning",
                    new Object[] {
                            getOwningVolumeName(), strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else
        {
            String strMessage = ApplicationMessages.getFormattedString(
                    "AutoSnapPolicyConfigure_Dialog.missingVolumeForVerifyWarning",
                    new Object[] {
                            getOwningVolumeName() });

            JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { strCLOSE }, strCLOSE);
            resetAnyFailure();
        }
    }

    /**
     * Same pattern without a volume name; the VERIFY text is looked up unformatted.
     */
    private void handleNoSupportForVss(Object[] options, String strOKORCANCELButton, State state)
    {
        if (state == State.NEW)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.notSupportedForScheduleCreateWarning",
                    new Object[] {
                            strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else if (state == State.EDIT)
        {
            String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "AutoSnapPolicyConfigure_Dialog.notSupportedForScheduleEditWarning",
                    new Object[] {
                            strOKORCANCELButton, strCancel });
            handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
        } else
        {
            String strMessage =
                    ApplicationMessages.getString("AutoSnapPolicyConfigure_Dialog.notSupportedForVerifyWarning");
            JOptionPane.showOptionDialog(
                    new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this), new GUI_ErrorDialog()
                            .CreateHtmlBrokenString(strMessage, 90, false), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { strCLOSE }, strCLOSE);
            resetAnyFailure();
        }
    }

    /**
     * Logs the throwable through CmcCommFile first, then picks a message by exception type
     * (transport, authentication or anything else), each with NEW, EDIT and VERIFY variants.
     * Unlike the other handlers, the VERIFY boxes for transport and authentication errors show the
     * continue and cancel options, but the answer is still ignored.
     */
    private void handleCimException(Exception ex, Object[] options, String strOKORCANCELButton, State state)
    {
        CmcCommFile.get().writeThrowable(ex);

        if (ex instanceof CIMTransportException)
        {
            // CIMTransportException - failed to communicate with the host
            //
            if (state == State.NEW)
            {
                String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "AutoSnapPolicyConfigure_Dialog.communicationErrorForScheduleCreateWarning",
                        new Object[] {
                                strOKORCANCELButton, strCancel });
                handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
            } else if (state == State.EDIT)
            {
                String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "AutoSnapPolicyConfigure_Dialog.communicationErrorForScheduleEditWarning",
                        new Object[] {
                                strOKORCANCELButton, strCancel });
                handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
            } else
            {
                String strMessage =
                        ApplicationMessages.getString("AutoSnapPolicyConfigure_Dialog.communicationErrorForVerifyWarning");
                JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                resetAnyFailure();
            }
        } else if (ex instanceof CIMAuthenticationException)
        {
            // CIMAuthenticationException 191 - CIM_ERR_ACCESS_DENIED
            //
            if (state == State.NEW)
            {
                String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "AutoSnapPolicyConfigure_Dialog.authenticationErrorForScheduleCreateWarning",
                        new Object[] {
                                strOKORCANCELButton, strCancel });
                handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
            } else if (state == State.EDIT)
            {
                String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "AutoSnapPolicyConfigure_Dialog.authenticationErrorForScheduleEditWarning",
                        new Object[] {
                                strOKORCANCELButton, strCancel });
                handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
            } else
            {
                String strMessage =
                        ApplicationMessages.getString("AutoSnapPolicyConfigure_Dialog.authenticationErrorForVerifyWarning");
                JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                resetAnyFailure();
            }
        } else
        {
            // Any other error
            if (state == State.NEW)
            {
                // For other errors getErrorText supplies the text, falling back to a default
                // message for the current mode.
                String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "AutoSnapPolicyConfigure_Dialog.errorMessageForScheduleCreateWarning",
                        new Object[] {
                                getErrorText(
                                        ex, ApplicationMessages.getString(
                                                "AutoSnapPolicyConfigure_Dialog.defaultErrorForScheduleCreate")),
                                strOKORCANCELButton, strCancel });
                handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
            } else if (state == State.EDIT)
            {
                String strMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "AutoSnapPolicyConfigure_Dialog.errorMessageForScheduleEditWarning",
                        new Object[] {
                                getErrorText(
                                        ex, ApplicationMessages.getString(
                                                "AutoSnapPolicyConfigure_Dialog.defaultErrorForScheduleEdit")),
                                strOKORCANCELButton, strCancel });
                handleContinueOrCancelResult(JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]), state);
            } else
            {
                // In VERIFY mode the error text alone is shown, with a single OK button and no
                // preselected option.
                String strMessage = getErrorText(
                        ex,
                        ApplicationMessages.getString("AutoSnapPolicyConfigure_Dialog.defaultErrorForVerify"));
                JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(AutoSnapPolicyConfigure_Dialog.this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage, 90, false),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, new Object[] {
                                ApplicationMessages.getString("CommonText.OK") }, null);
                resetAnyFailure();
            }
        }
    }
}

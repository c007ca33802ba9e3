/*
 * Keeps eight name-prefix preferences: management groups, clusters, volumes, smart clones,
 * snapshots, remote snapshots, scheduled snapshots and scheduled remote snapshots. The constructor
 * stores a default under each qualified key through putValue, and checkForLegacyKeys moves values
 * from older unqualified keys and boolean "...PrefixUsed" flags onto those keys.
 * getCmcPreferenceUI hands out a factory whose getUI builds a DefaultElementNamesUI panel, filled
 * from getValue, and remembers it in nameUI. applyChanges writes the trimmed field text back
 * through putValue, and restoreDefaults resets only the fields. Both act on the panel from the
 * latest getUI call, so that call must come first.
 */
package com.selrenor.scc.prefs;

import com.hp.lhn.util.Pair;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CmcNamingPreference extends CmcAbstractPreference
{

    /**
     * Each public key is the class's simple name, a dot and a suffix, for example
     * "CmcNamingPreference.snapshotsCustomPrefix". Renaming the class therefore changes every
     * stored key. Seven of the eight legacy keys below are exactly these suffixes without the
     * qualifier.
     */
    public static final String SNAPSHOT_PREFIX_NAMING_KEY = CmcNamingPreference.class.getSimpleName() + "." + "snapshotsCustomPrefix";
    
    public static final String SMART_CLONE_PREFIX_NAMING_KEY = CmcNamingPreference.class.getSimpleName() + "." + "smartClonesCustomPrefix";
    
    public static final String MANAGEMENT_GROUP_PREFIX_NAMING_KEY = CmcNamingPreference.class.getSimpleName() + "." + "managementGroupsCustomPrefix";
    
    public static final String SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY = CmcNamingPreference.class.getSimpleName() + "." + "scheduledSnapshotsCustomPrefix";
    
    public static final String SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY = CmcNamingPreference.class.getSimpleName() + "." + "scheduledRemoteSnapshotsCustomPrefix";
    
    public static final String REMOTE_SNAPSHOT_PREFIX_NAMING_KEY = CmcNamingPreference.class.getSimpleName() + "." + "remoteSnapshotsCustomPrefix";
    
    public static final String VOLUME_PREFIX_NAMING_KEY = CmcNamingPreference.class.getSimpleName() + "." + "volumesCustomPrefix";
    
    public static final String CLUSTER_PREFIX_NAMING_KEY = CmcNamingPreference.class.getSimpleName() + "." + "clusterCustomPrefix";

    /**
     * These static finals are read from ApplicationMessages once, when the class is initialised.
     * The management group, volume and cluster prefixes default to the empty string instead.
     */
    private static final String SNAPSHOT_PREFIX_DEFAULT = ApplicationMessages.getString("CmcNamingPreference.defaultSnapshotPrefix");
    
    private static final String SMART_CLONE_PREFIX_DEFAULT = ApplicationMessages.getString("CmcNamingPreference.defaultVolumePrefix");
    
    private static final String MANAGEMENT_GROUP_DEFAULT = "";
    
    private static final String SCHEDULED_SNAPSHOT_DEFAULT = ApplicationMessages.getString("CmcNamingPreference.defaultScheduledSnapshotPrefix");
    
    private static final String SCHEDULED_REMOTE_SNAPSHOT_DEFAULT = ApplicationMessages.getString("CmcNamingPreference.defaultRemoteScheduledSnapshotPrefix");
    
    private static final String REMOTE_SNAPSHOT_DEFAULT = ApplicationMessages.getString("CmcNamingPreference.defaultRemoteSnapshotPrefix");
    
    private static final String VOLUME_PREFIX_DEFAULT = "";
    
    private static final String CLUSTER_PREFIX_DEFAULT = "";
    
    /**
     * Unqualified key names from older settings. checkForLegacyKeys removes each one from the
     * loaded Properties and copies its value to the matching qualified key.
     */
    private static final String LEGACY_SNAPSHOT_PREFIX_NAMING_KEY = "snapshotsCustomPrefix";
    
    private static final String LEGACY_SMART_CLONE_PREFIX_NAMING_KEY = "smartClonesCustomPrefix";
    
    private static final String LEGACY_MANAGEMENT_GROUP_PREFIX_NAMING_KEY = "managementGroupsCustomPrefix";
    
    private static final String LEGACY_SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY = "scheduledSnapshotsCustomPrefix";
    
    private static final String LEGACY_SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY = "scheduledRemoteSnapshotsCustomPrefix";
    
    private static final String LEGACY_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY = "remoteSnapshotsCustomPrefix";
    
    private static final String LEGACY_VOLUME_PREFIX_NAMING_KEY = "volumesCustomPrefix";
    
    /**
     * This is the one legacy name that is not the suffix of its new key. It reads
     * "clustersCustomPrefix", while CLUSTER_PREFIX_NAMING_KEY ends in "clusterCustomPrefix", so it
     * cannot be derived from the new key by dropping the qualifier.
     */
    private static final String LEGACY_CLUSTER_PREFIX_NAMING_KEY = "clustersCustomPrefix";
    
    /**
     * Panel from the most recent getUI call. While it is still null, applyChanges does nothing and
     * restoreDefaults cannot run.
     */
    private DefaultElementNamesUI nameUI = null;
    
    // Associate the names of the legacy boolean properties that indicated whether the prefixes
    // should be used with the corresponding new properties.
    private static final List<Pair<String, String>> PREFIX_UNUSED_LEGACY_MAPPING_LIST =
        new ArrayList<Pair<String, String>>();
    static {
        // Each pair holds an old flag name first and the qualified prefix key second. Every flag
        // maps to a different key, so the order of the list does not change what
        // checkForLegacyKeys produces.
        PREFIX_UNUSED_LEGACY_MAPPING_LIST.add(new Pair<String,String>("managementGroupsPrefixUsed",
                                                                      MANAGEMENT_GROUP_PREFIX_NAMING_KEY));
        PREFIX_UNUSED_LEGACY_MAPPING_LIST.add(new Pair<String,String>("clustersPrefixUsed",
                                                                      CLUSTER_PREFIX_NAMING_KEY));
        PREFIX_UNUSED_LEGACY_MAPPING_LIST.add(new Pair<String,String>("volumesPrefixUsed",
                                                                      VOLUME_PREFIX_NAMING_KEY));
        PREFIX_UNUSED_LEGACY_MAPPING_LIST.add(new Pair<String,String>("smartClonesPrefixUsed",
                                                                      SMART_CLONE_PREFIX_NAMING_KEY));
        PREFIX_UNUSED_LEGACY_MAPPING_LIST.add(new Pair<String,String>("snapshotsPrefixUsed",
                                                                      SNAPSHOT_PREFIX_NAMING_KEY));
        PREFIX_UNUSED_LEGACY_MAPPING_LIST.add(new Pair<String,String>("remoteSnapshotsPrefixUsed",
                                                                      REMOTE_SNAPSHOT_PREFIX_NAMING_KEY));
        PREFIX_UNUSED_LEGACY_MAPPING_LIST.add(new Pair<String,String>("scheduledSnapshotsPrefixUsed",
                                                                      SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY));
        PREFIX_UNUSED_LEGACY_MAPPING_LIST.add(new Pair<String,String>("scheduledRemoteSnapshotsPrefixUsed",
                                                                      SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY));
    }
    
    /**
     * The superclass is set up first, then all eight keys get their defaults. As a result, each
     * key holds a value from construction on, until legacy migration or applyChanges overwrites
     * it.
     */
    public CmcNamingPreference(CmcPreference cmcPreference)
    {
        super(cmcPreference);
        
        populatePrefs();
    }
   
    //////////////////////////////////// Interface Implementation ////////////////////////////////////
    
    private void populatePrefs()
    {
        // Each key gets the same constant that getDefaultValue returns for it. A new prefix needs
        // matching entries here, in getDefaultValue, in restoreDefaults, in applyChanges and in
        // the panel.
        this.putValue(SNAPSHOT_PREFIX_NAMING_KEY, SNAPSHOT_PREFIX_DEFAULT);
        this.putValue(SMART_CLONE_PREFIX_NAMING_KEY, SMART_CLONE_PREFIX_DEFAULT);
        this.putValue(MANAGEMENT_GROUP_PREFIX_NAMING_KEY, MANAGEMENT_GROUP_DEFAULT);
        this.putValue(SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY, SCHEDULED_SNAPSHOT_DEFAULT);
        this.putValue(SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY, SCHEDULED_REMOTE_SNAPSHOT_DEFAULT);
        this.putValue(REMOTE_SNAPSHOT_PREFIX_NAMING_KEY, REMOTE_SNAPSHOT_DEFAULT);
        this.putValue(VOLUME_PREFIX_NAMING_KEY, VOLUME_PREFIX_DEFAULT);
        this.putValue(CLUSTER_PREFIX_NAMING_KEY, CLUSTER_PREFIX_DEFAULT);
    }
    
    /**
     * This is true because getDefaultValue has a branch for every key that populatePrefs stores.
     */
    public boolean hasDefaults()
    {
        return true;
    }
    
    /**
     * Only the panel's text fields are reset; nothing is stored here. The defaults become
     * preference values only when applyChanges later reads the fields back. Callers must have run
     * getUI first: otherwise the assertion fails, or, with assertions off, the first setText
     * dereferences a null nameUI.
     */
    public void restoreDefaults()
    {
        assert this.nameUI != null;
        
        this.nameUI.snapshots.setText(SNAPSHOT_PREFIX_DEFAULT);
        this.nameUI.smartClones.setText(SMART_CLONE_PREFIX_DEFAULT);
        this.nameUI.managementGroups.setText(MANAGEMENT_GROUP_DEFAULT);
        this.nameUI.scheduledSnapshots.setText(SCHEDULED_SNAPSHOT_DEFAULT);
        this.nameUI.scheduledRemoteSnapshots.setText(SCHEDULED_REMOTE_SNAPSHOT_DEFAULT);
        this.nameUI.remoteSnapshots.setText(REMOTE_SNAPSHOT_DEFAULT);
        this.nameUI.volumes.setText(VOLUME_PREFIX_DEFAULT);
        this.nameUI.clusters.setText(CLUSTER_PREFIX_DEFAULT);
    }
    
    /**
     * With no panel built yet, the call is skipped and every stored value stays as it was.
     * Otherwise all eight fields are copied back, each under the key whose value createPane loaded
     * into it.
     */
    public void applyChanges()
    {
        if (this.nameUI != null)
        {
            String newValue = null;
            
            // Go through the UI elements, determine the preference that each one maps to and make
            // the new value the current value in the UI.
            newValue = this.nameUI.managementGroups.getText().trim();
            // The trim means a field holding "  Snap " is stored as "Snap", and a field holding
            // only spaces stores the empty string, the same value used for an unused prefix.
            this.putValue(MANAGEMENT_GROUP_PREFIX_NAMING_KEY, newValue);
            
            newValue = this.nameUI.clusters.getText().trim();
            this.putValue(CLUSTER_PREFIX_NAMING_KEY, newValue);
            
            newValue = this.nameUI.volumes.getText().trim();
            this.putValue(VOLUME_PREFIX_NAMING_KEY, newValue);
            
            newValue = this.nameUI.smartClones.getText().trim();
            this.putValue(SMART_CLONE_PREFIX_NAMING_KEY, newValue);
            
            newValue = this.nameUI.snapshots.getText().trim();
            this.putValue(SNAPSHOT_PREFIX_NAMING_KEY, newValue);
            
            newValue = this.nameUI.remoteSnapshots.getText().trim();
            this.putValue(REMOTE_SNAPSHOT_PREFIX_NAMING_KEY, newValue);
            
            newValue = this.nameUI.scheduledSnapshots.getText().trim();
            this.putValue(SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY, newValue);
            
            newValue = this.nameUI.scheduledRemoteSnapshots.getText().trim();
            this.putValue(SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY, newValue);
        }
    }
    
    /**
     * The key is matched against the eight public keys with equals, so only the full qualified
     * form is recognised. An unqualified legacy name such as "snapshotsCustomPrefix" falls through
     * to the last branch.
     */
    public String getDefaultValue(String propertyKey)
    {
        String defValue = null;
        
        if (propertyKey == null)
        {
            // A null key is rejected before any equals call, which would otherwise throw a
            // NullPointerException.
            throw new IllegalArgumentException("Cannot handle null property keys");
        }
        else if (propertyKey.equals(SNAPSHOT_PREFIX_NAMING_KEY))
        {
            defValue = SNAPSHOT_PREFIX_DEFAULT;
        }
        else if (propertyKey.equals(SMART_CLONE_PREFIX_NAMING_KEY))
        {
            defValue = SMART_CLONE_PREFIX_DEFAULT;
        }
        else if (propertyKey.equals(MANAGEMENT_GROUP_PREFIX_NAMING_KEY))
        {
            defValue = MANAGEMENT_GROUP_DEFAULT;
        }
        else if (propertyKey.equals(SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY))
        {
            defValue = SCHEDULED_SNAPSHOT_DEFAULT;
        }
        else if (propertyKey.equals(SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY))
        {
            defValue = SCHEDULED_REMOTE_SNAPSHOT_DEFAULT;
        }
        else if (propertyKey.equals(REMOTE_SNAPSHOT_PREFIX_NAMING_KEY))
        {
            defValue = REMOTE_SNAPSHOT_DEFAULT;
        }
        else if (propertyKey.equals(VOLUME_PREFIX_NAMING_KEY))
        {
            defValue = VOLUME_PREFIX_DEFAULT;
        }
        else if (propertyKey.equals(CLUSTER_PREFIX_NAMING_KEY))
        {
            defValue = CLUSTER_PREFIX_DEFAULT;
        }
        else
        {
            // With assertions enabled, an unknown key raises an AssertionError. With them
            // disabled, this branch does nothing and the method returns null.
            assert false : "Unsupported property key: " + propertyKey;
        }
        
        return defValue;
    }

    // context sensitive help
    public String getHelpId()
    {
        // The value of this call is discarded. The method always returns the fixed help id
        // "NamingPreference".
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
        return "NamingPreference";
    }

    
    
    //////////////////////////////////// CmcAbstractPreference overrides ////////////////////////////////////
    
    public String getName()
    {
        // The name is looked up in ApplicationMessages on each call rather than cached.
        return ApplicationMessages.getString("CmcNamingPreference.name");
    }
    
    ///////////////////////////////// CmcUserPreference Implementation /////////////////////////////////////
    
    public boolean isUserPreference()
    {
        return true;
    }
    
    /**
     * Every call returns a new anonymous object. None of its methods keep state of their own;
     * getUI is the one that changes the outer instance.
     */
    public CmcPreferenceUI getCmcPreferenceUI()
    {
        return new CmcPreferenceUI()
        {
            public String getLabel()
            {
                return ApplicationMessages.getString("CmcNamingPreference.labelText");
            }
            
            public JComponent getUI()
            {
                // Each call builds a fresh panel that shows the values stored at that moment, and
                // it replaces nameUI. An earlier panel is then no longer seen by applyChanges or
                // restoreDefaults.
                nameUI = new DefaultElementNamesUI();
                return nameUI;
            }
            
	    public void setPreferecesDialog(CmcPreferencesDialog pd) {
	    }
        };
    }

    /**
     * The caller's Properties object is changed: every legacy key and flag found is removed from
     * it, whatever its value. The prefix copies run before the flag loop, so a false flag wins
     * over a copied legacy prefix.
     */
    @Override
    public void checkForLegacyKeys(Properties existingSettings)
    {
        Object legacyValue = null;
        Object unused = null;
        
        // remove both returns the old value and deletes the entry, so one lookup handles both.
        // toString is needed because Properties holds its entries as Object values.
        if ((legacyValue = existingSettings.remove(LEGACY_SNAPSHOT_PREFIX_NAMING_KEY)) != null)
        {
            this.putValue(SNAPSHOT_PREFIX_NAMING_KEY, legacyValue.toString());
        }
        if ((legacyValue = existingSettings.remove(LEGACY_SMART_CLONE_PREFIX_NAMING_KEY)) != null)
        {
            this.putValue(SMART_CLONE_PREFIX_NAMING_KEY, legacyValue.toString());
        }
        if ((legacyValue = existingSettings.remove(LEGACY_MANAGEMENT_GROUP_PREFIX_NAMING_KEY)) != null)
        {
            this.putValue(MANAGEMENT_GROUP_PREFIX_NAMING_KEY, legacyValue.toString());
        }
        if ((legacyValue = existingSettings.remove(LEGACY_SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY)) != null)
        {
            this.putValue(SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY, legacyValue.toString());
        }
        if ((legacyValue = existingSettings.remove(LEGACY_SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY)) != null)
        {
            this.putValue(SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY, legacyValue.toString());
        }
        if ((legacyValue = existingSettings.remove(LEGACY_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY)) != null)
        {
            this.putValue(REMOTE_SNAPSHOT_PREFIX_NAMING_KEY, legacyValue.toString());
        }
        if ((legacyValue = existingSettings.remove(LEGACY_VOLUME_PREFIX_NAMING_KEY)) != null)
        {
            this.putValue(VOLUME_PREFIX_NAMING_KEY, legacyValue.toString());
        }
        if ((legacyValue = existingSettings.remove(LEGACY_CLUSTER_PREFIX_NAMING_KEY)) != null)
        {
            this.putValue(CLUSTER_PREFIX_NAMING_KEY, legacyValue.toString());
        }

        // For example, if the settings hold snapshotsCustomPrefix=Snap and
        // snapshotsPrefixUsed=false, the prefix step first stores "Snap" under
        // SNAPSHOT_PREFIX_NAMING_KEY, and this loop then replaces it with "". Both legacy entries
        // are gone from existingSettings afterwards.
        for (Pair<String, String> keyPair : PREFIX_UNUSED_LEGACY_MAPPING_LIST)
        {
            if ((unused = existingSettings.remove(keyPair.getFirst())) != null)
            {
                // Boolean.parseBoolean returns true only for "true", ignoring case. "TRUE"
                // therefore keeps the prefix, while "false", "no", "1" or an empty value all clear
                // it.
                if (!Boolean.parseBoolean(unused.toString()))
                {
                    this.putValue(keyPair.getSecond(), "");
                }
            }
        }
    }

    
    
    //////////////////////////////////////// Private Classes /////////////////////////////////////////////

    private class DefaultElementNamesUI extends JPanel
    {
        //////////////////////////////////////// Private Members /////////////////////////////////////////
        
        private JTextField managementGroups = LhnTextField.newNameField();
        
        /**
         * Like managementGroups above, each field comes from LhnTextField.newNameField and is read
         * back by name in applyChanges and restoreDefaults. Renaming or removing one means
         * changing those methods as well.
         */
        private JTextField clusters = LhnTextField.newNameField();
        
        private JTextField volumes = LhnTextField.newNameField();
        
        private JTextField smartClones = LhnTextField.newNameField();
        
        private JTextField snapshots = LhnTextField.newNameField();
        
        private JTextField remoteSnapshots = LhnTextField.newNameField();
        
        private JTextField scheduledSnapshots = LhnTextField.newNameField();
        
        private JTextField scheduledRemoteSnapshots = LhnTextField.newNameField();
        
        //////////////////////////////////////// Life Cycle Support ////////////////////////////////////////
        
        private DefaultElementNamesUI()
        {
            // GridBagLayout is set in the super call because createPane adds every component with
            // GridBagConstraints, and those only take effect under that layout.
            super(new GridBagLayout());
            
            createPane();
        }

        /**
         * Builds a two-column grid: a header row, then eight label/field rows, then a note that
         * spans the full width. In each row the label is added without gridwidth and the field
         * with REMAINDER, and that pairing is what ends the row.
         */
        private void createPane()
        {
            LHN_Label_Highlight elementColumnLabel;
            GridBagConstraints elementLabelConstraints;

            LHN_Label_Highlight defaultColumnLabel;
            GridBagConstraints defaultLabelConstraints;

            JLabel managementGroupsLabel;
            GridBagConstraints managementGroupsLabelConstraints;
            GridBagConstraints managementGroupsConstraints;

            JLabel clustersLabel;
            GridBagConstraints clustersLabelConstraints;
            GridBagConstraints clustersConstraints;

            JLabel volumesLabel;
            GridBagConstraints volumesLabelConstraints;
            GridBagConstraints volumesConstraints;

            JLabel smartCloneLabel;
            GridBagConstraints smartCloneLabelConstraints;
            GridBagConstraints smartClonesConstraints;

            JLabel snapshotsLabel;
            GridBagConstraints snapshotsLabelConstraints;
            GridBagConstraints snapshotsConstraints;

            JLabel remoteSnapshotsLabel;
            GridBagConstraints remoteSnapshotsLabelConstraints;
            GridBagConstraints remoteSnapshotsConstraints;
            
            JLabel scheduledSnapshotsLabel;
            GridBagConstraints scheduledSnapshotsLabelConstraints;
            GridBagConstraints scheduledSnapshotsConstraints;
            
            JLabel scheduledRemoteSnapshotsLabel;
            GridBagConstraints scheduledRemoteSnapshotsLabelConstraints;
            GridBagConstraints scheduledRemoteSnapshotsConstraints;
            
            JLabel volumeDerivedNamesNote;
            GridBagConstraints volumeDerivedNamesNoteConstraints;

            // setColumns only sets the preferred width to about twenty characters. It does not
            // limit how much text a user can enter.
            this.managementGroups.setColumns(20);
            this.clusters.setColumns(20);
            this.volumes.setColumns(20);
            this.smartClones.setColumns(20);
            this.snapshots.setColumns(20);
            this.remoteSnapshots.setColumns(20);
            this.scheduledSnapshots.setColumns(20);
            this.scheduledRemoteSnapshots.setColumns(20);
            
            // Fields are filled from getValue at build time. A later putValue, for example from
            // checkForLegacyKeys, is not shown in an existing panel until getUI builds a new one.
            this.snapshots.setText(CmcNamingPreference.this.getValue(CmcNamingPreference.SNAPSHOT_PREFIX_NAMING_KEY));
            this.smartClones.setText(CmcNamingPreference.this.getValue(CmcNamingPreference.SMART_CLONE_PREFIX_NAMING_KEY));
            this.managementGroups.setText(CmcNamingPreference.this.getValue(CmcNamingPreference.MANAGEMENT_GROUP_PREFIX_NAMING_KEY));
            this.scheduledSnapshots.setText(CmcNamingPreference.this.getValue(CmcNamingPreference.SCHEDULED_SNAPSHOT_PREFIX_NAMING_KEY));
            this.scheduledRemoteSnapshots.setText(CmcNamingPreference.this.getValue(CmcNamingPreference.SCHEDULED_REMOTE_SNAPSHOT_PREFIX_NAMING_KEY));
            this.remoteSnapshots.setText(CmcNamingPreference.this.getValue(CmcNamingPreference.REMOTE_SNAPSHOT_PREFIX_NAMING_KEY));
            this.volumes.setText(CmcNamingPreference.this.getValue(CmcNamingPreference.VOLUME_PREFIX_NAMING_KEY));
            this.clusters.setText(CmcNamingPreference.this.getValue(CmcNamingPreference.CLUSTER_PREFIX_NAMING_KEY));

            // The header row mirrors the data rows below: the element column label has no
            // gridwidth, and the default column label ends the row with REMAINDER.
            elementColumnLabel = new LHN_Label_Highlight();
            elementColumnLabel.setText(ApplicationMessages.getString("PreferencesTableModel.elementColumn"));
            elementLabelConstraints = new GridBagConstraints();
            // Insets run top, left, bottom, right. The left column gets a left margin of 10 and a
            // right gap of 5, and the right column gets a left gap of 5 and a right margin of 10.
            // This gives a 10-pixel border and a 10-pixel gap between the columns.
            elementLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            elementLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(elementColumnLabel, elementLabelConstraints);

            defaultColumnLabel = new LHN_Label_Highlight();
            defaultColumnLabel.setText(ApplicationMessages.getString("DefaultElementNamesUI.defaultLabelText"));
            defaultLabelConstraints = new GridBagConstraints();
            defaultLabelConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            defaultLabelConstraints.gridwidth = GridBagConstraints.REMAINDER;
            defaultLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(defaultColumnLabel, defaultLabelConstraints);

            // Rows are added in the order of applyChanges, not of populatePrefs, so the on-screen
            // order starts with management groups and ends with scheduled remote snapshots.
            managementGroupsLabel = new JLabel();
            managementGroupsLabel.setText(ApplicationMessages.getString("PreferencesDialog.managementGroupsLabel"));
            managementGroupsLabelConstraints = new GridBagConstraints();
            managementGroupsLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            managementGroupsLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(managementGroupsLabel, managementGroupsLabelConstraints);
            managementGroupsConstraints = new GridBagConstraints();
            managementGroupsConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            managementGroupsConstraints.anchor = GridBagConstraints.WEST;
            managementGroupsConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(this.managementGroups, managementGroupsConstraints);

            clustersLabel = new JLabel();
            clustersLabel.setText(ApplicationMessages.getString("PreferencesDialog.clustersLabel"));
            clustersLabelConstraints = new GridBagConstraints();
            clustersLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            clustersLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(clustersLabel, clustersLabelConstraints);
            clustersConstraints = new GridBagConstraints();
            clustersConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            clustersConstraints.anchor = GridBagConstraints.WEST;
            clustersConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(this.clusters, clustersConstraints);

            volumesLabel = new JLabel();
            volumesLabel.setText(ApplicationMessages.getString("PreferencesDialog.volumesLabel"));
            volumesLabelConstraints = new GridBagConstraints();
            volumesLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            volumesLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(volumesLabel, volumesLabelConstraints);
            volumesConstraints = new GridBagConstraints();
            volumesConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            volumesConstraints.anchor = GridBagConstraints.WEST;
            volumesConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(volumes, volumesConstraints);

            smartCloneLabel = new JLabel();
            // Unlike the other labels, this text is built with getFormattedString, with the shared
            // SmartClone string from Multi_Use_Strings_Res passed as its one argument.
            smartCloneLabel.setText(ApplicationMessages.getFormattedString("PreferencesDialog.smartCloneVolumesLabel", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}));
            smartCloneLabelConstraints = new GridBagConstraints();
            smartCloneLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            smartCloneLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(smartCloneLabel, smartCloneLabelConstraints);
            smartClonesConstraints = new GridBagConstraints();
            smartClonesConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            smartClonesConstraints.anchor = GridBagConstraints.WEST;
            smartClonesConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(this.smartClones, smartClonesConstraints);

            snapshotsLabel = new JLabel();
            snapshotsLabel.setText(ApplicationMessages.getString("PreferencesDialog.snapshotsLabel"));
            snapshotsLabelConstraints = new GridBagConstraints();
            snapshotsLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            snapshotsLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(snapshotsLabel, snapshotsLabelConstraints);
            snapshotsConstraints = new GridBagConstraints();
            snapshotsConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            snapshotsConstraints.anchor = GridBagConstraints.WEST;
            snapshotsConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(snapshots, snapshotsConstraints);

            remoteSnapshotsLabel = new JLabel();
            remoteSnapshotsLabel.setText(ApplicationMessages.getString("PreferencesDialog.remoteSnapshotsLabel"));
            remoteSnapshotsLabelConstraints = new GridBagConstraints();
            remoteSnapshotsLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            remoteSnapshotsLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(remoteSnapshotsLabel, remoteSnapshotsLabelConstraints);
            remoteSnapshotsConstraints = new GridBagConstraints();
            remoteSnapshotsConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            remoteSnapshotsConstraints.anchor = GridBagConstraints.WEST;
            remoteSnapshotsConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(remoteSnapshots, remoteSnapshotsConstraints);
            
            scheduledSnapshotsLabel = new JLabel();
            scheduledSnapshotsLabel.setText(ApplicationMessages.getString("PreferencesDialog.snapshotSchedulesLabel"));
            scheduledSnapshotsLabelConstraints = new GridBagConstraints();
            scheduledSnapshotsLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            scheduledSnapshotsLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(scheduledSnapshotsLabel, scheduledSnapshotsLabelConstraints);
            scheduledSnapshotsConstraints = new GridBagConstraints();
            scheduledSnapshotsConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            scheduledSnapshotsConstraints.anchor = GridBagConstraints.WEST;
            scheduledSnapshotsConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(scheduledSnapshots, scheduledSnapshotsConstraints);
            
            scheduledRemoteSnapshotsLabel = new JLabel();
            scheduledRemoteSnapshotsLabel.setText(ApplicationMessages.getString("PreferencesDialog.remoteSnapshotScheduleLabel"));
            scheduledRemoteSnapshotsLabelConstraints = new GridBagConstraints();
            scheduledRemoteSnapshotsLabelConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
            scheduledRemoteSnapshotsLabelConstraints.anchor = GridBagConstraints.WEST;
            this.add(scheduledRemoteSnapshotsLabel, scheduledRemoteSnapshotsLabelConstraints);
            scheduledRemoteSnapshotsConstraints = new GridBagConstraints();
            scheduledRemoteSnapshotsConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
            scheduledRemoteSnapshotsConstraints.anchor = GridBagConstraints.WEST;
            scheduledRemoteSnapshotsConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(scheduledRemoteSnapshots, scheduledRemoteSnapshotsConstraints);

            // getHtmlString is used so the JLabel can render this note as HTML.
            volumeDerivedNamesNote =  new JLabel(ApplicationMessages.getHtmlString("PreferencesDialog.volumeDerivedNamesNote"));

            volumeDerivedNamesNoteConstraints = new GridBagConstraints();
            volumeDerivedNamesNoteConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
            volumeDerivedNamesNoteConstraints.anchor = GridBagConstraints.WEST;
            // REMAINDER puts the note on a row of its own, and the insets give it a margin of 10
            // on both sides.
            volumeDerivedNamesNoteConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.add(volumeDerivedNamesNote, volumeDerivedNamesNoteConstraints);
        }
    }
}

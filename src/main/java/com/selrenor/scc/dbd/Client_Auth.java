/*
 * Builds one client authentication record by reading its fields in a fixed order from a
 * DbdMessage. Capability checks on Global decide which fields are present in the message, and any
 * field not read keeps its declared default. Fibre channel data is kept as two parallel arrays,
 * names and wwns, where the same index refers to the same initiator. getLUNs looks up the record's
 * volume list through Global and collects LUNs from volume ACLs, and getLUNsAsString, toString and
 * getToolTipText turn that and the other fields into text. getNexus matches the assigned
 * initiators against the fibre channel nexus a systemIdDataModel reports for this server.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Client_Auth extends NameId implements Serializable {
	
	// the serialVersionUID
	private static final long serialVersionUID = 6330642228831714753L;
	
	/**
	 * Resolved once, when the class is initialised, so later changes to the message bundle or
	 * locale are not picked up here.
	 */
	public static final String INITIATOR_NAME = ApplicationMessages.getString("Client_Auth.initiatorName"); //$NON-NLS-1$

	/**
	 * Each pop and each DbString, Name, Id or System_Inet built from m consumes bytes, so the
	 * reads must match the message layout exactly. Removing, adding or reordering a read shifts
	 * every later field. The superclass reads its part first, then the description follows.
	 */
	public Client_Auth(DbdMessage m, Global g) throws Exception {
		super(m, g);
		description = new Name(m, g);
		
		// Older layouts carry an extra boolean here; the same check comes back before the iSCSI
		// and fibre channel blocks.
		if (!g.canDo100Stuff())
		  m.pop_bool(); // don't know what this gets us.
		
		// These two values are read only to move past them in the message.
		boolean fBoolUnknown1 = m.pop_bool(); // don't know what this gets us.
		boolean fBoolUnknown2 = m.pop_bool(); 
		
		// Each count step holds two System_Inet entries, which are built only to consume them and
		// are then dropped.
		int iUnknownStuff = (int)m.pop_uint32(); 
		for (int i = 0; i < iUnknownStuff; i++) {
			new System_Inet(m);
			new System_Inet(m);
		}
		
		if (g.canDo50Stuff()) {
			if (!g.canDo100Stuff())
        m.pop_bool(); // This seems to be a general flag of some kind. it shows up in may places
			// These two flags are only set when canDo50Stuff holds; otherwise they stay false.
			is_iscsi_enabled = m.pop_bool();
			is_chap_required = m.pop_bool();
			if (!g.canDo100Stuff()) {
				// On older layouts a counted list of string pairs follows, and it is read only to
				// skip it.
				int iNumStuff = (int)m.pop_uint32();
				for (int i = 0; i < iNumStuff; i++) {
				  new DbString(m); // read and discarded
				  new DbString(m); 
				}
			}
		}
		
		// Not read from the message but copied from Global; isIETEnabled() also requires iSCSI to
		// be enabled.
		if (g.isIETEnabled()) {
			isIETEnabled = true;
		}
		
		if (g.canDo60Stuff()) {
			if (!g.canDo100Stuff())
				m.pop_bool(); // don't know what this gets us.
			// The boolean after isFibreChannelEnabled is read only to advance.
			isFibreChannelEnabled = m.pop_bool();
			boolean fUnknownStuff2 = m.pop_bool(); // don't know what this gets us.
			// Kept as long so the full unsigned 32-bit count can drive the loop.
			long iNumStuff = m.pop_uint32();
			ArrayList<DbString> nameList = new ArrayList<DbString>();
			ArrayList<DbString> wwnList = new ArrayList<DbString>();
			// Name and WWN are read in alternation for each entry, so both lists end at the same
			// length and index i pairs name i with wwn i. Later methods index both arrays by
			// wwns.length, which relies on this.
			for (long i = 0; i < iNumStuff; i++) {
				nameList.add(new DbString(m));
				wwnList.add(new DbString(m));
			}
			// When canDo60Stuff is false these arrays are never assigned and stay null.
			names = nameList.toArray(new DbString[nameList.size()]);
			wwns = wwnList.toArray(new DbString[wwnList.size()]);
		}
		
		if (g.canDo61Stuff()) {
			// The Name read right after the id is consumed and not kept. The four strings that
			// follow replace their empty defaults.
			volumeListId = new Id(m.pop_uint64());
			new Name(m,g);
			IQNName = new DbString(m);
			CHAPName = new DbString(m);
			Initiator_SecretName = new DbString(m);
			Target_SecretName = new DbString(m);
		}
		
		if (g.canDo65Stuff()) {
			loadBalancing = m.pop_bool();
		}
		
		if (g.canDo90Stuff()) {
			siteId = new Id(m);
		}
		
		// The first boolean is read and not kept; the IP string is stored as a plain String.
		if (g.canDo95Stuff()) {
			boolean fControllingServerIsDead = m.pop_bool();
			_strIpAddress = new DbString(m).toString();
			// Of these reads, only the FC unit attention flag, the deleting flag and the boot
			// volume id and LUN are kept.
			if (g.canDo100Stuff()) {
				  long info_version_number = m.pop_uint64();
				  boolean is_authorized_for_active_volume = m.pop_bool();
				  hasFCUnitAttention = m.pop_bool();
				  isDeleting = m.pop_bool();
				  Id bvolume_id = new Id(m);
				  long bvolume_lun = m.pop_uint64();

				  bootVolumeId = bvolume_id;
				  bootVolumeLun = bvolume_lun;
			}
		}

		if (g.canDo120Stuff()) {
		  isMpio = m.pop_bool();
		}		
	}
	
	/**
	 * Takes the name from the NameId part of the record.
	 */
	public Name getClient_AuthName() {
		return getNameIdName();
	}
	
	public Name getDescription() {
		return description;
	}
	
	public DbString getClient_IQNName() {
		return IQNName;
	}
	
	public DbString getClient_CHAPName() {
		return CHAPName;
	}
	
	public DbString getClient_Target_Secret() {
		return Target_SecretName;
	}
	
	public DbString getClient_Initiator_Secret() {
		return Initiator_SecretName;
	}
	
	public Id getVolumeListId() {
		return volumeListId;
	}
	
	public boolean is_chap_required() {
		return is_chap_required;
	}
	
	public boolean is_iSCSI_Enabled() {
		return is_iscsi_enabled;
	}
	
	/**
	 * Reports true only when both the Global IET flag copied in the constructor and the iSCSI flag
	 * are set.
	 */
	public boolean isIETEnabled() {
		return is_iscsi_enabled && isIETEnabled;
	}
	
	public boolean isLoadBalancingEnabled() {
		return loadBalancing;
	}
	
	public Id getSiteId() {
		return siteId;
	}

	public String getIpAddress() {
		return _strIpAddress;
	}
	
	public DbString[] getFcNames() {
		return names;
	}
	
	/**
	 * Gives the same output as getWWPNs(true): each stored WWN passed through
	 * WorldWideName.parseWWN, in array order.
	 */
	public ArrayList<String> getWWNNs() {
		ArrayList<String> formattedWWNN = new ArrayList<String>();
		for (DbString wwn : wwns) {
			formattedWWNN.add(WorldWideName.parseWWN(wwn));
		}
		
		return formattedWWNN;
	}
	
	public DbString[] getWWNs() {
		return wwns;
	}

	/*
	 * Returns the formatted WWPNs.
	 */
	public ArrayList<String> getWWPNs() {
		return getWWPNs(true);
	}
	
	/*
	 * Get the WWPN with format, as in with ":" and key space info
	 * Or... get the raw WWPN?  (tooltip)
	 */
	public ArrayList<String> getWWPNs(boolean formatted) {
		// With formatted false the raw DbString text is used instead of the parseWWN form.
		ArrayList<String> formattedWWNN = new ArrayList<String>();
		for (DbString wwn : wwns) {
			if (formatted)
				formattedWWNN.add(WorldWideName.parseWWN(wwn));
			else
				formattedWWNN.add(wwn.toString());
		}
		
		return formattedWWNN;
	}
	
	public boolean isFibreChannelEnabled() {
		return isFibreChannelEnabled;
	}
	
	public boolean isDeleting() {
		return isDeleting;
	}
	
	public boolean isMpio() {
	  return isMpio;
	}
	
	public boolean hasFCUnitAttention() {
	  return hasFCUnitAttention;
	}

	public Id getBootVolumeId() {
	  return bootVolumeId;
	}
	
	public long getBootVolumeLun() {
	  return bootVolumeLun;
	}

	public ArrayList<String> getFibreChannelNameAndWWNs() {
		// Flattens the parallel arrays into one list that alternates name and WWN; two entries
		// give [name0, wwn0, name1, wwn1].
		ArrayList<String> fcNameAndWWNs = new ArrayList<String>();
		for (int i=0; i<wwns.length; i++) {
			fcNameAndWWNs.add(names[i].toString());
			fcNameAndWWNs.add(wwns[i].toString());
		}
		return fcNameAndWWNs;
	}
	
	/*
	 * Pairs each fibre channel name with its WWN as a nexus.
	 */
	public ArrayList<TransportNexus> getAssignedNexus() {
	  // Builds one TransportNexus per index, pairing names[i] with wwns[i].
	  ArrayList<TransportNexus> fcNames = new ArrayList<TransportNexus>();
		for (int i=0; i<wwns.length; i++) {
			fcNames.add( new TransportNexus(names[i], wwns[i]));
		}
		return fcNames;
	}
	
	/**
	 * Compares case-insensitively against the raw text of each stored WWN, not the parseWWN form,
	 * so the argument must be given in that raw form.
	 */
	public boolean hasNexus(String wwpn) {
	  if (wwpn == null)
	    return false;
	  
	  for (int i=0; i<wwns.length; i++) {
	    if (wwpn.equalsIgnoreCase(wwns[i].toString()))
	      return true;
	  }
	  
    return false;
	}
	
	/**
	 * Exact, case-sensitive match against the stored IQN.
	 */
	public boolean hasIqn(String iqn) {
	  if (iqn == null)
	    return false;
	  
    if (iqn.equals(IQNName.toString()))
      return true;
    
    return false;
	}

	/*
	 * Matches the assigned nexus against the server's fibre channel nexus by WWPN.
	 * Matching device nexus are returned in place of the assigned one; unmatched
	 * assigned nexus are returned as they are.
	 */
	public ArrayList<TransportNexus> getNexus(systemIdDataModel systemModel) {
	  // For each assigned nexus, every server nexus whose formatted WWPN equals it is added in its
	  // place, so one assigned entry can produce several results. An assigned entry with no match
	  // is added as it is. With assigned A and B and a server list holding only A' that matches A,
	  // the result is [A', B]. A null model returns an empty list even when nexus are assigned.
	  ArrayList<TransportNexus> deviceNexus = new ArrayList<TransportNexus>();

	  ArrayList<TransportNexus> authNexus = this.getAssignedNexus();

	  if (systemModel == null) {
	    return deviceNexus;
	  }
	  
	  ArrayList<TransportNexus> allNexus = systemModel.getFibreChannelNexusByServer(this);
	  
	  for (TransportNexus authInitiator : authNexus) {
	    boolean found = false;
      
      for (TransportNexus nexus : allNexus) {
        if (authInitiator.getWWPNFormatted().equals(nexus.getWWPNFormatted())) {
          deviceNexus.add(nexus);
          found = true;
        }
      }

      if (!found) {
        deviceNexus.add(authInitiator);
      }
	  }
	  
	  return deviceNexus;
	}	
	
	/**
	 * Builds an indented multi-line text description. After the name line, indent goes up by one,
	 * so later lines nest under it. With indent 0 the name is at 0, the description and section
	 * headers at 1, and iSCSI and fibre channel details at 2.
	 */
	public String toString( int indent, Global g ) {
		StringBuffer sb = new StringBuffer();
		String c2Name = ""; //$NON-NLS-1$
		// With no name the name line is skipped and indent is not increased.
		if (getClient_AuthName() != null) {
			c2Name = getClient_AuthName().toString();
			sb.append(Global.createXSpaces( indent ) + ApplicationMessages.getFormattedString("Client_Auth.nameFormat", new Object[] {c2Name}) + "\n"); //$NON-NLS-1$ $NON-NLS-2$
			indent++;
		}

		sb.append(Global.createXSpaces( indent ) + ApplicationMessages.getFormattedString("Client_Auth.descriptionFormat", new Object[] {description.toString()}) + "\n");//$NON-NLS-1$ $NON-NLS-2$
		if (g.canDo61Stuff()) {
			// Falls back to the not-applicable text when the volume list cannot be found or has no
			// name.
			VolumeList currentVolumeList = g.getVolumeList(getVolumeListId());
			String currentVolumeName = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
			if (currentVolumeList != null && currentVolumeList.getVolumeListName() != null) {
				currentVolumeName = currentVolumeList.getVolumeListName().toString();
			}
			sb.append(Global.createXSpaces( indent ) + ApplicationMessages.getFormattedString("Client_Auth.volumeListFormat", new Object[] {currentVolumeName}) + "\n");//$NON-NLS-1$ $NON-NLS-2$
		}
		sb.append(Global.createXSpaces( indent ) + ApplicationMessages.getString("Client_Auth.iSCSI") + "\n");//$NON-NLS-1$ //$NON-NLS-2$
		if (g.canDo61Stuff()) {
			if (is_iSCSI_Enabled()) {
				sb.append(Global.createXSpaces( indent+1 ) + ApplicationMessages.getString("Client_Auth.iSCSIAccessAllowed") + "\n");//$NON-NLS-1$ //$NON-NLS-2$
			} else {
				sb.append(Global.createXSpaces( indent+1 ) + ApplicationMessages.getString("Client_Auth.iSCSIAccessNotAllowed") + "\n");//$NON-NLS-1$ //$NON-NLS-2$
			}
			sb.append(Global.createXSpaces( indent+1 ) + ApplicationMessages.getFormattedString("Client_Auth.initiatorNameFormat", new Object[] {INITIATOR_NAME, getClient_IQNName()}) + "\n");//$NON-NLS-1$ //$NON-NLS-2$
			sb.append(Global.createXSpaces( indent+1 ) + ApplicationMessages.getFormattedString("Client_Auth.chapNameFormat", new Object[] {getClient_CHAPName()}) + "\n");//$NON-NLS-1$ //$NON-NLS-2$
			if (is_chap_required()) {
				sb.append(Global.createXSpaces( indent+1 ) + ApplicationMessages.getString("Client_Auth.chapRequired") + "\n");//$NON-NLS-1$ //$NON-NLS-2$
			} else {
				sb.append(Global.createXSpaces( indent+1 ) + ApplicationMessages.getString("Client_Auth.chapNotRequired") + "\n");//$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			// Unlike the other lines, this one gets no trailing newline.
			sb.append(Global.createXSpaces( indent+1 ) + ApplicationMessages.getString("Client_Auth.upgradeToUse"));//$NON-NLS-1$
		}
		
		if (g.canDo100Stuff()) {
		  sb.append( Global.createXSpaces(indent) + ApplicationMessages.getString("AuthGroupDetails_Panel.FibreChannel") + "\n" );
		  
		  // The system model is looked up through HydraDataModel by the system id held in g. The
		  // fibre channel details are written only when that model exists and reports fibre
		  // channel support.
		  systemIdDataModel systemModel = HydraDataModel.getOurDataModel().getSystemIdModel(g.getSystemId());
		  if (systemModel != null && systemModel.canDoFibreChannel() ) {
		    ArrayList<TransportNexus> nexus = getNexus(systemModel);
		    if (nexus.size() > 0) {
	        sb.append(Global.createXSpaces(indent+1) + ApplicationMessages.getString("Client_Auth.fcInitiatorsHeader") + "\n");
	        // The LUN text is built once and the same string is appended to every nexus line. It
	        // falls back to the none message when the text is empty or blank.
	        String grpLuns = ApplicationMessages.getString("Client_Auth.none");
	        String l = getLUNsAsString(systemModel.getGlobal());
	        if (l != null && l.trim().length() > 0)
	          grpLuns = l;
	        for (TransportNexus thisNexus : nexus) {
	          sb.append(Global.createXSpaces(indent+2) + thisNexus.getWWNNFormatted() + " " + thisNexus.getWWPNFormatted() + " " + grpLuns + "\n");          
	        }
		    }
		    
        // The boot LUN line appears only when a boot volume id is set and is not the none id.
        if (this.getBootVolumeId() != null && !this.getBootVolumeId().isNone()) {
          sb.append(Global.createXSpaces(indent+1) + ApplicationMessages.getString("Client_Auth.bootVolumeLun") + this.getBootVolumeLun() + "\n");
        }
		  }
		}

		return sb.toString();
	} // toString

	/**
	 * Fields that the constructor does not read for a given Global keep these defaults: empty
	 * strings, Id(0L), false and 0.
	 */
	private Name description;
	DbString IQNName = new DbString(""); //$NON-NLS-1$
	DbString CHAPName = new DbString(""); //$NON-NLS-1$
	DbString Target_SecretName = new DbString(""); //$NON-NLS-1$
	DbString Initiator_SecretName = new DbString(""); //$NON-NLS-1$
	private Id volumeListId = new Id(0L);
	private boolean is_chap_required = false;
	private boolean is_iscsi_enabled = false;
	private boolean isIETEnabled = false;
	private boolean loadBalancing = false;
	private Id siteId = new Id(0L);
	private String _strIpAddress = "";
	
  // array of nexus names
	DbString[] names; 
	 // array of wwns  
	DbString[] wwns; 
	private boolean isFibreChannelEnabled = false;
	private boolean isDeleting = false;
	private boolean hasFCUnitAttention = false;
	private boolean isMpio = false;
	private Id bootVolumeId = new Id(0L);
	private long bootVolumeLun =0;
	
	/**
	 * Orders records by the toString of their names, using String.compareTo, which is
	 * case-sensitive and places uppercase letters before lowercase ones.
	 */
	private static Comparator<Client_Auth> Comparator(final String attribName) {
		return new Comparator<Client_Auth>() {
			public int compare( Client_Auth o1, Client_Auth o2 ) {
				String s1 = o1.getClient_AuthName().toString();
				String s2 = o2.getClient_AuthName().toString();
				return s1.compareTo( s2 );
			}
		};
	}

	/**
	 * Sorts a clone, so the caller's array keeps its order; Arrays.sort on objects is stable, so
	 * records with equal names keep their relative order.
	 */
	public static Client_Auth[] copySort( Client_Auth[] list, String attribName ) {
		Client_Auth[] sorted = list.clone();
		Arrays.sort( sorted, Comparator(attribName) );
		return sorted;
	}	

  /**
   * Builds an HTML table of labelled fields for use as a tooltip.
   */
  public String getToolTipText(Global g) {
    // show the server cluster name only when the volume list is shared by more than one server
    VolumeList volList = g.getVolumeList(volumeListId);
    StringBuffer volumeListAttr = new StringBuffer(ApplicationMessages.getString("CNUSDevice.none")); //$NON-NLS-1$
    // The volume list name is shown only when more than one user shares the list; otherwise the
    // none text stays.
    if ((volList != null) && (volList.getListOfUsers(g).size() > 1)) {
      volumeListAttr = new StringBuffer(volList.getNameIdName().toString());
    }

    Site site = getAssociatedSite(g);
    
    // Create a spantable of WWPNs
    String spanTableField = "&nbsp;&nbsp;";     
    // Builds a nested HTML table with one row per formatted WWPN; this step is skipped when wwns
    // was never set.
    StringBuffer wwpnSpanTable = new StringBuffer("<html><table cellpadding=0>");
    if (wwns != null)
    for (String wwpn : getWWPNs()) {
      wwpnSpanTable.append("<tr><td>" + spanTableField);
      wwpnSpanTable.append(wwpn);
      wwpnSpanTable.append("</td>");      
    }
    wwpnSpanTable.append("</table></html>");
    
    String lunsAsString = "";
    if (g != null) {
      lunsAsString = this.getLUNsAsString(g);
    }
    
    // Show tip 
    if (g.canDo100Stuff() ) {
      // The canDo100Stuff layout has 24 placeholders and adds the fibre channel WWPN table and LUN
      // text after the ten fields shared with the other branch. The shorter layout has 20
      // placeholders. loadBalancing is passed as a Boolean and formatted by the message format.
      return UserLocaleMessageFormat
          .format(
              "<html><table cellpadding=0><tr><td><b>{0}</b></td><td>{1}</td></tr><tr><td><b>{2}</b></td><td>{3}</td></tr><tr><td><b>{4}</b></td><td>{5}</td></tr><tr><td><b>{6}</b></td><td>{7}</td></tr><tr><td><b>{8}</b></td><td>{9}</td></tr><tr><td><b>{10}</b></td><td>{11}</td></tr><tr><td><b>{12}</b></td><td>{13}</td></tr><tr><td><b>{14}</b></td><td>{15}</td></tr><tr><td><b>{16}</b></td><td>&nbsp;&nbsp;{17}</td></tr><tr><td><b>{18}</b></td><td>{19}</td></tr><tr><td><b>{20}</b></td><td>{21}</td></tr><tr><td><b>{22}</b></td><td>&nbsp;&nbsp;{23}</td></tr></table></html>",
              ApplicationMessages.getString("AuthGroupDetails_Panel.nameLabelText"), //$NON-NLS-1$
              spanTableField + getNameIdName().toString(),
              ApplicationMessages.getString("AuthGroupDetails_Panel.descriptionLabelText"), //$NON-NLS-1$
              spanTableField + description,
              ApplicationMessages.getString("Client_Auth.serverCluster"), spanTableField + volumeListAttr.toString(), //$NON-NLS-1$
              ApplicationMessages.getString("AuthGroupDetails_Panel.ControllingServerIpAddress"), //$NON-NLS-1$
              spanTableField + getIpAddress(),
              ApplicationMessages.getString("AuthGroupDetails_Panel.siteLabelText"), //$NON-NLS-1$
              spanTableField
                  + ((site == null) ? ApplicationMessages.getString("Global.noSites") : site.getNameIdName().toString()),
              ApplicationMessages.getString("AuthGroupDetails_Panel.allowLabelText"), //$NON-NLS-1$
              spanTableField
                  + (is_iSCSI_Enabled() ? ApplicationMessages.getString("CommonText.Yes") : ApplicationMessages.getString("CommonText.No")),
              ApplicationMessages.getFormattedString("AuthGroupDetails_Panel.initiatorNameFormat", new Object[] { INITIATOR_NAME }),
              spanTableField + getClient_IQNName().toString(),
              ApplicationMessages.getString("AuthGroupDetails_Panel.chapLabelText"), //$NON-NLS-1$
              spanTableField
                  + (is_chap_required() ? ApplicationMessages.getString("AuthGroupDetails_Panel.chapRequired") : ApplicationMessages.getString("AuthGroupDetails_Panel.chapNotRequired")),
              ApplicationMessages.getString("AuthGroupDetails_Panel.chapNameLabelText"), //$NON-NLS-1$
              spanTableField + getClient_CHAPName().toString(),
              ApplicationMessages.getString("AuthGroupDetails_Panel.loadBalancingLabelText"), //$NON-NLS-1$
              loadBalancing,
              ApplicationMessages.getString("Client_Auth.tooltipFcInitiatorWWPNs"), wwpnSpanTable.toString(), ApplicationMessages.getString("Client_Auth.tooltipFcLuns"), //$NON-NLS-1$
              lunsAsString);      
    } else {
      return UserLocaleMessageFormat
          .format(
              "<html><table cellpadding=0><tr><td><b>{0}</b></td><td>{1}</td></tr><tr><td><b>{2}</b></td><td>{3}</td></tr><tr><td><b>{4}</b></td><td>{5}</td></tr><tr><td><b>{6}</b></td><td>{7}</td></tr><tr><td><b>{8}</b></td><td>{9}</td></tr><tr><td><b>{10}</b></td><td>{11}</td></tr><tr><td><b>{12}</b></td><td>{13}</td></tr><tr><td><b>{14}</b></td><td>{15}</td></tr><tr><td><b>{16}</b></td><td>&nbsp;&nbsp;{17}</td></tr><tr><td><b>{18}</b></td><td>{19}</td></tr></table></html>",
              ApplicationMessages.getString("AuthGroupDetails_Panel.nameLabelText"), //$NON-NLS-1$
              spanTableField + getNameIdName().toString(), 
              ApplicationMessages.getString("AuthGroupDetails_Panel.descriptionLabelText"), //$NON-NLS-1$
              spanTableField + description,
              ApplicationMessages.getString("Client_Auth.serverCluster"), spanTableField + volumeListAttr.toString(), //$NON-NLS-1$
              ApplicationMessages.getString("AuthGroupDetails_Panel.ControllingServerIpAddress"), //$NON-NLS-1$
              spanTableField + getIpAddress(),
              ApplicationMessages.getString("AuthGroupDetails_Panel.siteLabelText"), //$NON-NLS-1$
              spanTableField
                  + ((site == null) ? ApplicationMessages.getString("Global.noSites") : site.getNameIdName().toString()),
              ApplicationMessages.getString("AuthGroupDetails_Panel.allowLabelText"), //$NON-NLS-1$
              spanTableField
                  + (is_iSCSI_Enabled() ? ApplicationMessages.getString("CommonText.Yes") : ApplicationMessages.getString("CommonText.No")),
              ApplicationMessages.getFormattedString("AuthGroupDetails_Panel.initiatorNameFormat", new Object[] { INITIATOR_NAME }),
              spanTableField + getClient_IQNName().toString(),
              ApplicationMessages.getString("AuthGroupDetails_Panel.chapLabelText"), //$NON-NLS-1$
              spanTableField
                  + (is_chap_required() ? ApplicationMessages.getString("AuthGroupDetails_Panel.chapRequired") : ApplicationMessages.getString("AuthGroupDetails_Panel.chapNotRequired")),
              ApplicationMessages.getString("AuthGroupDetails_Panel.chapNameLabelText"), //$NON-NLS-1$
              spanTableField + getClient_CHAPName().toString(),
              ApplicationMessages.getString("AuthGroupDetails_Panel.loadBalancingLabelText"), //$NON-NLS-1$
              loadBalancing);
    }
  }	// getToolTipText

  /**
   * Returns an empty list when the volume list for this record cannot be found. Otherwise it adds
   * the LUN from each fibre channel volume that has an ACL for this volume list, in the order the
   * volume list returns them. Volumes without such an ACL add nothing.
   */
  public ArrayList<Long> getLUNs(Global g) {
    ArrayList<Long> luns = new ArrayList();
    
    // Our list of LUNs, assigned to this group
    Id groupId = getVolumeListId();
    VolumeList group = g.getVolumeList(groupId);
    if (group==null) {
      return luns;
    }
    
    // Volumes list
    ArrayList<VolumeStack> volumes = group.getListOfVolumes(g);
    
    // Match the LUN if available
    for (int vl=0; vl<volumes.size(); vl++) {
      VolumeStack volume = volumes.get(vl);
      
      // Get the LUN, if the volume is Fibre Channel enabled
      if (volume.isTransportFibreChannel() == false) {
        continue;
      }

      // Get the ACL for this volume
      VolumeAcl volumeAcl = volume.getVolumeAclForVolumeList(groupId);
      if (volumeAcl != null) {
        luns.add(new Long(volumeAcl.getLUN()));
      }
    }
    
    return luns;      
  } 
  
  /**
   * Sorts the LUNs in ascending order, joins them with ", ", then appends the boot LUN through its
   * message format. LUNs 3 and 1 with boot LUN 0 give "1, 3, " followed by the formatted boot LUN.
   * With no LUNs and no boot volume the result is an empty string.
   */
  public String getLUNsAsString(Global g) {
    StringBuffer lunString = new StringBuffer();
    
    ArrayList<Long> luns = this.getLUNs(g);
    Collections.sort(luns);
    
    // Append & join
    for (Long thisLun : luns) {
      if (lunString.length() > 0)
        lunString.append(", ");
      
      String formattedLUN = thisLun.toString();
      lunString.append(formattedLUN);
    }
    
    // Boot LUN
    if (this.getBootVolumeId() != null && !this.getBootVolumeId().isNone()) {
      if (lunString.length() > 0) {
        lunString.append(", ");
      }
      
      String formatted = ApplicationMessages.getFormattedString("volume_serverList_panel.bootlunFormat", new Object[] {new Long(this.getBootVolumeLun()).toString()});
      lunString.append(formatted);
    }
    
    return lunString.toString();
  }
  
  /**
   * A null Global, a null site id or a site id of 0 all mean no site, and null is returned.
   * Otherwise the lookup through Global decides the result.
   */
  private Site getAssociatedSite(Global g) {
    Site result = null;
    
    if (g == null) {
      return result;
    }

    if (getSiteId() == null || getSiteId().getLong() == 0) {
      return result;
    }
    
    result = g.getSite(getSiteId());
    return result;
  }
  
  /**
   * True only when this record's volume list is found and has more than one user, the same test
   * the tooltip uses before it shows the list name.
   */
  public boolean isInServerCluster(systemIdDataModel dm) {
    Id volListId = getVolumeListId();
    if (volListId != null) {
      VolumeList volList = dm.getGlobal().getVolumeList(volListId);
      if ((volList != null) && (volList.getListOfUsers(dm.getGlobal()) != null) && (volList.getListOfUsers(dm.getGlobal()).size() > 1))
        return true;
    }
    
    return false;
  }
}

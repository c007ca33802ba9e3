/*
 * Value holder for one Fibre Channel path: an initiator nexus, a target port, a target store
 * serial number, a volume Id, a LUN and optionally a volume ACL and server Id, each set only
 * through a constructor. getId and getDisplayName build keys from the WWPNs, fall back to the
 * nexus port names, and return null when neither source gives non-empty names. getStoreId resolves
 * the serial number to a Store through the data model of the given system.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

/**
 * Stores target port, target volume, initiator
 * and lun.
 *
 */
public class FibreChannelConnection {
	private TransportNexus _initiatorNexus;
	private TransportPort _targetPort;
	private String _targetSerialNumber;
	private Id _volumeId;
	/**
	 * -1 stands for no LUN and remains when the ACL constructor gets a null ACL.
	 */
	private long _lun = -1l;
	private VolumeAcl _vacl;
	private Id _serverId;
	
	private static final String DELIM = ":";
	private static final String PIPE = "|";
	
	public FibreChannelConnection(TransportNexus initiatorNexus, TransportPort localTargetPort, Id targetVolumeId, long lun) {
		_initiatorNexus = initiatorNexus;
		_targetPort = localTargetPort;
		_volumeId = targetVolumeId;
		_lun = lun;
	}

	public FibreChannelConnection(TransportNexus initiatorNexus, TransportPort localTargetPort, String targetSerialNumber, Id targetVolumeId, long lun) {
		_initiatorNexus = initiatorNexus;
		_targetPort = localTargetPort;
		_targetSerialNumber = targetSerialNumber;
		_volumeId = targetVolumeId;
		_lun = lun;
	}
	
	public FibreChannelConnection(TransportNexus initiatorNexus, TransportPort localTargetPort, String targetSerialNumber, Id targetVolumeId, VolumeAcl vacl, Id serverId) {
		_initiatorNexus = initiatorNexus;
		_targetPort = localTargetPort;
		_targetSerialNumber = targetSerialNumber;
		_volumeId = targetVolumeId;
		_vacl = vacl;
		if(_vacl!=null)
			_lun = _vacl.getLUN();
		_serverId = serverId;
	}
	
	/*
	 * The boolean argument only distinguishes this constructor; it is not used.
	 */
	public FibreChannelConnection(TransportNexus initiatorNexus, TransportPort localTargetPort, String targetSerialNumber, Id targetVolumeId, long lun, Id serverId, boolean dummy) {
		_initiatorNexus = initiatorNexus;
		_targetPort = localTargetPort;
		_targetSerialNumber = targetSerialNumber;
		_volumeId = targetVolumeId;
		_lun = lun;
		_serverId = serverId;
	}
	
	public String getId() {
		String retval = null;
		String wwpnIId = getInitatiatorWWPN();
		String wwpnTId = getTargetWWPN();

		// The id is initiator:target:volume, using the upper-case WWPNs without delimiters; the
		// nexus port names are used when either WWPN is missing or empty, and without a volume Id
		// neither branch applies and null is returned.
		if(wwpnIId !=null && wwpnIId.length() > 0 && wwpnTId !=null && wwpnTId.length() > 0 && _volumeId != null) {
			retval = wwpnIId + DELIM + wwpnTId + DELIM + _volumeId.getIdAsString();
		} else if (_initiatorNexus != null && _initiatorNexus.getInitiatorPortName().toString().length() > 0 &&_initiatorNexus.getTargetPortName().toString().length() > 0 && _volumeId != null){
			retval = _initiatorNexus.getInitiatorPortName().toString() + DELIM + _initiatorNexus.getTargetPortName().toString() + DELIM + _volumeId.getIdAsString();
		}		
		
		return retval;
	}
	 
	public String getDisplayName() {
		String retval = null;
		String wwpnIId = getInitatiatorWWPNFormatted();
		String wwpnTId = getTargetWWPNFormatted();
		
		// Display text uses the formatted WWPNs and the LUN through the fcConnectionId message,
		// with PIPE passed as a separator argument; unlike getId it does not need a volume Id.
		if(wwpnIId !=null && wwpnTId !=null && wwpnIId.length() > 0 && wwpnTId.length() > 0) {
			retval = ApplicationMessages.getFormattedString("FibreChannelConnection.fcConnectionId", 
					new Object[] {wwpnIId,PIPE,wwpnTId,_lun});
		} else if (_initiatorNexus != null && _initiatorNexus.getInitiatorPortName().toString().length() > 0 &&_initiatorNexus.getTargetPortName().toString().length() > 0){
			retval = ApplicationMessages.getFormattedString("FibreChannelConnection.fcConnectionId", 
				new Object[] {_initiatorNexus.getInitiatorPortName().toString(),PIPE,_initiatorNexus.getTargetPortName().toString(),_lun});
		}
		
		return retval;
	}
	public TransportNexus getNexus() {
		return _initiatorNexus;
	}
	
		
	public boolean isConnected() {
		if(_initiatorNexus!=null)
			return _initiatorNexus.isConnected();
		return false;
	}
	
	public Id getStoreId(String ssn) {
		// Returns null when the system has no data model or Global, or when no store has this
		// connection's target serial number.
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ssn);
		if(model==null || model.getGlobal()==null)
			return null;
		Store s = model.getGlobal().getStoreBySn(_targetSerialNumber);
		if(s==null)
			return null;
		return s.getId();
		
	}
	
	public String getInitatiatorWWPN() {
		// Strips the delimiters from the formatted name and upper-cases it, so ids compare
		// regardless of case.
		String retval = WorldWideName.removeDelimiter(getInitatiatorWWPNFormatted());
		if(retval!=null)
			retval = retval.toUpperCase();
		return retval;
	}
	
	public String getInitatiatorWWPNFormatted() {
		if(_initiatorNexus!=null)
			return _initiatorNexus.getWWPNFormatted();
		return null;
	}
	
	/**
	 * Returns the nexus initiator port name as text, or null without a nexus.
	 */
	public String getInitatiatorIP() {
		if(_initiatorNexus!=null)
			return _initiatorNexus.getInitiatorPortName().toString();
		return null;
	}
	
	
	public String getTargetWWPN() {
		String retval = WorldWideName.removeDelimiter(getTargetWWPNFormatted());
		if(retval!=null)
			retval = retval.toUpperCase();
		return retval;
	}
	
	public String getTargetWWPNFormatted() {
		if(_targetPort!=null)
			return _targetPort.getWWN();
		return null;
	}
	
	public String getTargetIdent() {
		if(_targetPort!=null)
			return _targetPort.getIdent().toString();
		return null;
	}
	
	public String getTargetSerialNumber() {
		return _targetSerialNumber;
	}
	
	public Id getVolumeId() {
		return _volumeId;
	}
	
	public long getLUN() {
		return _lun;
	}
	
	public VolumeAcl getVolumeAcl() {
		return _vacl;
	}
	
	public Id getServerId() {
		return _serverId;
	}
	

}

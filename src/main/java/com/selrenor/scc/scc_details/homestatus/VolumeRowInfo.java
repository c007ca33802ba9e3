package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.TabularViewRowInfo;
import com.selrenor.scc.scc_details.homestatus.model.VolumeNavigation;

/**
 * An {@link TabularViewRowInfo} containing a volume's details.
 */
public class VolumeRowInfo extends TabularViewRowInfo
{
	/**
	 * Public and final, so readable directly as well as through the getters.
	 */
	public final String volumeId;
	public final String systemId;
	
	/** Construct the row info
	 * 
	 * @param systemId The id of the system
	 * @param volumeId The volume id**/
	public VolumeRowInfo(String systemId, String volumeId, NavigableLabel... navLabels)
	{
		// Neither id is checked for null here.
		super(navLabels);
		this.volumeId = volumeId;
		this.systemId = systemId;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public String getSystemId() {
		return systemId;
	}

	/** Get the navigation model for this volume.
	 * 
	 * @return The VolumeNavigation for this volume.
	 */
	@Override
	public NavigationModel getNaviagtionModel() {
		// The system id goes first, in the same order as this constructor.
		return new VolumeNavigation(systemId, volumeId);
	}

	
}

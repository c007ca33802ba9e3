/*
 * Holds a row's labels plus one storage system's deviceId, which decides where the row navigates.
 */
package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_details.homestatus.NavigableLabel;

public class StorageTaskRowInfo extends TabularViewRowInfo {
    private final String deviceId;

    public StorageTaskRowInfo(String deviceId, NavigableLabel... navLabels) {
        super(navLabels);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Builds a new navigation object on each call; a null deviceId makes its constructor throw
     * IllegalArgumentException.
     */
    public NavigationModel getNaviagtionModel() {
        return new StorageSystemStorageNavigation(deviceId);
    }
}

/*
 * Holds the array of variable configurations supported for monitoring. The array is filled when a
 * load-data event arrives: KeyPropertyMapping.loadKeysIntoBean is given this bean and the event's
 * comm object.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

import com.selrenor.scc.nus.beans.data.KeyPropertyMapping;
import com.selrenor.scc.nus.beans.data.events.LoadDataEvent;
import com.selrenor.scc.nus.beans.data.events.LoadDataListener;
import com.selrenor.scc.nus.beans.data.models.MonitoringVariablesSupportedGetTableModel;
import com.selrenor.scc.nus.beans.data.models.TableKey;

import java.awt.Component;

public class VariableConfigurationCollectionBean implements LoadDataListener {

	/**
	 * Binds the "variableConfigurations" property to a VariableConfigurationBean[] read through a
	 * TableKey over MonitoringVariablesSupportedGetTableModel.
	 */
	private final KeyPropertyMapping[] keyPropertyMapping = { new KeyPropertyMapping("variableConfigurations",
			VariableConfigurationBean[].class, new TableKey(new MonitoringVariablesSupportedGetTableModel(), null)) };

	private VariableConfigurationBean[] variableConfigurations;

	public void loadDataRequested(LoadDataEvent event, Component component) throws Exception {
		KeyPropertyMapping.loadKeysIntoBean(keyPropertyMapping, this, event.getComm(), component);
	}

	/**
	 * The array must have been set first, and index must be inside its bounds.
	 */
	public VariableConfigurationBean getVariableConfigurations(int index) {
		return variableConfigurations[index];
	}

	public VariableConfigurationBean[] getVariableConfigurations() {
		return variableConfigurations;
	}

	/**
	 * Replaces one existing slot; the array is not grown, so index must already exist.
	 */
	public void setVariableConfigurations(int index, VariableConfigurationBean variableConfigurationsElem) {
		this.variableConfigurations[index] = variableConfigurationsElem;
	}

	public void setVariableConfigurations(VariableConfigurationBean[] variableConfigurationsArr) {
		this.variableConfigurations = variableConfigurationsArr;
	}

}

/*
 * Holds an array of variable configurations with indexed and whole-array accessors.
 */
package com.selrenor.Hardware_API.beans;

public class VariableConfigurationCollectionBean
{
	private VariableConfigurationBean[] variableConfigurations;

	public VariableConfigurationBean getVariableConfigurations(int index)
	{
		return this.variableConfigurations[index];
	}

	public VariableConfigurationBean[] getVariableConfigurations()
	{
		return this.variableConfigurations;
	}

	/**
	 * The array is stored by reference and must be set before indexed access; an index outside it
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setVariableConfigurations(int index, VariableConfigurationBean bean)
	{
		this.variableConfigurations[index] = bean;
	}

	public void setVariableConfigurations(VariableConfigurationBean[] variableConfigurations)
	{
		this.variableConfigurations = variableConfigurations;
	}
}

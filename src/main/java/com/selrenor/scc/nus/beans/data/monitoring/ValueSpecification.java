package com.selrenor.scc.nus.beans.data.monitoring;

/**
 * Values supported for a variable. In case that there is any list
 * (e.g. temperatures in F), then use name value pairs.
 */
public abstract class ValueSpecification {}

/*
 * No-op implementation of dataModelChangedListener_Interface, so a listener can extend it and
 * override only the model-change callbacks it cares about.
 */
package com.selrenor.scc.scc_interface;

import java.util.ArrayList;

public class dataModelChangedListener_Adapter implements dataModelChangedListener_Interface {
  
  /**
   * Every body is empty, so any event a subclass does not override is silently dropped.
   */
  public void modelChanged_NsmAdded(ArrayList<String> nsm_ips) {
  }
  
  public void modelChanged_NsmRemoved(ArrayList<String> nsm_ips) {
  }
  
  public void modelChanged_NsmChanged(ArrayList<String> nsm_info) {
  }
  
  public void modelChanged_NsmSystemIdChanged(ArrayList<String> nsm_systemid) {
  }
  
  public void modelChanged_SystemIdChanged(String systemid_ip) {
  }
  
  public void modelChanged_SystemIdRemoved(String systemid_ip) {
  }
  
  public void modelChanged_SystemIdLogin(String systemid_ip) {
  }
  
  public void modelChanged_SystemStatusChanged(String systemid_ip) {
  }
  
  public void modelChanged_SystemStatisticsChanged(String systemid_ip) {
  }
  
  public void modelChanged_SystemInfoChanged(String systemid_ip) {
  }
}

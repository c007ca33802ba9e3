/*
 * Holds a name, IP and port in public fields; the strings start empty and the port starts at -1.
 */
package com.selrenor.scc.scc_interface;

public class sim_instance {
  public String sim_name = "";
  public String sim_ip = "";
  public int sim_port = -1;
}

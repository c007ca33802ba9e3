/*
 * Wraps a 64-bit long identifier as a value object in which 0 means "none". Ids are built from a
 * long, a decimal string, or a value read from a DbdMessage, and push writes them back; equality
 * and hashing compare only the long.
 */
package com.selrenor.scc.dbd;

import com.selrenor.scc.scc_interface.CommandLineDefines;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.io.Serializable;

/**
 * The POJO equivalent of a Id struct:
 * a 64bit identifier.
 */
public class Id implements Serializable {
  private final String CVS_INFO_STR = "$Id: Id.java,v 1.16 2006/06/01 15:57:10 jdoe Exp $";
  
  private long value;
  public Id(long value){
    this.value = value;
  }
  
  protected Id(DbdMessage message) throws Exception {
    this.value = message.pop_uint64();
  }

  /**
   * A null, empty or unparsable string leaves value at 0, so "abc" yields an Id equal to none().
   */
  public Id(String id) {
    if(id != null && id.length() > 0)
      try {
        value = Long.parseLong(id);
      }catch(NumberFormatException e) { // assume 0(default) id
      }
  }
  public String getIdAsString(){
    return "" + value;
  }
  
  public static Id none() {
    return new Id(0L);
  }

  public boolean isNone() {
    return (value==0);
  }

  public long getLong() { return value; }

  public int hashCode() { 
    return new Long(value).hashCode(); 
  }

  public boolean equals(Object other) {
    if (other == null)
      return false;
    if (!(other instanceof Id)){
      // The debug flag only controls printing; a non-Id always compares unequal.
      if (CommandLineDefines.getCommandLineDefines(MasterComponent.getMasterComponent()).LHN_PRINTDEBUGINFO){
        System.out.println("equals method in Id - tried to compare non Id class!");
      }
      return false;
    }  
      
    return (value == ((Id)other).value);
  }

  public String toString() {
    // An Id of 42 gives "{42}", while getIdAsString gives "42".
    return "{"+value+"}";
  }
  /**
   * Negative values print as two's complement, so -1 gives FFFFFFFFFFFFFFFF.
   */
  public String toHexString() { 
    return Long.toHexString(value).toUpperCase(); 
  }

  public void push(DbdMessage message) throws Exception {
    message.push_uint64(value);
  }

  /**
   * This is 8 bytes, the width of the long held in value.
   */
  public static int sizeof() {
    return 8;
  }
}

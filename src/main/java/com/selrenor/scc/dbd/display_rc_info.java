/*
 * Pairs a local volume id with its remote id pair and a synchronized flag.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;

public class display_rc_info implements Serializable {
  
  private static final long serialVersionUID = -88453897424135296L;

  private Remote_Id_Pair rc_info = null;

  private Id localVolumeId = null;
  
  private boolean _synchronized = true;

  /**
   * @return the rc_info
   */
  public Remote_Id_Pair getRc_info() {
    return rc_info;
  }
  
  public Id getLocalVolumeId() {
    return this.localVolumeId;
  }

  public boolean isSynchronized() {
    return _synchronized;
  }

  /**
   * The local id is read before the remote pair. The flag is read only when g.canDo63Stuff() is
   * true; otherwise it stays true.
   */
  protected display_rc_info(DbdMessage msg, Global g) throws Exception {
    localVolumeId = new Id(msg);
    rc_info = new Remote_Id_Pair(msg,g);
    if (g.canDo63Stuff()) {
      _synchronized = msg.pop_bool();
    }
  }
}

/*
 * Holds a display window as an offset and a length, set directly or read from a message as two
 * uint32 values.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;

public class Window implements Serializable {
  
  private static final long serialVersionUID = 6831010152453656619L;
  
  //offset
  private  long ofs;
   
  //length
  private long len;
  
  /** Create a new display window in 10ths of a percent **/
  public Window(long ofs, long len) {
    this.ofs=ofs;
    this.len=len;
  }

  Window(DbdMessage msg) throws Exception {
    ofs = msg.pop_uint32();
    len = msg.pop_uint32();
  }

  public long getOfs() {
    return ofs;
  }

  public long getLen() {
    return len;
  }
  
  /**
   * Converts tenths of a percent: 1000 gives 100; otherwise len/10 capped at 99, so 995 gives 99
   * and 1500 also gives 99.
   */
  public long getPercent() {
    if (len == 1000) return 100;
    long guessit = len/10;
    if (guessit >= 100) guessit = 99;
    return guessit;
  }

}

/*
 * Device record decoded from a DbdMessage: after the NameId fields it pops a journal flag, the
 * length and the page count, then fields whose presence depends on the Global's capability checks,
 * which must match the sender's layout or later fields shift. Of those optional fields only the
 * metadata schema byte is kept, and it stays unknown when not sent.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;

public class Device extends NameId implements Serializable{
	private static final long serialVersionUID = 5449616572905624046L;
private boolean hasJournal;
private long len;
private long npage;
public static final byte unknown                = 0x00;
public static final byte unsupported            = 0x01;
public static final byte unformatted            = 0x02;
public static final byte JplusM                 = 0x03;
public static final byte LSMD_no_rep_JplusM     = 0x04;
public static final byte LSMD_rep_JplusM        = 0x05;
public static final byte LSMD_no_rep_no_JplusM  = 0x06;
public static final byte LSMD_rep_no_JplusM     = 0x07;
private byte metadata_schema = unknown;
public byte getMetaDataSchema() { return metadata_schema; }

Device(DbdMessage p,Global global) throws Exception {
	super(p,global);
	hasJournal = p.pop_bool();
	if(global.canDo66Stuff()) {// extra flag sent by newer controllers, not used here
		 p.pop_bool();
	}
	len = p.pop_uint64();
	npage = p.pop_uint64();
    if(global.canDo61Stuff()) {
    	p.pop_uint16();  // not used here
    	p.pop_uint16();  // not used here
    }
    
    if(global.canDo70Stuff()) 
       metadata_schema = p.pop();
}

 public boolean getHasJournal() {return hasJournal;}
 public long getLen() { return len; }
 public long getNumberOfPages() { return npage; }
 public long getNumberOfPagesRemoveSlop() { return RemoveSlop_pages(npage); }
 
 // keeps 3/4 of small page counts and 63/64 of large ones
 public static long RemoveSlop_pages(long npage) {
     // Example: 1000 pages give 3000/4 = 750 and 2048 give 129024/64 = 2016; multiplying before
     // dividing keeps the rounding loss under one page.
     if (npage < (1024))
         return (npage * 3)/4;
     else
     {
         return (npage * 63)/64;
     }
 }
 


}

/*
 * A growable byte stack for building and parsing binary messages: push prepends bytes and pop
 * takes them from the front, so the live data is buffer[ofs..ofs+len). Every constructor and
 * mutator keeps ofs + len equal to buffer.length, so data always sits at the end of the array with
 * free space before it. Typed helpers write 16-, 32- and 64-bit values either low byte first or in
 * network order (high byte first); a value must be popped with the helper matching the one that
 * pushed it.
 */
package com.selrenor.scc.framework;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.WorldWideName;

import java.io.Serializable;

public class Message implements Serializable {
    
    private static final long serialVersionUID = 4292840331974641331L;

    private byte [] buffer;
    private int     ofs;
    private int     len;
    
    private static final int shortSize = 2;
    private static final int intSize   = 4;
    private static final int longSize  = 8;


    /**
     * Starts empty, with all length bytes free at the front for later pushes.
     */
    public Message(int length) {
	this.ofs              = length;
	this.len              = 0;
	this.buffer     = new byte[length];
    }  

    /**
     * Wraps the given array as-is, with its whole content live; pushes and pops work on this same
     * array until a grow replaces it.
     */
    public Message(byte [] buffer) {
	this.buffer     = buffer;
	ofs             = 0;
	len             = buffer.length;
    }
    
    /**
     * Returns the backing array itself, including any free space before ofs.
     */
    public byte [] getWholeBuffer() {
	return buffer;
    }
    
    /**
     * Returns a copy of only the live bytes.
     */
    public byte [] getBuffer() {
	byte [] tempBuffer = new byte[len];
	System.arraycopy(buffer, ofs, tempBuffer, 0, len);	
	return tempBuffer;
    }


    public int sizeof() {
	return (len); 
    }

    
    public void check() throws Exception {
	if (ofs < 0) {
	    throw new Exception(ApplicationMessages.getString("Message.negativeOffsetError")); 
	} else if (len < 0) {
	    throw new Exception(ApplicationMessages.getString("Message.negativeLengthError")); 
	} else if (ofs + len > buffer.length) {
	    throw new Exception(ApplicationMessages.getString("Message.boundsError"));
	}
    }
    
    public byte pop() throws Exception {

	check();

        if (len <= 0) 
            throw new Exception(ApplicationMessages.getString("Message.boundsErrorError"));
    
        byte result = buffer[ofs];
        
        ofs++;
        len--;
        
        return result;
    }
    
    public void pushOpType(int byt) throws Exception {
	push((byte)(byt & 0xff));
    }
	
    public void push(byte byt) throws Exception {

	check();

	// The array is full only when ofs is 0. It grows to 2n+1 with the data copied to the end: 4
	// live bytes in a 4-byte array move to indexes 5..8 of a 9-byte array and ofs becomes 5. The
	// +1 lets a zero-length message grow.
	if (len == buffer.length) {
	    byte [] newBuf = buffer;
	    buffer = new byte[buffer.length * 2 + 1];
	    System.arraycopy(newBuf, ofs, buffer, buffer.length - len, len);
	    ofs = buffer.length - len;
	}

	ofs--;
	len++;
	buffer[ofs] = byt;
    }

    /**
     * Fills b from the front in order, so b[0] is the first byte popped; pop throws if fewer than
     * b.length bytes remain.
     */
    public void pop(byte [] b) throws Exception {

	check();

	int i;
        
    	for (i = 0; i < b.length; i++) {
	    b[i] = pop();
        }
    }
    
    
    /* Write out in reverse order */
    public void push(byte[] b) throws Exception {

	check();

	int i;
        
    	// Pushing from the last element back leaves b[0] at the front, so pop(byte[]) reads the
    	// bytes back in their original order.
    	for (i = 0; i < b.length; i++) {
    	    push(b[b.length - i - 1]);
    	}
    }
    
    
    public void append(Message m) throws Exception {
      
	check();

	byte [] newBuf = buffer;

	// Sized exactly to both contents, so the result is full and the next push grows it; m itself
	// is not modified.
	buffer = new byte[len + m.len];

	System.arraycopy(newBuf, ofs, buffer, 0, len);
	System.arraycopy(m.buffer, m.ofs, buffer, len, m.len);

	ofs = 0;
	len += m.len;
    }
   
    /*
     * Integer operations
     */
    
    public int pop_uint16() throws Exception {

	check();

	byte [] temp = new byte[shortSize];
	pop(temp);
	int result = uint16(temp);
	return (result);
    }
    
    public int pop_uint16_netByteOrder() throws Exception {

	check();

	byte [] temp = new byte[shortSize];
	pop(temp);
	int result = uint16_netByteOrder(temp);
	return (result);
    }
    
    public static int uint16(byte [] ba) {
        int result = 0;
	int j;
        for (j = shortSize - 1; j >= 0; j--) {
            result <<= 8;
            result |= (ba[j] & 0xff);
        }
        return result;
    }
				
    private static int uint16_netByteOrder(byte [] ba) {
        int result = 0;
	int j;
        for (j = 0; j < shortSize; j++) {
            result <<= 8;
            result |= (ba[j] & 0xff);
        }
        return result;
    }

    /**
     * Only the low 16 bits are written, low byte at the front: 0x1234 leaves front bytes 0x34,
     * 0x12, which pop_uint16 reassembles to 0x1234.
     */
    public void push_uint16(int value) throws Exception {

	check();

	byte [] temp = new byte[shortSize];
	int i;
        for (i = 0; i < temp.length; i++) {
	    temp[i] = (byte)(value & 0xff);
	    value >>= 8;
	}
	push(temp);
    }
    
    /**
     * The high byte goes to the front: 0x1234 leaves front bytes 0x12, 0x34.
     */
    public void push_uint16_netByteOrder(int value) throws Exception {

	check();

	byte [] temp = new byte[shortSize];
	int i;
        for (i = temp.length - 1; i >= 0; i--) {
	    temp[i] = (byte)(value & 0xff);
	    value >>= 8;
	}
	push(temp);
    }
    
    /*
     * Long Operations 
     */
  
    public long pop_uint32() throws Exception {

	check();
	
	byte [] temp = new byte[intSize];
	pop(temp);

	long result = uint32(temp);
	return (result);
    }
    
    public long pop_uint32_netByteOrder() throws Exception {
 
	check();
    
	byte [] temp = new byte[intSize];
	pop(temp);

	long result = uint32_netByteOrder(temp);
	return (result);
    }
    
    /**
     * Assembles the value in a long, so results up to 0xFFFFFFFF stay non-negative.
     */
    public static long uint32(byte [] ba) {
        long result = 0;
	int j;
        for (j = intSize - 1; j >= 0; j--) {
            result <<= 8;
            result |= (ba[j] & 0xff);
        }
        return result;
    }

    private static long uint32_netByteOrder(byte [] ba) {
        long result = 0;
	int j;
        for (j = 0; j < intSize; j++) {
            result <<= 8;
            result |= (ba[j] & 0xff);
        }
        return result;
    }

    public void push_uint32(long value) throws Exception {

	check();

	byte [] temp = new byte[intSize];
	int i;
        for (i = 0; i < temp.length; i++) {
	    temp[i] = (byte)(value & 0xff);
	    value >>= 8;
	}
	push(temp);
    }
    
    public void push_uint32_netByteOrder(long value) throws Exception {

	check();

	byte [] temp = new byte[intSize];
	int i;
        for (i = temp.length - 1; i >= 0; i--) {
	    temp[i] = (byte)(value & 0xff);
	    value >>= 8;
	}
	push(temp);
    }
  
    /*
     * Long Long Operations
     */
  
    public WorldWideName pop_wwn() throws Exception {

	check();

	byte [] temp = new byte[longSize];
	pop(temp);

	// Reverses the eight popped bytes, so the first byte taken from the message becomes the last
	// byte passed to WorldWideName.
	byte [] handWiredHack = new byte[longSize];
	int i;
	for (i = 0; i < temp.length; i++) {
	    handWiredHack[(temp.length - 1) - i] = temp[i];
	}
	WorldWideName result = new WorldWideName(handWiredHack);
	return(result);
    }

    public long pop_uint64() throws Exception {

	check();

	byte [] temp = new byte[longSize];
	pop(temp);

	long result = 0;
	int j;
        for (j = longSize - 1; j >= 0; j--) {
            result <<= 8;
	    result |= ((long)temp[j] & 0xff);
        }
	return (result);
    }
  
    public void push_uint64(long value) throws Exception {

	check();

	byte [] temp = new byte[longSize];
	int i;
        for (i = 0; i < temp.length; i++) {
	    temp[i] = (byte)(value & 0xffL);
	    value >>= 8;
	}
	push(temp);
    }
  
    /*
     * Misc operations
     */
  
    public void push_bool(boolean value) throws Exception {

	push((value) ? (byte)1 : (byte)0);
    }

    public boolean pop_bool() throws Exception {

	byte temp = pop();
	
	// Only 0 and 1 are accepted; any other byte throws, after it has already been consumed.
	if (temp == 0) {
	    return (false);
	} else if (temp == 1) {
	    return (true);
	} else {
	    throw new Exception(ApplicationMessages.getString("Message.badBooleanError"));
	}
    }
}

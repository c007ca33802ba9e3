/*
 * A typed protocol message over the Message byte buffer: the first byte is one of the type codes
 * below, and the fields after it are read in order with the pop methods. The byte[] constructor
 * pops that code at once, the empty constructors leave type at -1, and the copy constructor
 * carries it over, so readers pop the code themselves when type is negative. The four isOperation
 * checks compare an OperationResponse with the request number read from a copy of an OP message,
 * and nonDestructiveToString decodes a copy into a short readable summary using the handler's
 * protocol Version.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.Message;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;

public class DbdMessage extends Message implements Serializable {
  private static final long serialVersionUID = 8961918111732523452L;
  
  /**
   * Type codes, carried as the message's first byte and compared against type in the decoders
   * below.
   */
  public static final byte VERSION = 0;
  public static final byte STATUS = 1;
  public static final byte SEQNO = 2;
  public static final byte STATISTICS = 3;
  public static final byte OP = 4;
  public static final byte GLOBAL = 5;
  public static final byte OP_RESULT = 6;
  public static final byte INFO = 7;
  public static final byte INFO_REPLY = 8;
  public static final byte COMMAND = 9;
  public static final byte COMMAND_REPLY = 10;

  /**
   * Holds -1 until the type byte has been popped; a negative value makes the decoders pop the code
   * from the buffer themselves.
   */
  private byte type;
  public String displayText = "";
  public boolean extraTestDefined = false;

  public boolean extraTest(systemIdDataModel sysIdDataModel){
	  return true; 
	  
  }

  public DbdMessage() {
	 super (128);
    type = -1;
  }

  public DbdMessage(boolean extraTestDefined) {
      super (128);
      type = -1;
      this.extraTestDefined = extraTestDefined;
  }
  
  /* Copy constructor; the type is not popped again. */
  public DbdMessage(DbdMessage msg) {
    // Built from the source's buffer with type taken over as is, so a copy of a parsed message
    // does not pop its first body byte as a type.
    super(msg.getBuffer());
    this.type = msg.type;
    displayText = new String(msg.displayText);
  }

  public DbdMessage(byte[] b) throws Exception {
  	super(b);
     // Consumes the leading type byte, so later pops start at the message body.
     type = pop();
  }

  /** The response only counts for this message if its operationNum matches
      the request number carried by this message.
   */
  public boolean isOperationOK(OperationResponse oRM, systemIdDataModel systemIdModel) throws Exception {
	  // Throws unless this is an OP message, so this check and the three below apply only to OP
	  // requests; a response with a matching number but a different outcome yields false.
	  long reqNo = nonDestructiveGetRequestNumber(systemIdModel);
      if( (oRM.getOperationNum() == reqNo) 
			  &&
			  oRM.isOperationOK()){
          return true;
      }
      return false;      
  }
  public boolean isOperationGDBMISMATCH(OperationResponse oRM, systemIdDataModel systemIdModel) throws Exception {
	  long reqNo = nonDestructiveGetRequestNumber(systemIdModel);
      if( (oRM.getOperationNum() == reqNo) 
			  &&
			  (oRM.isOperationGDBMISMATCH())){
          return true;
      }
      return false;
  }

  public boolean isOperationFAILED(OperationResponse oRM, systemIdDataModel systemIdModel) throws Exception {
	  // get the request number of the current message
	  long reqNo = nonDestructiveGetRequestNumber(systemIdModel);
	  if( (oRM.getOperationNum() == reqNo) 
			  &&
			  (oRM.isOperationFAILED())){
          return true;
	  }
	  return false;
  }

  public boolean isOperationLIC_VIO(OperationResponse oRM, systemIdDataModel systemIdModel) throws Exception {
	  long reqNo = nonDestructiveGetRequestNumber(systemIdModel);
	  if ( (oRM.getOperationNum() == reqNo) 
			  &&
			  (oRM.isOperationLIC_VIO())) {
		  return true;
	  }
	  return false;
  }
  
  public byte getType() {
    return type;
  }
  
  /**
   * Reads an OP message from a copy: an optional uint32 and byte of script-flag data when the
   * version supports it, then the uint64 request number.
   */
  private long nonDestructiveGetRequestNumber(systemIdDataModel systemIdModel) throws Exception {
 	 DbdMessage dbdmsg = new DbdMessage(this);
 	 byte m_type = dbdmsg.getType();
 	 // The type has not been popped yet, so the first byte of the buffer is read as the type.
 	 if (m_type < 0)
 		 m_type = dbdmsg.pop();

 	 if (m_type == DbdMessage.OP) {
         if (systemIdModel.getVersion().canDoScriptFlag ()) {  // skip the script flag fields
          dbdmsg.pop_uint32 ();
          dbdmsg.pop();
              }
 		 // The request number follows directly, so skipping the wrong number of script-flag bytes
 		 // gives a wrong number rather than an error.
 		 long operationnum = dbdmsg.pop_uint64();
 		 return operationnum;
 	 }
 	 else
 	 {
 		 throw new Exception(ApplicationMessages.getString("DbdMessage.requestNumberNotApplicableError"));
 	 }
  }
  
  public String nonDestructiveToString(DbdMessageHandler saniqHandler, boolean showRaw) throws Exception {
    String result;
    String s = "";
    DbdMessage dbdMsg;
    // The raw view rebuilds the message from getWholeBuffer through the byte[] constructor, which
    // pops the type from the start of that buffer; otherwise a copy of this message is read.
    if (showRaw) {
         dbdMsg = new DbdMessage(getWholeBuffer());
    } else {
    	dbdMsg = new DbdMessage(this);
    }
    byte t = dbdMsg.getType();
    if (t < 0)
    	t = dbdMsg.pop();
    if (t == DbdMessage.VERSION) {
    	result = s + "Version message(" + t + ")" + "\n";
    } else if (t == DbdMessage.STATUS) {
    	result = s + "Status message(" + t + ")" + "\n";
    } else if (t == DbdMessage.SEQNO) {
    	result = s + "SeqNo message(" + t + ")" + "\n";
    	long sn = dbdMsg.pop_uint64();
    	result = result + "seq number is " + sn + "\n";
    } else if (t == DbdMessage.OP) {
    	result = s + "Operation message(" + t + ")" + "\n";
    	// OP bodies can only be laid out with the handler's Version, since the script-flag and
    	// user/locale fields depend on it; without it only the header line is produced.
    	if (saniqHandler != null && saniqHandler.getVersion() != null) {
    		if (saniqHandler.getVersion().canDoScriptFlag ()) {
    			dbdMsg.pop_uint32();
    			dbdMsg.pop();
    		}

    		long reqnum = dbdMsg.pop_uint64();
    		long gdbversion = dbdMsg.pop_uint32();
    		if (saniqHandler.getVersion().canDoUserAndLocale()) {
    			// Each DbString is built only to step past the user and locale strings.
    			new DbString(dbdMsg);
    			new DbString(dbdMsg);
    		}

    		result = result + "request number " + reqnum + "\n";
    		result = result + "GDB version " + Global.convertDataBaseVersionToString(gdbversion) + "\n";
    		int op = dbdMsg.pop();
    		// Maps the signed byte to 0..255, e.g. -3 becomes 253, before indexing OPNAMES.
    		if (op < 0) {
    			op = op & 255;
    		}
    		if (op >= 0 && op < Operation.OPNAMES.length)
    			result = result + Operation.OPNAMES[op] + " Operation cmd(" + op + ")" + "\n";
    		else {
    			result = result + "unknown Operation cmd(" + op + ")" + "\n";
    		}
    	} else {
    		result = result + "Could not determine the protocol version so we could not print the op information";
    	}
    } else if (t == DbdMessage.GLOBAL) {
    	result = s + "Global message(" + t + ")" + "\n";
      Global global = new Global(dbdMsg,true);
      result = result + "    version =       " + Global.convertDataBaseVersionToString(global.getDataBaseVersionNumber()) + "\n";
      result = result + "    seq number is = " + global.getSeqno() + "\n";
    } else if (t == DbdMessage.OP_RESULT) {
      result = s + "Operation Result message(" + t + ")" + "\n";
      // Any exception from decoding the response ends this case, and its message is appended to
      // the text gathered so far.
      try {
    	  OperationResponse oRM = new OperationResponse(dbdMsg, saniqHandler.getGlobal(), saniqHandler.getVersion());
    	  result = result + "Request number was " + oRM.getOperationNum() + "\n";
    	  result = result + "Seqno for GDB where change is present is " + oRM.getSeqno() + "\n";
    	  result = result + "global database version = " + Global.convertDataBaseVersionToString(oRM.getGlobalVersionOfResponce()) + "\n";
 
    	  result = result + oRM.getResponseTypeAsString() + " Result" + " (" + oRM.getResponseType() + ")" + "\n";
    	  
    	  if (oRM.isOperationGDBMISMATCH()) {
    		  result = result + "    GDB MISMATCH! CMC should be trying to send this again!\n";
    		  result = result + "    GDB: " + Global.convertDataBaseVersionToString(saniqHandler.getGlobal().getDataBaseVersionNumber())
    		  		+ ", Response: " + Global.convertDataBaseVersionToString(oRM.getGlobalVersionOfResponce()) + "\n";
    	  }
    	  if (oRM.isOperationFAILED()) {
    		  result = result + "    Failure message from saniq...\n";
    		  result = result + "    " + oRM.getResponseErrorString() + "\n";    		  
    	  }
      } catch (Exception e) {
    	  result = result + e.getMessage() + "\n";
      }
    } else if (t == DbdMessage.STATISTICS) {
    	result = s + "Statistics message(" + t + ")" + "\n";
    } else if (t == DbdMessage.INFO) {
    	result = s + "Info message(" + t + ")";
    } else if (t == DbdMessage.INFO_REPLY) {
    	result = s + "Info Reply message(" + t + ")";
    } else if (t == DbdMessage.COMMAND) {
    	result = s + "Command message(" + t + ")";
    } else if (t == DbdMessage.COMMAND_REPLY) {
    	result = s + "Command Reply message(" + t + ")";
    } else {
    	result = s + "Unknown message(" + t + ")" + "\n";
    }
    // Trimming drops the trailing newline that most cases end with.
    return result.trim();
  }
  
}

package com.selrenor.scc.scc_dialogs;

/**
 * Define the expetcted return values for a method to use
 *
 */
public class Answer {
	/**
	 * result stays null until a caller assigns it, because neither constructor sets it.
	 */
	public RESULT result = null;
	public String errorStr = null;
	public boolean retVal;
	
	public enum RESULT {
		STOP,
		WORKED,
		CONTINUE,
		ABORTED
	}
	public Answer() {
	}
	
	public Answer(String errorStr, boolean retVal) {
		this.errorStr = errorStr;
		this.retVal = retVal;
	}
}

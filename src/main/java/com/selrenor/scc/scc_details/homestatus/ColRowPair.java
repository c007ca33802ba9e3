package com.selrenor.scc.scc_details.homestatus;

import java.io.Serializable;

/**
 * Serializable object definition to represent a col+row pair.
 *
 */
public class ColRowPair implements Serializable{

	/**
	 * This value is fixed so that serialized instances stay readable. Renaming or retyping col or
	 * row would still change the serialized form.
	 */
	private static final long serialVersionUID = -8281440638269552854L;

	// first entry is the column, second is the row
	int col, row;
	
	public ColRowPair(int col, int row) {
		this.col = col;
		this.row = row;
	}
}

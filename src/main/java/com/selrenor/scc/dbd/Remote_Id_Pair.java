/*
 * Pairs a group id with another id and a name, popped from a DbdMessage in that order or taken
 * from given values; push writes the same three fields back in the reverse order.
 */
package com.selrenor.scc.dbd;

public class Remote_Id_Pair implements java.io.Serializable {

	private static final long serialVersionUID = 1900070260358783821L;
	
	public Id grp_id = null;
	public Id other_id = null;
	public Name other_name = null;
	
	public Remote_Id_Pair(DbdMessage msg, Global global) throws Exception {
		grp_id = new Id(msg);
		other_id = new Id(msg);
		other_name = new Name(msg, global);
	}
	
	public void push(DbdMessage msg) throws Exception {
		other_name.push(msg);
		other_id.push(msg);
		grp_id.push(msg);
	}
	
	public Remote_Id_Pair(Id grp_id, Id other_id, Name other_name) throws Exception {
		this.grp_id = grp_id;
		this.other_id = other_id;
		this.other_name = other_name;
	}
}

// Stand-in for the closed SBLIM CIM client library: receives the indications that CIM servers
// export to this program's listener.
package org.sblim.wbem.client.indications;

public interface CIMListener
{
	public void indicationOccured(CIMEvent event);
}

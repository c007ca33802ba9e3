/*
 * Receives each decoded message kind through its own deliver method, and supplies the protocol
 * Version and Global state that decoding code such as DbdMessage consults.
 */
package com.selrenor.scc.dbd;

public interface DbdMessageHandler {
  public void deliverProblem(String problem);
  public void deliverGlobal(Global global);
  public void deliverStatus(Status status);
  public void deliverSeqno(SequenceNumber seqno);
  public void deliverOpResult(OperationResponse saniqR);
  public void deliverStatistics(All all);
  public boolean deliverVersion(Version version);
  public void deliverInfo(InfoResponse infoResponse);
  public Version getVersion();
  public Global getGlobal();
}

package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessMdStat;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPCI;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import java.io.IOException;
import java.util.ArrayList;

/*
 * Cached fetches of system information items, such as MD status, PCI list, support key,
 * load average, uptime and memory and swap statistics. Each item is fetched again only
 * after it has been reset, and not again after a failed fetch until it is reset.
 */
@SuppressWarnings("unchecked")
public abstract class DataRetriever extends DataConnecter {
	/**
	 * Each item has the same three fields. Failed latches a non-I/O failure, WasReset starts true
	 * so the first call fetches, and the value starts null until a fetch succeeds.
	 */
	private boolean MdStat_Failed = false;
	private boolean MdStat_WasReset = true;
	@SuppressWarnings({ "rawtypes" })
	private ArrayList<Info_MdStat> MdStat = null;
	/**
	 * Returns the MD status list, fetching it only when getMdStat_GetNeeded allows. Failure
	 * handling is the same as for every other item in this class.
	 */
	public ArrayList<Info_MdStat> getMdStat() throws IOException, Throwable{
		// The thread check runs before the cache test, so even calls answered from the cache must
		// pass it.
		checkEventThread("getMdStat");
		if (!getMdStat_GetNeeded()) return MdStat;
		// The log header is written before the request, and it is written even when the request
		// then fails. It is skipped entirely when the comm file cannot be written.
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			@SuppressWarnings({ "rawtypes" })
			ArrayList transfer = new ProcessMdStat().doProcess(netConn, getSoftwareVersion());
			// The result is held in a local first so the cached field is overwritten only after
			// doProcess returns. A throw leaves the previous value in place.
			MdStat = transfer;
			// WasReset is cleared only after the new value is stored. A failed fetch therefore
			// leaves WasReset true, and a reset followed by a successful fetch is needed before
			// the cache stops refetching.
			MdStat_WasReset = false;
			return MdStat;
		}
		catch(IOException e){
			// An IOException drops the connection but does not set MdStat_Failed, so the next call
			// fetches again instead of returning the stale or null cache. This catch must stay
			// ahead of the Throwable catch; otherwise the IOException would be caught there and
			// mark the item failed.
			disconnect();
			throw e;
		}
		catch(Throwable t){
			// Any other failure latches the item. getMdStat then returns the old MdStat (null if
			// never fetched) without contacting the remote end until the item is reset.
			MdStat_Failed = true;
			throw t;
		}
	}
	
	private boolean PciCt_Failed = false;
	private boolean PciCt_WasReset = true;
	private ArrayList<String> PciCt = null;
	/**
	 * A fetch is needed only when both flags allow it. For example, WasReset=true with
	 * Failed=false fetches, WasReset=true with Failed=true returns the cache, and WasReset=false
	 * returns the cache whatever Failed holds.
	 */
	public boolean getPciCt_GetNeeded(){ return PciCt_WasReset && !PciCt_Failed; }
	/**
	 * Reset only re-arms fetching and clears a latched failure. It does not clear PciCt, so the
	 * old list stays visible through getPciCt_Cached until the next successful fetch replaces it.
	 */
	public void resetPciCt(){
		PciCt_Failed = false;
		PciCt_WasReset = true;
	}
	/**
	 * This never contacts the remote end and skips checkEventThread. It returns null before the
	 * first successful fetch.
	 */
	public ArrayList<String> getPciCt_Cached(){ return PciCt; }
	/**
	 * Returns the PCI list with the same caching rules as getMdStat. ProcessPCI takes no path or
	 * version, so the request is fixed inside it.
	 */
	public ArrayList<String> getPciCt() throws IOException, Throwable{
		checkEventThread("getPciCt");
		// When a fetch is not needed, this returns whatever is cached, including null after a
		// latched failure with no earlier success. Callers must handle null.
		if (!getPciCt_GetNeeded()) return PciCt;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			// ProcessPCI yields a typed list, so unlike MdStat no raw conversion is involved.
			ArrayList<String> transfer = new ProcessPCI().doProcess(netConn);
			PciCt = transfer;
			PciCt_WasReset = false;
			return PciCt;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			PciCt_Failed = true;
			throw t;
		}
	}
	
	private boolean SupportKey_Failed = false;
	private boolean SupportKey_WasReset = true;
	private String SupportKey = null;
	public boolean getSupportKey_GetNeeded(){ return SupportKey_WasReset && !SupportKey_Failed; }
	public void resetSupportKey(){
		SupportKey_Failed = false;
		SupportKey_WasReset = true;
	}
	public String getSupportKey_Cached(){ return SupportKey; }
	/**
	 * Returns the support key, cached under the same reset and failure rules as the other items.
	 */
	public String getSupportKey() throws IOException, Throwable{
		checkEventThread("getSupportKey");
		if (!getSupportKey_GetNeeded()) return SupportKey;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			// Each String item differs only in the request path given to ProcessString. All paths
			// share the get: prefix and end with a slash, and a new item should follow the same
			// form.
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/support/key/");
			SupportKey = transfer;
			SupportKey_WasReset = false;
			return SupportKey;
		}
		catch(IOException e){
			// As in the other items, an I/O failure disconnects and stays retryable, while other
			// failures latch until resetSupportKey.
			disconnect();
			throw e;
		}
		catch(Throwable t){
			SupportKey_Failed = true;
			throw t;
		}
	}
	
	private boolean LoadAvg_Failed = false;
	private boolean LoadAvg_WasReset = true;
	private String LoadAvg = null;
	public boolean getLoadAvg_GetNeeded(){ return LoadAvg_WasReset && !LoadAvg_Failed; }
	public void resetLoadAvg(){
		LoadAvg_Failed = false;
		LoadAvg_WasReset = true;
	}
	public String getLoadAvg_Cached(){ return LoadAvg; }
	/**
	 * The load average is returned exactly as the processor gives it. No parsing is done here, so
	 * callers receive the raw string.
	 */
	public String getLoadAvg() throws IOException, Throwable{
		checkEventThread("getLoadAvg");
		if (!getLoadAvg_GetNeeded()) return LoadAvg;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/loadavg/");
			LoadAvg = transfer;
			LoadAvg_WasReset = false;
			return LoadAvg;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			LoadAvg_Failed = true;
			throw t;
		}
	}
	
	private boolean UpTime_Failed = false;
	private boolean UpTime_WasReset = true;
	private String UpTime = null;
	public boolean getUpTime_GetNeeded(){ return UpTime_WasReset && !UpTime_Failed; }
	public void resetUpTime(){
		UpTime_Failed = false;
		UpTime_WasReset = true;
	}
	public String getUpTime_Cached(){ return UpTime; }
	public String getUpTime() throws IOException, Throwable{
		checkEventThread("getUpTime");
		if (!getUpTime_GetNeeded()) return UpTime;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/uptime/");
			UpTime = transfer;
			UpTime_WasReset = false;
			return UpTime;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			UpTime_Failed = true;
			throw t;
		}
	}
	
	private boolean CmdLine_Failed = false;
	private boolean CmdLine_WasReset = true;
	private String CmdLine = null;
	public boolean getCmdLine_GetNeeded(){ return CmdLine_WasReset && !CmdLine_Failed; }
	public void resetCmdLine(){
		CmdLine_Failed = false;
		CmdLine_WasReset = true;
	}
	public String getCmdLine_Cached(){ return CmdLine; }
	public String getCmdLine() throws IOException, Throwable{
		checkEventThread("getCmdLine");
		if (!getCmdLine_GetNeeded()) return CmdLine;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/cmdline/");
			CmdLine = transfer;
			CmdLine_WasReset = false;
			return CmdLine;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			CmdLine_Failed = true;
			throw t;
		}
	}
	
	private boolean Dma_Failed = false;
	private boolean Dma_WasReset = true;
	private String Dma = null;
	public boolean getDma_GetNeeded(){ return Dma_WasReset && !Dma_Failed; }
	public void resetDma(){
		Dma_Failed = false;
		Dma_WasReset = true;
	}
	public String getDma_Cached(){ return Dma; }
	public String getDma() throws IOException, Throwable{
		checkEventThread("getDma");
		if (!getDma_GetNeeded()) return Dma;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/dma/");
			Dma = transfer;
			Dma_WasReset = false;
			return Dma;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			Dma_Failed = true;
			throw t;
		}
	}
	
	private boolean MemTotal_Failed = false;
	private boolean MemTotal_WasReset = true;
	private String MemTotal = null;
	public boolean getMemTotal_GetNeeded(){ return MemTotal_WasReset && !MemTotal_Failed; }
	public void resetMemTotal(){
		MemTotal_Failed = false;
		MemTotal_WasReset = true;
	}
	public String getMemTotal_Cached(){ return MemTotal; }
	public String getMemTotal() throws IOException, Throwable{
		checkEventThread("getMemTotal");
		if (!getMemTotal_GetNeeded()) return MemTotal;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			// Memory items are requested by their field name under the meminfo path. MemBuffer and
			// MemCache use the names Buffers and Cached rather than their own names.
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/MemTotal/");
			MemTotal = transfer;
			MemTotal_WasReset = false;
			return MemTotal;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			MemTotal_Failed = true;
			throw t;
		}
	}
	
	private boolean StatPage_Failed = false;
	private boolean StatPage_WasReset = true;
	private String StatPage = null;
	public boolean getStatPage_GetNeeded(){ return StatPage_WasReset && !StatPage_Failed; }
	public void resetStatPage(){
		StatPage_Failed = false;
		StatPage_WasReset = true;
	}
	public String getStatPage_Cached(){ return StatPage; }
	public String getStatPage() throws IOException, Throwable{
		checkEventThread("getStatPage");
		if (!getStatPage_GetNeeded()) return StatPage;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			// The stat items use sub-paths under stat/. StatProc asks for processes, not its own
			// name.
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/page/");
			StatPage = transfer;
			StatPage_WasReset = false;
			return StatPage;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatPage_Failed = true;
			throw t;
		}
	}
	
	private boolean StatSwap_Failed = false;
	private boolean StatSwap_WasReset = true;
	private String StatSwap = null;
	public boolean getStatSwap_GetNeeded(){ return StatSwap_WasReset && !StatSwap_Failed; }
	public void resetStatSwap(){
		StatSwap_Failed = false;
		StatSwap_WasReset = true;
	}
	public String getStatSwap_Cached(){ return StatSwap; }
	public String getStatSwap() throws IOException, Throwable{
		checkEventThread("getStatSwap");
		if (!getStatSwap_GetNeeded()) return StatSwap;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/swap/");
			StatSwap = transfer;
			StatSwap_WasReset = false;
			return StatSwap;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatSwap_Failed = true;
			throw t;
		}
	}
	
	private boolean StatCtxt_Failed = false;
	private boolean StatCtxt_WasReset = true;
	private String StatCtxt = null;
	public boolean getStatCtxt_GetNeeded(){ return StatCtxt_WasReset && !StatCtxt_Failed; }
	public void resetStatCtxt(){
		StatCtxt_Failed = false;
		StatCtxt_WasReset = true;
	}
	public String getStatCtxt_Cached(){ return StatCtxt; }
	public String getStatCtxt() throws IOException, Throwable{
		checkEventThread("getStatCtxt");
		if (!getStatCtxt_GetNeeded()) return StatCtxt;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/ctxt/");
			StatCtxt = transfer;
			StatCtxt_WasReset = false;
			return StatCtxt;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatCtxt_Failed = true;
			throw t;
		}
	}
	
	private boolean StatBtime_Failed = false;
	private boolean StatBtime_WasReset = true;
	private String StatBtime = null;
	public boolean getStatBtime_GetNeeded(){ return StatBtime_WasReset && !StatBtime_Failed; }
	public void resetStatBtime(){
		StatBtime_Failed = false;
		StatBtime_WasReset = true;
	}
	public String getStatBtime_Cached(){ return StatBtime; }
	public String getStatBtime() throws IOException, Throwable{
		checkEventThread("getStatBtime");
		if (!getStatBtime_GetNeeded()) return StatBtime;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/btime/");
			StatBtime = transfer;
			StatBtime_WasReset = false;
			return StatBtime;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatBtime_Failed = true;
			throw t;
		}
	}
	
	private boolean StatProc_Failed = false;
	private boolean StatProc_WasReset = true;
	private String StatProc = null;
	public boolean getStatProc_GetNeeded(){ return StatProc_WasReset && !StatProc_Failed; }
	public void resetStatProc(){
		StatProc_Failed = false;
		StatProc_WasReset = true;
	}
	public String getStatProc_Cached(){ return StatProc; }
	public String getStatProc() throws IOException, Throwable{
		checkEventThread("getStatProc");
		if (!getStatProc_GetNeeded()) return StatProc;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/processes/");
			StatProc = transfer;
			StatProc_WasReset = false;
			return StatProc;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatProc_Failed = true;
			throw t;
		}
	}
	
	private boolean StatCpu_Failed = false;
	private boolean StatCpu_WasReset = true;
	private String StatCpu = null;
	public boolean getStatCpu_GetNeeded(){ return StatCpu_WasReset && !StatCpu_Failed; }
	public void resetStatCpu(){
		StatCpu_Failed = false;
		StatCpu_WasReset = true;
	}
	public String getStatCpu_Cached(){ return StatCpu; }
	public String getStatCpu() throws IOException, Throwable{
		checkEventThread("getStatCpu");
		if (!getStatCpu_GetNeeded()) return StatCpu;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/stat/cpu/");
			StatCpu = transfer;
			StatCpu_WasReset = false;
			return StatCpu;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			StatCpu_Failed = true;
			throw t;
		}
	}
	
	private boolean MemShared_Failed = false;
	private boolean MemShared_WasReset = true;
	private String MemShared = null;
	public boolean getMemShared_GetNeeded(){ return MemShared_WasReset && !MemShared_Failed; }
	public void resetMemShared(){
		MemShared_Failed = false;
		MemShared_WasReset = true;
	}
	public String getMemShared_Cached(){ return MemShared; }
	public String getMemShared() throws IOException, Throwable{
		checkEventThread("getMemShared");
		if (!getMemShared_GetNeeded()) return MemShared;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/MemShared/");
			MemShared = transfer;
			MemShared_WasReset = false;
			return MemShared;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			MemShared_Failed = true;
			throw t;
		}
	}
	
	private boolean MemBuffer_Failed = false;
	private boolean MemBuffer_WasReset = true;
	private String MemBuffer = null;
	public boolean getMemBuffer_GetNeeded(){ return MemBuffer_WasReset && !MemBuffer_Failed; }
	public void resetMemBuffer(){
		MemBuffer_Failed = false;
		MemBuffer_WasReset = true;
	}
	public String getMemBuffer_Cached(){ return MemBuffer; }
	public String getMemBuffer() throws IOException, Throwable{
		checkEventThread("getMemBuffer");
		if (!getMemBuffer_GetNeeded()) return MemBuffer;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/Buffers/");
			MemBuffer = transfer;
			MemBuffer_WasReset = false;
			return MemBuffer;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			MemBuffer_Failed = true;
			throw t;
		}
	}
	
	private boolean SwapTotal_Failed = false;
	private boolean SwapTotal_WasReset = true;
	private String SwapTotal = null;
	public boolean getSwapTotal_GetNeeded(){ return SwapTotal_WasReset && !SwapTotal_Failed; }
	public void resetSwapTotal(){
		SwapTotal_Failed = false;
		SwapTotal_WasReset = true;
	}
	public String getSwapTotal_Cached(){ return SwapTotal; }
	public String getSwapTotal() throws IOException, Throwable{
		checkEventThread("getSwapTotal");
		if (!getSwapTotal_GetNeeded()) return SwapTotal;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/SwapTotal/");
			SwapTotal = transfer;
			SwapTotal_WasReset = false;
			return SwapTotal;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			SwapTotal_Failed = true;
			throw t;
		}
	}
	
	private boolean MemCache_Failed = false;
	private boolean MemCache_WasReset = true;
	private String MemCache = null;
	public boolean getMemCache_GetNeeded(){ return MemCache_WasReset && !MemCache_Failed; }
	public void resetMemCache(){
		MemCache_Failed = false;
		MemCache_WasReset = true;
	}
	public String getMemCache_Cached(){ return MemCache; }
	public String getMemCache() throws IOException, Throwable{
		checkEventThread("getMemCache");
		if (!getMemCache_GetNeeded()) return MemCache;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/Cached/");
			MemCache = transfer;
			MemCache_WasReset = false;
			return MemCache;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			MemCache_Failed = true;
			throw t;
		}
	}
	
	private boolean SwapFree_Failed = false;
	private boolean SwapFree_WasReset = true;
	private String SwapFree = null;
	public boolean getSwapFree_GetNeeded(){ return SwapFree_WasReset && !SwapFree_Failed; }
	public void resetSwapFree(){
		SwapFree_Failed = false;
		SwapFree_WasReset = true;
	}
	public String getSwapFree_Cached(){ return SwapFree; }
	public String getSwapFree() throws IOException, Throwable{
		checkEventThread("getSwapFree");
		if (!getSwapFree_GetNeeded()) return SwapFree;
		if(CmcCommFile.get().canWriteToFile()) {
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		}
		try{
			String transfer = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/meminfo/SwapFree/");
			SwapFree = transfer;
			SwapFree_WasReset = false;
			return SwapFree;
		}
		catch(IOException e){
			disconnect();
			throw e;
		}
		catch(Throwable t){
			SwapFree_Failed = true;
			throw t;
		}
	}
	
	private boolean HostName_Failed = false;
	private boolean HostName_WasReset = true;
	/**
	 * Only a cached accessor and a reset exist for this item. Nothing in this class assigns
	 * HostName.
	 */
	private String HostName = null;
	public boolean getHostName_GetNeeded(){ return HostName_WasReset && !HostName_Failed; }
	public void resetHostName(){
		HostName_Failed = false;
		HostName_WasReset = true;
	}
	public String getHostName_Cached(){ return HostName; }
}

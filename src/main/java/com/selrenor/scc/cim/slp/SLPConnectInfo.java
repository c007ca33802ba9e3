package com.selrenor.scc.cim.slp;

import org.sblim.slp.ServiceURL;

public class SLPConnectInfo {
	private String host_; 
	private int port_;    
	private String url_;
	private String serverAddress_;

	public SLPConnectInfo(String serverAddress) { 
	    this.serverAddress_ = serverAddress;
	    host_ = serverAddress;
	    port_= 5989;
	    url_ = "https://"+ this.serverAddress_ +":"+ port_;
	}
	
	/**
	 * Everything except serverAddress comes from the discovered service. url_ is built from its
	 * host and port in the same form as the default.
	 */
	public SLPConnectInfo(String serverAddress, ServiceURL serviceurl) { 
	    this.serverAddress_ = serverAddress;
		host_ = serviceurl.getHost();
		port_ = serviceurl.getPort();
		url_ = "https://"+ host_ +":"+ port_;
	}
	
	public String getServerAddress() {
		return serverAddress_;
	}

	public void setServerAddress(String serverAddress_) {
		this.serverAddress_ = serverAddress_;
	}


	public String getHost() {
		return host_;
	}

	public void setHost(String host_) {
		this.host_ = host_;
	}

	public int getPort() {
		return port_;
	}

	public void setPort(int port_) {
		this.port_ = port_;
	}

	public String getUrl() {
		return url_;
	}

	public void setUrl(String url_) {
		this.url_ = url_;
	}
	
	
}

/*
 * Sends the key of every StatisticsValue to a CIM gateway's GatherStatistics method in one call,
 * then writes each returned string back into the matching StatisticsValue by list position. The
 * inner ValueTimestampSeqno class splits each string into value, timestamp and seqno. It turns the
 * gateway's N/A and INVALID strings, and strings with fewer than two colons, into fixed negative
 * codes for value and timestamp, and into the error string itself for seqno. Any failure closes
 * the client and is rethrown as a PerformanceException carrying the host name.
 */
package com.selrenor.scc.performance;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.cim.CIMConnection;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Vector;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

public class CIMStatisticsSource implements StatisticsSource {
	
	private CIMConnection _connection;

	// Value used when no data was parsed or there is no connection
	private static final String strGATEWAY_FAILURE = "FAILURE";
	
	// Data not available
	private static final String strGATEWAY_NA = "N/A";
	
	private static final String strGATEWAY_INVALID = "INVALID";
	
	// Connect failed extended error.
	public static final String strUNABLE_TO_CONNECT = "EXT_ERR_UNABLE_TO_CONNECT";
	
	/**
	 * Picks where debugPrint writes: AODashboard when true, PerformanceDashboard otherwise.
	 */
	private boolean AO = false;
	
	public CIMStatisticsSource(CIMConnection conn) {
		_connection = conn;
	}
	
	public CIMStatisticsSource(CIMConnection conn, boolean AO) {
		_connection = conn;
		this.AO = AO;
	}

	public CIMConnection getConnection() {
		return _connection;
	}

	
	/**
	 * Request statistics from CIM client connection.
	 *
	 * @return the given statistics list, filled with the received values
	 */
	public ArrayList<StatisticsValue> requestStatistics(ArrayList<StatisticsValue> statisticsArray) throws PerformanceException {

		CIMClient client = null;
		
		try {

			long t0 = System.currentTimeMillis();

			// Create string list of statistic names to request from CIM
			Vector<String> keyVector = new Vector<String>();
			// Keys are sent in the list's order, and the reply is read back by the same index, so
			// reply i belongs to statistic i. A reply shorter than the list makes get(i) throw,
			// and that lands in the generic catch as a PerformanceException.
			for (int i = 0; i < statisticsArray.size(); i++) {
				keyVector.add(statisticsArray.get(i).getKey());
			}

			// With no connection or no client, the list comes back unchanged and only the timing
			// is logged.
			if (_connection != null) {

				client = _connection.getCIMClient();

				if (client != null) {

					debugPrint("Gateway [" + getHost(_connection) + "]: start request");

					CIMDataType dataType = new CIMDataType(24);
					
					Vector<CIMArgument> args = new Vector<CIMArgument>();
					CIMArgument arg = new CIMArgument("StatisticNames", new CIMValue(keyVector, dataType)); // send vector of (keys/statistic names)
					args.add(arg);

					Vector<CIMArgument> result = new Vector<CIMArgument>();
					
					client.invokeMethod(
							new CIMObjectPath("LHN_PerformanceStatisticsService", "/root/cimv2"),
							"GatherStatistics", args, result);

					// The first output argument holds the vector of (value:timestamp:seqno)
					Vector<?> valueTimestampVector = (Vector<?>)result.get(0).getValue().getValue();

					for (int i = 0; i < statisticsArray.size(); i++) {
						StatisticsValue stat = statisticsArray.get(i);
						
						String cimData = valueTimestampVector.get(i).toString();
						
						/*
						 * cimData is in the form VALUE:TIMESTAMP:SEQNO,
						 * or one of the error strings N/A or INVALID.
						 */

						// Debug output
						StringBuffer buff = new StringBuffer();
						buff.append("    Name/SubName = " + stat.getName() + "/" + stat.getSubName());
						buff.append(", ObjectId = " + stat.getObjectId());
						buff.append(", Key = " + stat.getKey());
						buff.append(", CIMData = " + cimData);
						
						// For example, "42:1000:7" gives value 42, timestamp 1000 and seqno "7",
						// while "N/A" gives value -4, timestamp -4 and seqno "N/A".
						ValueTimestampSeqno vts = new ValueTimestampSeqno(cimData);
						
						// Value from CIM converted to Double or Long
						if(stat.isLong()) {
							long value = vts.getValueLong();
							stat.setValueLong(value);
							buff.append(", LongValue = " + value);
						} else {
							double value = vts.getValueDouble();
							stat.setValueDouble(value);
							buff.append(", DoubleValue = " + value);
						}
						
						long timestamp = vts.getTimestampLong();
						stat.setTimestamp(timestamp);
						buff.append(", Timestamp = " + timestamp);

						String seqno = vts.getSeqno();
						stat.setSeqno(seqno);
						buff.append(", Seqno = " + seqno);
						
						debugPrint(buff.toString());
					}

					// This close covers only the success path; each catch block closes the client
					// itself before rethrowing.
					closeCimClient(client);	
				}
			}

			long time = System.currentTimeMillis() - t0;
			debugPrint("Gateway [" + getHost(_connection) + "]: request time = " + time + "ms");
			
		} catch (CIMException e) {
			
			CmcCommFile.get().writeThrowable(e);
			
			debugPrint("CIMException, connection hostname: " + getHost(_connection));
			debugPrint("CIMException, message: " + e.getMessage());
			
			// A CIMException is logged, then rethrown as PerformanceException carrying the host.
			// Any other exception is printed, then rethrown the same way.
			closeCimClient(client);

			// Keeps the CIM message text, while the generic catch below uses e.toString(), which
			// also includes the exception class name.
			throw new PerformanceException(e.getMessage(), getHost(_connection));
			
		} catch (Exception e) {
		
			e.printStackTrace();
			closeCimClient(client);
			
			throw new PerformanceException(e.toString(), getHost(_connection));
		}
		
		return statisticsArray;
	}
	
	
	private void debugPrint(String line) {

		if (AO)
			AODashboard.debugPrint(line);
		else
			PerformanceDashboard.debugPrint(line);
	}


	private void closeCimClient(CIMClient cimClient) {
		try {
			if (cimClient != null)
				cimClient.close();
		} catch (Exception e) {
			// Ignore the error -- close cim client
		}		
	}


	private String getHost(CIMConnection connection) {
		
		// A null connection is reported with the host name "FAILURE", so log lines and exceptions
		// still carry a name.
		String host = strGATEWAY_FAILURE;
		
		if (connection != null) {
			host = connection.getHost();
		}
		
		return host;
	}


	/**
	 * An unparsable value becomes -1, which differs from the -5, -4 and -11 gateway codes.
	 */
	private double stringToDouble(String value) {
		
		try {
			
			return Double.valueOf(value).doubleValue();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			debugPrint(e.getMessage());
		}
		
		return -1;
	}
	
	
	/**
	 * A number outside the long range falls back to BigInteger.longValue(), which keeps the low 64
	 * bits. For example, "9223372036854775808" becomes Long.MIN_VALUE. A non-numeric string makes
	 * the BigInteger constructor throw, and that exception reaches requestStatistics' generic
	 * catch.
	 */
	private long stringToLong(String value){
		
		try {
			
			return Long.valueOf(value).longValue();
			
		} catch (Exception e) {

			e.printStackTrace();
			BigInteger bigInteger = new BigInteger(value);
			
			debugPrint("stringToLong parse failed " + e.getMessage());
			debugPrint("Use BigInteger for value = " + value + ", long value = " + bigInteger.longValue());
			
			return bigInteger.longValue();
		}
	}
	
	
	class ValueTimestampSeqno {

		/**
		 * The FAILURE default is kept unless the parse finds two colons, so null or colon-poor
		 * data reads as FAILURE.
		 */
		private String _value = CIMStatisticsSource.strGATEWAY_FAILURE;
		private String _timestamp;
		private String _seqno;
		
		public ValueTimestampSeqno(String cimData) {
			parseString(cimData);
		}
		
		private void parseString(String cimData) {

			if (cimData != null) {

				// Check invalid data as string, set the error value to be collected
				if (cimData.equals(strGATEWAY_NA) || cimData.equals(strGATEWAY_INVALID)) {
					_value = cimData;
					return;
				}

				// Only the first two colons split the string, so any later colons stay inside the
				// seqno: "5:10:a:b" gives seqno "a:b".
				int colon1 = cimData.indexOf(':');
				if (colon1 == -1) {
					return;  // no colon, value stays FAILURE
				}
				
				int colon2 = cimData.indexOf(':', colon1 + 1);
				if (colon2 == -1) {
					return;	// no 2nd colon, value stays FAILURE
				}
				
				_value = cimData.substring(0, colon1);
				_timestamp = cimData.substring(colon1 + 1, colon2);
				_seqno = cimData.substring(colon2 + 1, cimData.length());
			}
		}
		
		public String getValue() {
			return _value;
		}
		
		/**
		 * The codes are -5 for FAILURE, -4 for N/A and -11 for INVALID. getValueLong and
		 * getTimestampLong return the same codes.
		 */
		public double getValueDouble() {
			if (_value.equals(strGATEWAY_FAILURE)) {
				return -5;
			} else if (_value.equals(strGATEWAY_NA)) {
				return -4;
			} else if (_value.equals(strGATEWAY_INVALID)) {
				return -11;
			} else {
				return stringToDouble(_value);
			}
		}
		
		public long getValueLong() {
			if (_value.equals(strGATEWAY_FAILURE)) {
				return -5;
			} else if (_value.equals(strGATEWAY_NA)) {
				return -4;
			} else if (_value.equals(strGATEWAY_INVALID)) {
				return -11;
			} else {
				return stringToLong(_value);
			}
		}
		
		public String getTimestamp() {
			return _timestamp;
		}

		/**
		 * The error check looks at the value, not the timestamp, so a good value with a bad
		 * timestamp still goes through stringToLong.
		 */
		public long getTimestampLong() {
			if (_value.equals(strGATEWAY_FAILURE)) {
				return -5;
			} else if (_value.equals(strGATEWAY_NA)) {
				return -4;
			} else if (_value.equals(strGATEWAY_INVALID)) {
				return -11;
			} else {
				return stringToLong(_timestamp);
			}
		}
		
		
		/**
		 * On any error the error string itself is returned as the seqno, since no seqno was
		 * parsed.
		 */
		public String getSeqno() {
			if (_value.equals(strGATEWAY_FAILURE)) {
				return _value;
			} else if (_value.equals(strGATEWAY_NA)) {
				return _value;
			} else if (_value.equals(strGATEWAY_INVALID)) {
				return _value;
			} else {
				return _seqno;
			}
		}
	}
}

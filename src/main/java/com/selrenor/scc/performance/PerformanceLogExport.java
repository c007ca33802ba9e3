/*
 * Writes performance statistics from a PerfDataModel into a new UTF-8 log file for a bounded
 * duration, and reports progress to PerformanceLogListener objects. The constructor creates the
 * file, refusing one that already exists, and writes a header line that describes each exported
 * statistic. start() then subscribes to the data model and arms a one-shot Swing timer for the
 * duration. Each statisticsUpdated call writes a row of GMT time, local time and current values,
 * updates percent complete, and ends the export once the duration has elapsed. Pausing banks
 * elapsed time in _pausedElapsedTimeSecs, so a restarted timer covers only the remaining time, and
 * any I/O failure goes through handleFailure.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.swing.Timer;

public class PerformanceLogExport implements PerformanceStatisticsListener, Serializable
{
	private static final long serialVersionUID = -2225468369000394316L;
	private static final String ERROR_STATUS_TEXT = ApplicationMessages.getString("PerformanceLogExport.Error"); //$NON-NLS-1$
	private static final String PAUSED_STATUS_TEXT = ApplicationMessages.getString("PerformanceLogExport.Paused"); //$NON-NLS-1$
	private static final String WARNING_STATUS_TEXT = ApplicationMessages.getString("PerformanceLogExport.Warning"); //$NON-NLS-1$
	private static final String STOPPED_STATUS_TEXT = ""; //$NON-NLS-1$
	
	private PerformanceInterval _samplingInterval;
	private PerformanceInterval _durationInterval;
	private File _logFile;
	/**
	 * Not serialized; writeData and writeWarning reopen the file for appending when this is null.
	 */
	private transient BufferedWriter _writer;
	
	private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
	/**
	 * Written as the first pipe-separated field of the header line.
	 */
	private static final String VERSION_1_0 = "PD-CSV-1.0"; //$NON-NLS-1$
	private String _version = VERSION_1_0;
	
	private static final String DATE_PATTERN = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Shared by every instance. Each constructor resets the GMT formatter's zone, and writeData
	 * checks it again before formatting. localDateFormat keeps the JVM default zone.
	 */
	public static final SimpleDateFormat localDateFormat = new SimpleDateFormat(DATE_PATTERN);
	public static final SimpleDateFormat gmtDateFormat = new SimpleDateFormat(DATE_PATTERN);
	
	private static final String COMMA = ","; //$NON-NLS-1$
	private static final String SPACE = " "; //$NON-NLS-1$
	private static final String PIPE = "|"; //$NON-NLS-1$
	
	private PerfDataModel _dataModel;
	/**
	 * Set to null by stop and handleFailure, so most notifying paths check for null first.
	 */
	public transient ArrayList<PerformanceLogListener> _listeners;
	private Timer _durationTimer;
	/**
	 * Wall-clock milliseconds at which the current running segment began; reset by start, resume,
	 * autoPause and resetAutoPause.
	 */
	private long _startTime;
	private boolean _isExporting;
	/**
	 * Seconds already used before the current segment. They are added to the live segment when
	 * computing progress and subtracted from the duration when the timer restarts.
	 */
	private double _pausedElapsedTimeSecs;
	private boolean _hasErrors;
	private int _percentComplete;
	
	private LogStatus _status;
	/**
	 * The status before the last autoPause; resetAutoPause restores it.
	 */
	private LogStatus _oldStatus;
	
	//Timer delays are int milliseconds (about 25 days max)
	//Exports are capped at 2 weeks
	public static final int EXPORT_DURATION_LIMIT = 14 * 24 * 3600 * 1000; 
	
	/**
	 * Creates the file and writes the header at once. On failure it returns early with _hasErrors
	 * set and status ERROR, so hasErrors() should be checked before start().
	 */
	public PerformanceLogExport(File logFile, PerformanceInterval samplingInterval, PerformanceInterval durationInterval, PerfDataModel dataModel)
	{
		super();
		TimeZone tz = TimeZone.getTimeZone("GMT");
		// Reapplied on every construction because the formatter is static and shared.
		gmtDateFormat.setTimeZone(tz);
		gmtDateFormat.applyPattern(DATE_PATTERN);
		
		_logFile = logFile;
		_samplingInterval = samplingInterval;
		_durationInterval = durationInterval;
		_dataModel = dataModel;
		_listeners = new ArrayList<PerformanceLogListener>();
		_hasErrors = false;
		skip1stStat = false;
		_status = LogStatus.STOPPED;
		
		// Order matters: createHeader writes through the _writer that createOpenFile opens.
		if (!createOpenFile())
		{
			_hasErrors = true;
			_status = LogStatus.ERROR;
			return;
		}
		
		if (!createHeader())
		{
			_hasErrors = true;
			_status = LogStatus.ERROR;
			return;
		}
		
	}
	
	public PerfDataModel getDataModel()
	{
		return _dataModel;
	}
	
	public void addListener(PerformanceLogListener listener)
	{
		_listeners.add(listener);
	}
	
	public void removeListener(PerformanceLogListener listener)
	{
		_listeners.remove(listener);
	}
	
	public boolean hasErrors()
	{
		return _hasErrors;
	}

	/**
	 * Formats the sampling and duration intervals as a number plus a short unit. It is used in the
	 * header and as the status text while running or complete.
	 */
	public String getTimeString()
	{
		return ApplicationMessages.getFormattedString("PerformanceLogExport.getTimeString", new Object[] { _samplingInterval.getIntervalNumber(), _samplingInterval.getShortTypeString(), _durationInterval.getIntervalNumber(), _durationInterval.getShortTypeString() }); //$NON-NLS-1$
	}

	public PerformanceInterval getDurationInterval()
	{
		return _durationInterval;
	}

	public long getDuration()
	{
		return _durationInterval.getIntervalSeconds();
	}
	
	/**
	 * Replaces only the interval. A running timer keeps its delay until the next resume or
	 * resetAutoPause.
	 */
	public void setDuration(int duration)
	{
		_durationInterval = new PerformanceInterval(duration);
	}

	public PerformanceInterval getSamplingInterval()
	{
		return _samplingInterval;
	}

	public long getInterval()
	{
		return _samplingInterval.getIntervalSeconds();
	}

	public String getVersion()
	{
		return _version;
	}

	public void setVersion(String version)
	{
		_version = version;
	}
	
	public boolean isExporting()
	{
		return _isExporting;
	}
	
	public LogStatus getStatus()
	{
		return _status;
	}	
	
	/**
	 * AUTO_PAUSED and WARNING share the warning text, and ERROR or any unlisted value falls
	 * through to the error text.
	 */
	public String getStatusString()
	{
		String status;
		
		if (_status == LogStatus.RUNNING || _status == LogStatus.COMPLETE)
		{
			status = getTimeString();
		}
		else
		{
			if (_status == LogStatus.PAUSED)
			{
				status = PAUSED_STATUS_TEXT;
			}
			else if (_status == LogStatus.AUTO_PAUSED)
			{
				status = WARNING_STATUS_TEXT;
			}
			else if (_status == LogStatus.WARNING)
			{
				status = WARNING_STATUS_TEXT;
			}
			else if (_status == LogStatus.STOPPED)
			{
				status = STOPPED_STATUS_TEXT;
			}
			else
			{
				status = ERROR_STATUS_TEXT;				
			}

		}

		return status;
			
	}
	
	/**
	 * Each failure path calls handleFailure, shows a warning dialog and returns false, so
	 * listeners learn of the failure before the user does.
	 */
	private boolean createOpenFile()
	{
		if (_logFile == null )
		{
			handleFailure("LOG FAIL");				
			final String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceLogExport.createFileError", new Object[] { "" }); //$NON-NLS-1$
			(new GUI_ErrorDialog()).ShowErrorDlg(PerformanceDashboard.getMainDashboard(), str, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
			
			return false;				
		}
		
		try
		{	
			if (_logFile.exists())				
			{
				handleFailure("LOG FAIL");				
				final String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceLogExport.fileExistsError", new Object[] { _logFile.getAbsolutePath() }); //$NON-NLS-1$
				(new GUI_ErrorDialog()).ShowErrorDlg(PerformanceDashboard.getMainDashboard(), str, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
				
				return false;				
			}
			
			// The result is ignored; the FileOutputStream below creates or truncates the file
			// either way.
			_logFile.createNewFile();
			FileOutputStream fout = new FileOutputStream(_logFile);
        	OutputStreamWriter outWriter = new OutputStreamWriter(fout, UTF_8);

			_writer = new BufferedWriter(outWriter);
		}
		catch (Exception e)
		{
			e.printStackTrace();			
			handleFailure("LOG FAIL");
			
			final String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceLogExport.createFileError", new Object[] { _logFile.getAbsolutePath() });
			(new GUI_ErrorDialog()).ShowErrorDlg(PerformanceDashboard.getMainDashboard(), str, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Writes one header line with pipe-separated version, system ID, cluster name, ID string and
	 * time summary. Next come the GMT and local zone IDs, which label the two timestamp columns
	 * that writeData writes first. Last comes one pipe-delimited descriptor per exported
	 * statistic, separated by comma-space.
	 */
	private boolean createHeader()
	{
        try
        {
        	_writer.write(_version);
        	_writer.write(PIPE);
        	_writer.write(_dataModel.getSystemID());
        	_writer.write(PIPE);
        	_writer.write(_dataModel.getClusterName());
        	_writer.write(PIPE);
         	_writer.write(_dataModel.getUniqueIdBase().getIdString());
        	_writer.write(PIPE);
        	_writer.write(getTimeString());
        	_writer.write(PIPE);
        	_writer.write(gmtDateFormat.getTimeZone().getID());
        	_writer.write(COMMA);
        	_writer.write(SPACE);
        	_writer.write(localDateFormat.getTimeZone().getID());
        	_writer.write(COMMA);
        	_writer.write(SPACE);
        	
        	ArrayList<PerformanceStatistic> stats = _dataModel.getExportedStatistics();
        	for (int i = 0; i < stats.size(); ++i)
        	{
        		PerformanceStatistic stat = stats.get(i);
        		
        		_writer.write(stat.getName());
        		_writer.write(PIPE);
        		_writer.write(stat.getDisplayName());
        		_writer.write(PIPE);
        		_writer.write(stat.getUnits());
        		_writer.write(PIPE);
        		_writer.write(stat.getObjectId());
        		_writer.write(PIPE);
        		_writer.write(stat.getObjectName());
        		_writer.write(PIPE);
        		_writer.write(stat.getObjectType().toString());
        		// Separator only between descriptors, so the line has no trailing comma.
        		if (i < stats.size()-1)
        		{
        			_writer.write(COMMA);
        			_writer.write(SPACE);
        		}

        	}
        	
        	_writer.newLine();
        	// Flushing puts the header on disk before any sample row is written.
        	_writer.flush();
        	
        	
        }
        catch(Exception e)
        {
			e.printStackTrace();			
			handleFailure("LOG FAIL");
			
			final String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceLogExport.createFileError", new Object[] { _logFile.getAbsolutePath() });
			(new GUI_ErrorDialog()).ShowErrorDlg(PerformanceDashboard.getMainDashboard(), str, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
			
            return false;
        }
        
        return true;
	}
	
	/**
	 * The seconds are multiplied in a long and capped at EXPORT_DURATION_LIMIT (1,209,600,000 ms),
	 * so the int Timer delay cannot overflow. For example, 30 days is 2,592,000,000 ms and is
	 * clamped to 14 days.
	 */
	private void startDurationTimer(int durationTime)
	{
		int usableDuration;
		long timeDurationMS = durationTime;
		
		// make sure we don't overflow the timer by making its interval larger than the max for an int
		timeDurationMS *= 1000;  //convert to MS
		
		if ( timeDurationMS >= EXPORT_DURATION_LIMIT)
		{
			usableDuration = EXPORT_DURATION_LIMIT;
		}
		else
		{
			usableDuration = (int)timeDurationMS;
		}
			
		// One-shot timer; when it fires, completion is forced to 100% even if no statistics update
		// reached the duration.
		_durationTimer = new Timer(usableDuration, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				_percentComplete = 100;
				logComplete();
				
			}
			
		});
		
		_durationTimer.setRepeats(false);
		_durationTimer.start();
	}
	
	public boolean isAutoPaused()
	{
		return (_status == LogStatus.AUTO_PAUSED);
	}
	
	/**
	 * Requires start() to have created the timer. Elapsed time is banked only when not already
	 * paused, so time is not counted twice. Unlike pause(), this also resets _startTime and saves
	 * the prior status.
	 */
	public void autoPause()
	{
		_durationTimer.stop();
		
		if ( (  _status != LogStatus.PAUSED) && ( _status != LogStatus.AUTO_PAUSED) )
		{
			_pausedElapsedTimeSecs += (double) ( System.currentTimeMillis() - _startTime) / 1000.0;
			_startTime = System.currentTimeMillis();
		}
		
		_oldStatus = _status;
		_status = LogStatus.AUTO_PAUSED;
		
		if (_listeners != null)
		{
			for (PerformanceLogListener listener : _listeners)
			{
				listener.logPaused(_dataModel.getUniqueIdBase());
			}
		}
	}

	/**
	 * Restores the status from before the auto-pause. The timer restarts for the remaining time
	 * unless that status was a user pause.
	 */
	public void resetAutoPause()
	{
		_status = _oldStatus;
		_startTime = System.currentTimeMillis();
		
		if ( _status != LogStatus.PAUSED) 
		{
			long durationSecs = _durationInterval.getIntervalSeconds() > EXPORT_DURATION_LIMIT/1000 ? EXPORT_DURATION_LIMIT/1000 : _durationInterval.getIntervalSeconds();
			// The remaining seconds are the capped duration minus banked time, rounded to nearest.
			// For example, 3600 s with 1234.6 s banked gives (int)(2365.4 + 0.5) = 2365 s.
			startDurationTimer((int)(durationSecs - _pausedElapsedTimeSecs + 0.5) );
		}
	}
	
	/**
	 * Banks the running segment's time but leaves _startTime unchanged; resume resets it.
	 */
	public void pause()
	{
		_durationTimer.stop();
		if ( (  _status != LogStatus.PAUSED) && ( _status != LogStatus.AUTO_PAUSED) )
		{
			_pausedElapsedTimeSecs += (double) ( System.currentTimeMillis() - _startTime) / 1000.0;
		}
		_status = LogStatus.PAUSED;
		
		if (_listeners != null)
		{
			for (PerformanceLogListener listener : _listeners)
			{
				listener.logPaused(_dataModel.getUniqueIdBase());
			}
		}
	}
	
	/**
	 * Restarts the timer for the remaining duration, clears the data model's connection-refused
	 * state, and sets RUNNING whatever the prior status was.
	 */
	public void resume()
	{
		_startTime = System.currentTimeMillis();
		
		long durationSecs = _durationInterval.getIntervalSeconds() > EXPORT_DURATION_LIMIT/1000 ? EXPORT_DURATION_LIMIT/1000 : _durationInterval.getIntervalSeconds();
		startDurationTimer((int)(durationSecs - _pausedElapsedTimeSecs + 0.5) );
		_dataModel.resetConnectionRefused();
		_status = LogStatus.RUNNING;
		
		if (_listeners != null)
		{
			for (PerformanceLogListener listener : _listeners)
			{
				listener.logResumed(_dataModel.getUniqueIdBase());
			}
		}
	}
	
	public void stop()
	{
		stop(true, true);
	}
	
	/**
	 * Stops the timer, unsubscribes from the data model, optionally closes the writer, clears the
	 * exported stats and finally drops all listeners. No further notifications are sent after
	 * this. Status becomes STOPPED only when UI listeners are updated, so handleFailure and
	 * logComplete keep ERROR or COMPLETE.
	 */
	public void stop(boolean updateUIListeners, boolean closeOutputStream)
	{
		if (_durationTimer != null)
		{
			_durationTimer.stop();
		}

		_dataModel.removeStatisticsListener(this);		
		
		try
		{
			if (closeOutputStream)
			{
				if (_writer != null)
				{
					_writer.flush();
					_writer.close();
				}
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();			
			// This must come before handleFailure. Its nested stop(false, true) then skips closing
			// and so cannot loop back here.
			_writer = null;
			handleFailure("LOG FAIL");
			
			final String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceLogExport.closeFileError", new Object[] { _logFile.getAbsolutePath() }); //$NON-NLS-1$
			(new GUI_ErrorDialog()).ShowErrorDlg(PerformanceDashboard.getMainDashboard(), str, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
		}
		
		_isExporting = false;
		
		_dataModel.removeExportedStats();
		
		if (_listeners != null && updateUIListeners)
		{
			_status = LogStatus.STOPPED;

			for (PerformanceLogListener listener : _listeners)
			{
				listener.logStopped(_dataModel.getUniqueIdBase());
			}
			
		}
		
		_listeners = null;
		
	}
	
	/**
	 * Call only after a successful construction. Subscribes to statistics, aligns the dashboard's
	 * sampling time with this export's interval, and arms the duration timer.
	 */
	public void start(PerfDashboard mainDashboard)
	{
		_startTime = System.currentTimeMillis();
		
		_dataModel.addStatisticsListener(this);
		
		// Sync the data model with the export option 
		mainDashboard.applyTime(_samplingInterval);
		
		startDurationTimer(_durationInterval.getIntervalSeconds());
		_status = LogStatus.RUNNING;
		_isExporting = true;
		
		for (PerformanceLogListener listener : _listeners)
		{
			listener.logStarted(_dataModel.getUniqueIdBase());
		}
	}
	
	/**
	 * Notifies listeners of the failure before dropping them and setting ERROR. It then stops
	 * without UI updates, so ERROR is kept and logStopped is not sent.
	 */
	private void handleFailure(String failMsg)
	{
		_isExporting = false;			
		_dataModel.removeExportedStats();
		
		if (_listeners != null)
		{
			for (PerformanceLogListener listener : _listeners)
			{
				listener.logFailed(_dataModel.getUniqueIdBase());
			}
		
		}
    	
		_listeners = null;
		_status = LogStatus.ERROR;
		
		//Stop and try to close
		stop(false, true);
	}

	/**
	 * Timestamp of the last row written. An update carrying the same time is skipped, so each
	 * sample is written once.
	 */
	private Date prevDateTimeStamp = null;
	
	private boolean writeData(ArrayList<PerformanceStatistic> stats)
	{
		try
		{
			// The row time comes from the first statistic. An empty list throws here, and the
			// catch below treats that as a write failure.
			Date dateTimeStamp = stats.get(0).getCurrentDateTime();
			if (prevDateTimeStamp != null && prevDateTimeStamp.equals(dateTimeStamp))
			{
				return true;	
			}
			else
			{
				prevDateTimeStamp = dateTimeStamp;
			}
			
			PerformanceDashboard.debugPrint("    PerformanceLogExport: writeData, time = "+dateTimeStamp+", stat(0) name = "+stats.get(0).getDisplayName());

			// If date is not valid, write time data will be formatted as N/A
        	String gmtDate = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
        	String localDate = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
        	
        	
        	// Make sure the GMT formatter still uses GMT
        	TimeZone tz = TimeZone.getTimeZone("GMT");
        	
        	// Checked again because the formatter is public and shared, so other code could change
        	// its zone.
        	if( !gmtDateFormat.getTimeZone().equals(tz) )
        	{
        		gmtDateFormat.setTimeZone(tz);
        	}
        	
	    	// A null timestamp leaves both columns as the not-applicable text.
	    	if (dateTimeStamp != null)
	    	{
	    		gmtDate = gmtDateFormat.format(dateTimeStamp);
	    		localDate = localDateFormat.format(dateTimeStamp);
	    	}
			
			// The writer is null after a failed close. In that case the file is reopened in append
			// mode if it exists, which keeps earlier rows, and is created otherwise.
			if(_writer == null)
			{
				FileOutputStream fout = null;
				
				if(_logFile.exists())
				{
					fout = new FileOutputStream(_logFile, true);
			        OutputStreamWriter outWriter = new OutputStreamWriter(fout, UTF_8);

					_writer = new BufferedWriter(outWriter);
				}					
				else
				{
					fout = new FileOutputStream(_logFile);
			        OutputStreamWriter outWriter = new OutputStreamWriter(fout, UTF_8);
			        
					_writer = new BufferedWriter(outWriter);
				}					
			}			
			
        	_writer.write(gmtDate);
        	_writer.write(COMMA);
        	_writer.write(SPACE);
        	_writer.write(localDate);
        	_writer.write(COMMA);
        	_writer.write(SPACE);
        	
        	for (int i = 0; i < stats.size(); ++i)
        	{
        		PerformanceStatistic stat = stats.get(i);
 
        		// Values are joined by comma-space with no trailing separator, in the order given
        		// by the update.
        		_writer.write(stat.getCurrentValue()+"");
        		if (i < stats.size()-1)
        		{
        			_writer.write(COMMA);
        			_writer.write(SPACE);
        		}
        	}

        	_writer.newLine();
        	
        	_writer.flush();
        	
			
		}
		catch (Exception e)
		{
			e.printStackTrace();			
			// handleFailure runs first, so listeners are told before the dialog blocks.
			handleFailure("LOG FAIL");
			
			final String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceLogExport.updateFileError", new Object[] { _logFile.getAbsolutePath() }); //$NON-NLS-1$
			(new GUI_ErrorDialog()).ShowErrorDlg(PerformanceDashboard.getMainDashboard(), str, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);	
			
			return false;
		}
		
		return true;
	}
	
	public int getPercentComplete()
	{
		return _percentComplete;
	}
	
    public enum LogStatus {ERROR, RUNNING, PAUSED, AUTO_PAUSED, WARNING, STOPPED, COMPLETE}
	
    /**
     * Set once the first sample of a run has been dropped for an AO dashboard; logComplete resets
     * it.
     */
    private boolean skip1stStat = false;
    
	/**
	 * Updates arriving while PAUSED, STOPPED or ERROR are ignored, but AUTO_PAUSED and WARNING
	 * still write rows. Percent complete is (live segment + banked seconds) / duration * 100. For
	 * example, 900 s of a 3600 s export gives 25.
	 */
	@Override
	public void statisticsUpdated(unique_Id_Base objectId, ArrayList<PerformanceStatistic> statistics)
	{
		if (statistics == null || statistics.size() == 0)
		{
			return;
		}
		
		if ( _status == LogStatus.PAUSED || _status == LogStatus.STOPPED ||  _status == LogStatus.ERROR)
		{
			return;
		}
		
		if (_listeners != null)
		{
			// AO dashboards skip the first sample of a running export
			if( _listeners.get(0) instanceof AODashboard && _percentComplete==0 && _status == LogStatus.RUNNING && skip1stStat==false)
			{
				skip1stStat = true;
				return;
			}
			
			
			final double timeInSeconds = (double) ( System.currentTimeMillis() - _startTime) / 1000.0;
			final double totalSecs = timeInSeconds + _pausedElapsedTimeSecs;
			
			// A zero-second duration makes this division infinite. The cast turns that into
			// Integer.MAX_VALUE, so the first row completes the export.
			_percentComplete = (int) ( ( totalSecs / _durationInterval.getIntervalSeconds()) * 100);
			
			// Recomputed on every update, so WARNING returns to RUNNING once the data model
			// reports good status.
			if (_dataModel.isStatusBad())
			{
				_status = LogStatus.WARNING;
			}
			else
			{
				_status = LogStatus.RUNNING;
			}
			
			for (PerformanceLogListener listener : _listeners)
			{
				listener.logUpdate(_dataModel.getUniqueIdBase(), _percentComplete);
			}
			
			ArrayList<PerformanceStatistic> toExport = new ArrayList<PerformanceStatistic>();
			for (PerformanceStatistic stat : statistics)
			{
				if (stat.isExported())
				{
					toExport.add(stat);
				}
			}
			
			// After a write failure, handleFailure has already closed the stream and dropped the
			// listeners. This stop only unsubscribes, without closing again.
			if (!writeData(toExport))
			{
				//failure
				stop(true, false);
				return;				
			}
			
			// Checked after the row is written, so the final sample is kept.
			if ( (_percentComplete > 100) || ( totalSecs >= _durationInterval.getIntervalSeconds()))
			{
				_percentComplete = 100;
				logComplete();
			}
		
		}
		
	
	}

	/**
	 * Sets WARNING unless the user paused, appends a warning line to the log, then notifies any
	 * listeners.
	 */
	@Override
	public void statisticsWarning(unique_Id_Base objectId, String resultsStatus)
	{
		if (_status != LogStatus.PAUSED)
		{
			_status = LogStatus.WARNING;
		}
		
		writeWarning(resultsStatus);
		
		if (_listeners != null)
		{
			for (PerformanceLogListener listener : _listeners)
			{
				listener.logWarning(_dataModel.getUniqueIdBase());
			}
		
		}
		
	}
	
	/**
	 * Writes a line holding only the GMT time and the status text, each followed by comma-space,
	 * among the data rows.
	 */
	private void writeWarning(String resultsStatus) 
	{
		try
		{
			// If date is not valid, write time data will be formatted as N/A
        	String timeStamp = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
        	
        	Date date = new Date(System.currentTimeMillis());
        	
	    	if (date != null)
	    	{
	    		timeStamp = gmtDateFormat.format(date);
	    	}
			
			if (_writer == null)
			{
				// Opened in append mode so existing rows are kept.
				_writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_logFile, true), UTF_8));
			}
				
        	_writer.write(timeStamp);
        	_writer.write(COMMA);
        	_writer.write(SPACE);
        	
        	_writer.write(resultsStatus);
        	_writer.write(COMMA);
        	_writer.write(SPACE);
        	      	
        	_writer.newLine();        	
        	_writer.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();			
			handleFailure("LOG FAIL");
			
			final String str = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceLogExport.updateFileError", new Object[] { _logFile.getAbsolutePath() }); //$NON-NLS-1$
			(new GUI_ErrorDialog()).ShowErrorDlg(PerformanceDashboard.getMainDashboard(), str, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);				
		}	
	}

	/**
	 * Reached from the duration timer or from statisticsUpdated. It resets skip1stStat so a later
	 * run skips again, then stops without UI updates so the status stays COMPLETE.
	 */
	private void logComplete()
	{
        skip1stStat = false;
		_status = LogStatus.COMPLETE;
		
		if (_listeners != null)
		{
			for (PerformanceLogListener listener : _listeners)
			{
				listener.logComplete(_dataModel.getUniqueIdBase());
			}
			
			_dataModel.removeExportedStats();
		
		}
		
		stop(false, true);
		
	}

}

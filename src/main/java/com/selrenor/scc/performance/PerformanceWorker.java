/*
 * Runs one statistics request off the Swing event thread and reports the outcome to a
 * PerfDataModel. The constructor starts a timer that marks the worker timed out and cancels it
 * just under five seconds later. doInBackground asks the StatisticsSource for the input statistics
 * and stops that timer whether the request returns or throws. On the event thread, done passes the
 * results to updateStatistics only when the background step returned OkToContinue. In every other
 * case, including cancellation, it passes the input list to updateFailed. The flags record why a
 * run failed.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.autotiering.AODataModel;
import com.selrenor.scc.cim.CIMConnection;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CancellationException;

import javax.swing.SwingWorker;

public class PerformanceWorker extends SwingWorker<Object, Object>
{
    /**
     * Return value of doInBackground. It tells done whether the fetched statistics may be handed
     * to the model.
     */
    public enum WorkerReturn
    {
        OkToContinue, DoNotContinue
    }

    private StatisticsSource _source;

    private PerfDataModel _dataModel;

    private ArrayList<StatisticsValue> _inStatisticsList;

    private ArrayList<StatisticsValue> _outStatisticsList;
    
    /**
     * The worker never sets this or _modelFailed itself; they change only through the public
     * setters.
     */
    private boolean _modelUpdated = false;
    
    private boolean _modelFailed = false;
    
    private boolean _terminated = false;

    private boolean _timedOut = false;
    
    private boolean _exception = false;
    
    private boolean _cimConnectionRefused = false;
    
    private Timer _timeoutTimer;
    
    private TimeoutTimerTask _timeoutTimerTask;
    

    
    /**
     * The timeout clock starts here, not when execute is called, so any delay before execute
     * counts against the roughly five seconds.
     */
    public PerformanceWorker(StatisticsSource source, ArrayList<StatisticsValue> statList, PerfDataModel dataModel)
    {
        _source = source;
        _inStatisticsList = statList;
        _dataModel = dataModel;
        startTimeoutTimer();
    }
    
    public String getConnectionHost()
    {
        if (_source instanceof CIMStatisticsSource)
        {
            CIMConnection cimConnection = ((CIMStatisticsSource)_source).getConnection();
            if (cimConnection != null)
                return cimConnection.getHost();
        }
        
        return null;
    }
    
    /**
     * _inStatisticsList is the caller's list object, so this also grows the caller's list. Entries
     * are sent only if added before doInBackground reads the list.
     */
    public void addStatisticList(ArrayList<StatisticsValue> statList)
    {
        _inStatisticsList.addAll(statList);
    }
    
    private void startTimeoutTimer()
    {
        /** Set the timeout value of 5 seconds minus a short fudge factor.
         */
        int timeoutInSeconds = 5;
        _timeoutTimerTask = new TimeoutTimerTask();
        // Each worker gets its own Timer thread, named by the kind of data model it serves.
        if (_dataModel instanceof AODataModel)
            _timeoutTimer = new Timer("HP AOWorker");
        else
            _timeoutTimer = new Timer("HP PerformanceWorker");
            
        // 5 * 1000 - 50 = 4950 milliseconds after construction.
        _timeoutTimer.schedule(_timeoutTimerTask, timeoutInSeconds * 1000 - 50);
    }
        
    private void timeout()
    {
        String host = ApplicationMessages.getString("CommonText.notApplicable");
        if ((_source instanceof CIMStatisticsSource) && (((CIMStatisticsSource)_source).getConnection() != null))
            host = ((CIMStatisticsSource)_source).getConnection().getHost();
        this.debugPrint("Gateway host[" + host + "] performance worker timeout...");

        _timedOut = true;
        // cancel(false) does not interrupt requestStatistics. It marks the future cancelled, so
        // done runs and get throws CancellationException, which reports failure to the model. The
        // background call may still finish later, but its result is then ignored.
        this.cancel(false);
    }

    class TimeoutTimerTask extends TimerTask  
    {
        public void run() 
        {
            timeout();
        }
    }
        
    private void debugPrint(String msg)
    {
        if (_dataModel instanceof AODataModel)
            AODashboard.debugPrint(msg);
        else
            PerformanceDashboard.debugPrint(msg);
    }


    // This is executed in the background thread of the SwingWorker
    @Override
    public Object doInBackground()
    {
        try
        {
            _outStatisticsList = _source.requestStatistics(_inStatisticsList);
            // Cancelling ends the timer's non-daemon thread and stops a late timeout from flagging
            // a request that already finished.
            if (_timeoutTimer != null)
                _timeoutTimer.cancel();  // IMPORTANT:  Cancel the timer!
            // A cancel or terminate that arrived while the request was running discards the
            // fetched list.
            if (this.isCancelled() || this.isTerminated())
                return WorkerReturn.DoNotContinue;
            else
                return WorkerReturn.OkToContinue;
        }
        catch (CancellationException ce)
        {
            if (_timeoutTimer != null)
                _timeoutTimer.cancel();  // IMPORTANT:  Cancel the timer!
            _exception = true;
            return WorkerReturn.DoNotContinue;
        }
        catch (PerformanceException pe)
        {
            if (_timeoutTimer != null)
                _timeoutTimer.cancel();  // IMPORTANT:  Cancel the timer!
            // A refused connection is recorded separately and does not set _exception.
            if (pe.isConnectionRefused())
                _cimConnectionRefused = true;
            return WorkerReturn.DoNotContinue;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (_timeoutTimer != null)
                _timeoutTimer.cancel();  // IMPORTANT:  Cancel the timer!
            _exception = true;
            return WorkerReturn.DoNotContinue;
        }
    }

    public boolean isTerminated()
    {
        return _terminated;
    }

    /**
     * Only checked after requestStatistics returns, so it does not stop a request already under
     * way.
     */
    public void terminate()
    {
        _terminated = true;
    }
    
    public boolean hasException()
    {
        return _exception;
    }
    
    public boolean isConnectionRefused()
    {
        return _cimConnectionRefused;
    }
    
    // This is executed when doInBackground() completes.
    @Override
    public void done()
    {
        Object result = null;
        try
        {
            result = get();
        }
        catch (CancellationException ce)
        {
            // This is where the timeout termination enters.
            _dataModel.updateFailed(_inStatisticsList, this);
            _exception = true;
            return;
        }
        catch (Exception e)
        {
            _dataModel.updateFailed(_inStatisticsList, this);
            e.printStackTrace();
            _exception = true;
            return;
        }

        // result is never null here because every path of doInBackground returns a WorkerReturn
        // value.
        if (result.equals(WorkerReturn.DoNotContinue))
        {
            _dataModel.updateFailed(_inStatisticsList, this);
            return;
        }
            
        _dataModel.updateStatistics(_outStatisticsList, this);
    }

    public boolean isModelUpdated()
    {
        return _modelUpdated;
    }

    public boolean isModelFailed()
    {
        return _modelFailed;
    }
    
    public boolean isTimedOut()
    {
        return _timedOut;
    }
    
    public void setModelUpdated(boolean updated)
    {
        _modelUpdated = updated;
    }

    public void setModelFailed(boolean failed)
    {
        _modelFailed = failed;
    }
}

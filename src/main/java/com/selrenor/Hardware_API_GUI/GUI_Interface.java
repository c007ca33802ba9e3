package com.selrenor.Hardware_API_GUI;

/**
 *
 * <p>Title: GUI Interface</p>
 * <p>Description: Callback that performs the work of a long running operation run by a GUI_Thread.
 * </p>
 */

public interface GUI_Interface
{
    /**
     * Runs on the GUI_Thread. run() ignores the returned value.
     */
    boolean actionPerformed();
}

/*
 * Main window whose title, size, location and extended state come from stored preferences, and
 * whose close button is routed to the application's exit action. Init must be called after
 * construction to enable window events, set the icon and title, apply the stored geometry and show
 * the frame. applyLocationPreferences writes the current geometry back through
 * CmcLayoutPreference.saveFrameState.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.prefs.CmcLayoutPreference;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Desc: Main Application Frame.
 */
public class scc_Frame extends JFrame {
  private static final long serialVersionUID = 5931019462571999751L;
  
  public void Init() {
    // Window events must be enabled for processWindowEvent to see them, and DO_NOTHING_ON_CLOSE
    // keeps the frame open so closing is left to the exit action.
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    
    if (IconNames.getIconNames().WindowTitleBar_0 != null) {
      this.setIconImage(IconNames.getIconNames().WindowTitleBar_0.getImage());
    }
    
    this.setTitle();
    
    // pack lays out the contents, then the stored size replaces the packed size and the stored
    // extended state is applied last, just before showing.
    this.pack();
    this.setSize();
    this.setLocation();
    this.setExtendedState();
    this.setVisible(true);
  }
  
  private void setTitle() {
	  
	  // With support mode off the prefix is empty, so the title begins with a single space from
	  // the joining " ".
	  String supportMode = "";
	  
	  if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY))
		  supportMode = "Support Mode (Restart CMC to Exit)";
	  
    this.setTitle(supportMode+" "+ApplicationMessages.getFormattedString("scc_Frame.Title",new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_NAME,
            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
  }
  
  @Override
  /**
   * Note That: overriding this function allows us to run some code when the window is closed
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // The event goes to super first; exit handling is then delegated with a null action event.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      MasterComponent.getMasterComponent().jMenuFileExit_actionPerformed(null);  // perform the "exit" options
    }
  }
  
  private void setLocation() {
    int x_position = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_X_POSITION_KEY);
    int y_position = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_Y_POSITION_KEY);
    // -100,-100 is an invalid number which indicates that the preference was unable to be set/loaded
    if (x_position == -100 && y_position == -100) {
      CenterFrame.CenterThisComponentIgnoreParent(this);
    }
    else {
      this.setLocation(new Point(x_position, y_position));
    }
  }
  
  private void setSize() {
    int width = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_WIDTH_KEY);
    int height = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_HEIGHT_KEY);
    this.setSize(new Dimension(width, height));
  }
  
  private void setExtendedState() {
    int resizeBehavior = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_EXTENDED_STATE_KEY);
    this.setExtendedState(resizeBehavior);
  }
  
  public void applyLocationPreferences() {
    int frameState = this.getExtendedState();
    // A state with both maximized bits is saved even if other bits are set, while iconified-only
    // or single-axis maximized states are not saved.
    if ((frameState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH || frameState == Frame.NORMAL) {  // check to see if the window is in Normal or Max mode
      Point framePosition = null;
      Dimension frameSize = null;
      
      if ((frameState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {  // if maxed, we need to set the old position and size so that if the user
                                                                          // toggles from Max to Normal, everything looks right
        int x_position = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_X_POSITION_KEY);
        int y_position = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_Y_POSITION_KEY);
        framePosition = new Point(x_position, y_position);
        int width = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_WIDTH_KEY);
        int height = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_HEIGHT_KEY);
        frameSize = new Dimension(width, height);
      }
      else {
        framePosition = new Point(this.getLocation());
        frameSize = new Dimension(this.getSize());
      }
      // The state is saved as is, so a maximized frame is restored maximized by setExtendedState
      // on the next Init.
      CmcLayoutPreference.saveFrameState(framePosition, frameSize, frameState);
    }
  }
}

package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

/***********************************************************************************
 * This preference is not exposed via GUI.  It is used internally
 * to capture the main window position, size and divider locations
 * across application runs.
 *
 */
public class CmcLayoutPreference extends CmcAbstractPreference {

  /**
   * Key in the CmcPreference property map for getting/setting the top-left
   * horizontal position of the CMC frame, in screen pixels.
   */
  public static final String FRAME_X_POSITION_KEY =
      CmcLayoutPreference.class.getSimpleName() + "." + "frameXPosition";

  /**
   * Key in the CmcPreference property map for getting/setting the top-left
   * vertical position of the CMC frame, in screen pixels.
   */
  public static final String FRAME_Y_POSITION_KEY =
      CmcLayoutPreference.class.getSimpleName() + "." + "frameYPosition";

  /**
   * Key in the CmcPreference property map for getting/setting the width of
   * the CMC frame, in number of pixels.
   */
  public static final String FRAME_WIDTH_KEY =
      CmcLayoutPreference.class.getSimpleName() + "." + "frameWidth";

  /**
   * Key in the CmcPreference property map for getting/setting the height of
   * the CMC frame, in number of pixels.
   */
  public static final String FRAME_HEIGHT_KEY =
      CmcLayoutPreference.class.getSimpleName() + "." + "frameHeight";

  /**
   * Key in the CmcPreference property map for getting/setting the state that
   * we got the frame in when we last saved its state.
   */
  public static final String FRAME_EXTENDED_STATE_KEY =
      CmcLayoutPreference.class.getSimpleName() + "." + "frameExtendedState";

  /**
   * Key in the CmcPreference property map for the location of the vertical
   * divider on the main page.
   */
  public static final String VERTICAL_DIVIDER_LOCATION_KEY =
      CmcLayoutPreference.class.getSimpleName() + "." + "verticalDividerLocation";

  /**
   * Key in the CmcPreference property map for the location of the horizontal
   * divider on the main page.
   */
  public static final String HORIZONTAL_DIVIDER_LOCATION_KEY =
      CmcLayoutPreference.class.getSimpleName() + "." + "horizontalDividerLocation";

  /**
   * Default horizontal position for the top-left corner of CMC-window.   
   */
  public static final int FRAME_X_POSITION_DEFAULT = -100;

  /**
   * Default vertical position for the top-left corner of CMC-window. 
   */
  public static final int FRAME_Y_POSITION_DEFAULT = -100;

  
  /**
   * Default width of the CMC-window.
   */
  public static final int FRAME_WIDTH_DEFAULT = 1024;
  
  /**
   * Default height of the CMC-window.
   */
  public static final int FRAME_HEIGHT_DEFAULT = 740;
  
  /**
   * @see java.awt.Frame#NORMAL
   */
  private static final int FRAME_EXTENDED_STATE_DEFAULT = 0;

  /**
   * Divider defaults are seeded into the map and reported by getDefaultValue, but saveFrameState
   * does not write them.
   */
  private static final int VERTICAL_DIVIDER_LOCATION_DEFAULT = 486;

  private static final int HORIZONTAL_DIVIDER_LOCATION_DEFAULT = 215;

  /**
   * Older keys for the property map of this preference, retained so that
   * occurrences of them can be removed from stored properties.
   */
  private static final String LEGACY_FRAME_X_POSITION_KEY = "frameX";
  private static final String LEGACY_FRAME_Y_POSITION_KEY = "frameY";
  private static final String LEGACY_FRAME_WIDTH_KEY = "frameWidth";
  private static final String LEGACY_FRAME_HEIGHT_KEY = "frameHeight";
  private static final String LEGACY_FRAME_EXTENDED_STATE_KEY = "frameExtendedState";
  private static final String LEGACY_VERTICAL_DIVIDER_LOCATION_KEY = "verticalDividerLocation";
  private static final String LEGACY_HORIZONTAL_DIVIDER_LOCATION_KEY = "horizontalDividerLocation";
  
  /**
   * @param   preference    The backing CmcPreference.
   */
  public CmcLayoutPreference(CmcPreference preference) {

    super(preference);
  
    populatePrefs();
  }

  /**
   * Seeds every key with its default, so each key has a value from construction on.
   */
  private void populatePrefs() {

    putValue(FRAME_X_POSITION_KEY, Integer.toString(FRAME_X_POSITION_DEFAULT));
    putValue(FRAME_Y_POSITION_KEY, Integer.toString(FRAME_Y_POSITION_DEFAULT));
    putValue(FRAME_WIDTH_KEY, Integer.toString(FRAME_WIDTH_DEFAULT));
    putValue(FRAME_HEIGHT_KEY, Integer.toString(FRAME_HEIGHT_DEFAULT));
    putValue(FRAME_EXTENDED_STATE_KEY, Integer.toString(FRAME_EXTENDED_STATE_DEFAULT));
    putValue(VERTICAL_DIVIDER_LOCATION_KEY, Integer.toString(VERTICAL_DIVIDER_LOCATION_DEFAULT));
    putValue(HORIZONTAL_DIVIDER_LOCATION_KEY, Integer.toString(HORIZONTAL_DIVIDER_LOCATION_DEFAULT));

  }
  
  /**
   * Must cover the same keys that populatePrefs seeds. A null key throws; an unknown key trips the
   * assertion when assertions are enabled and otherwise returns null.
   */
  public String getDefaultValue(String key) {

    if (key == null) {
      throw new IllegalArgumentException("Cannot handle null property keys");
    }
    if (key.equals(FRAME_X_POSITION_KEY)) {
      return Integer.toString(FRAME_X_POSITION_DEFAULT);
    }
    if (key.equals(FRAME_Y_POSITION_KEY)) {
      return Integer.toString(FRAME_Y_POSITION_DEFAULT);
    }
    if (key.equals(FRAME_WIDTH_KEY)) {
      return Integer.toString(FRAME_WIDTH_DEFAULT);
    }
    if (key.equals(FRAME_HEIGHT_KEY)) {
      return Integer.toString(FRAME_HEIGHT_DEFAULT);
    }
    if (key.equals(FRAME_EXTENDED_STATE_KEY)) {
      return Integer.toString(FRAME_EXTENDED_STATE_DEFAULT);
    }
    if (key.equals(VERTICAL_DIVIDER_LOCATION_KEY)) {
      return Integer.toString(VERTICAL_DIVIDER_LOCATION_DEFAULT);
    }
    if (key.equals(HORIZONTAL_DIVIDER_LOCATION_KEY)) {
      return Integer.toString(HORIZONTAL_DIVIDER_LOCATION_DEFAULT);
    }

    assert false : "Unsupported property key: " + key;
    return null;
  }

  /**
   * Returns the name of this preference
   */
  public String getName() {
    
    return ApplicationMessages.getString("CmcLayoutPreference.name");
  }
  
  public boolean isUserPreference() {
    
    // Kept out of the user-facing preferences. The UI below is only a placeholder label.
    return false;
  }

  public CmcPreferenceUI getCmcPreferenceUI() {
    
    return new CmcPreferenceUI() {
      public String getLabel() {
        return ApplicationMessages.getString("CmcLayoutPreference.labelText");
      }

      public JComponent getUI() {
        return new JLabel(
            ApplicationMessages.getString("CmcLayoutPreference.labelText"));
      }
      public void setPreferecesDialog(CmcPreferencesDialog pd) {
        // no-op
      }
    };
     
  }
  
  /** {@inheritDoc} */
  public void checkForLegacyKeys(Properties prefsMap) {

    // Unlike the font preference, old values are dropped here rather than copied to the prefixed
    // keys. The prefixed keys keep whatever they already hold. Removing an absent key does
    // nothing.
    prefsMap.remove(LEGACY_FRAME_X_POSITION_KEY);
    prefsMap.remove(LEGACY_FRAME_Y_POSITION_KEY);
    prefsMap.remove(LEGACY_FRAME_WIDTH_KEY);
    prefsMap.remove(LEGACY_FRAME_HEIGHT_KEY);
    prefsMap.remove(LEGACY_FRAME_EXTENDED_STATE_KEY);
    prefsMap.remove(LEGACY_VERTICAL_DIVIDER_LOCATION_KEY);
    prefsMap.remove(LEGACY_HORIZONTAL_DIVIDER_LOCATION_KEY);
  }
  
  /**
   * Saves the current size and position of the CMC window.
   *
   * @param   topLeft     Top-left position, the point with the lowest X and Y
   * coordinates.
   * @param   size        Width and height of the frame.
   * @param   frameState  Current extended state of the frame.
   */
  public static void saveFrameState(
      Point topLeft,
      Dimension size,
      int frameState) {
    
    // Checked only when assertions are enabled. Otherwise a null topLeft or size fails with
    // NullPointerException at its first use below.
    assert topLeft != null;
    assert size != null;

    // Values go through the shared PreferenceService rather than through an instance, which is why
    // this method can be static.
    PreferenceService.get().applyPreference(FRAME_X_POSITION_KEY, topLeft.x);
    PreferenceService.get().applyPreference(FRAME_Y_POSITION_KEY, topLeft.y);
    // Dimension holds ints, so casting getWidth() and getHeight() back is exact; 1024.0 becomes
    // 1024.
    PreferenceService.get().applyPreference(FRAME_WIDTH_KEY, (int)size.getWidth());
    PreferenceService.get().applyPreference(FRAME_HEIGHT_KEY, (int)size.getHeight());
    // frameState is stored as given. The default 0 matches Frame.NORMAL.
    PreferenceService.get().applyPreference(FRAME_EXTENDED_STATE_KEY, frameState);
  }

}

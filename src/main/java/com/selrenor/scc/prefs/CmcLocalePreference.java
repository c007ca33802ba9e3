/*
 * Stores the user's preferred GUI locale as a locale string under one key, with the empty string
 * meaning follow the system locale. getUI builds a panel that names the system locale and offers a
 * combo whose first entry means "use the system setting", followed by the available locales sorted
 * by their display names. applyChanges writes the chosen entry back and restoreDefaults selects
 * the first entry, so both act on the panel built by getUI. Combo entries are wrappers that
 * compare by locale alone, which lets the panel select the stored preference by building a wrapper
 * with no display text. A static flag, separate from any instance, is set and read through two
 * static methods.
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/***********************************************************************************
 * User preference for SCC GUI locale
 *
 */
public class CmcLocalePreference extends CmcUserPreference
{

  /**
   * Key in the CmcPreference property map for getting/setting preferred locale.
   */
  public static final String LOCALE_KEY =
      CmcLocalePreference.class.getSimpleName() + "." + "locale";

  /**
   * Set the default locale to "" meaning no preferred locale
   */
  private static final String LOCALE_KEY_DEFAULT = "";
  
  /**
   * Set only by getUI and replaced on each call, so applyChanges and restoreDefaults act on the
   * most recent panel.
   */
  private LocaleUI localeUI = null;
  
  /**
   * Static, so one value is shared by the whole class; it is read and written only through the two
   * static methods at the end.
   */
  private static boolean overwriteLocalebyDefault = false;

  /**
   * @param   preference            The backing CmcPreference.
   */
  public CmcLocalePreference(CmcPreference preference)
  {
    super(preference);
    
    populatePrefs();
  }

  private void populatePrefs()
  {
    putValue(LOCALE_KEY, LOCALE_KEY_DEFAULT);
  }

  public boolean hasDefaults()
  {
    return true;
  }

  public void restoreDefaults()
  {
    assert localeUI != null;
    // Index 0 is always the system-setting entry, because createPane adds it before any real
    // locale.
    localeUI.localeCombo.setSelectedIndex(0);
  }

  public void applyChanges()
  {
    if (localeUI != null)
    {
      // Maps the chosen entry to text: a wrapper for French France stores "fr_FR", while the
      // system-setting entry has a null locale and stores the empty default.
      Object selection = localeUI.localeCombo.getSelectedItem();
      assert selection instanceof LocaleWrapper;
      Locale locale = ((LocaleWrapper)selection).getLocale();
      String value = LOCALE_KEY_DEFAULT;
      if (locale != null) // null means use the system setting
      {
        value = locale.toString();
      }
      putValue(LOCALE_KEY, value);
    }
  }

  public String getDefaultValue(String Key)
  {
    if (Key == null)
    {
      // Null keys are rejected rather than answered with null.
      throw new IllegalArgumentException("Cannot handle null property keys");
    }
    if (Key.equals(LOCALE_KEY))
    {
      return LOCALE_KEY_DEFAULT;
    }
    
    // Any other key fails the assertion when assertions are enabled, and null is returned when
    // they are not.
    assert false : "Unsupported property key: " + Key;
    return null;
  }
  
  /** Returns the name of this preference */
  public String getName()
  {
    return ApplicationMessages.getString("CmcLocalePreference.name");
  }

  public CmcPreferenceUI getCmcPreferenceUI() {
    return new CmcPreferenceUI() {
        public String getLabel()
        {
          return ApplicationMessages.getString("CmcLocalePreference.label");
        }
        
        public JComponent getUI() {
          // A new panel is built and remembered on each call.
          localeUI = new LocaleUI();
          return localeUI;
        }   
        
        public void setPreferecesDialog(CmcPreferencesDialog pd) {
          // no op
        }
        
      };
  }

  private class LocaleUI extends JPanel
  {
    private JComboBox localeCombo;

    private LocaleUI() {
      super();
      setLayout(new GridBagLayout());
      setOpaque(true);
      setBackground((Color)UIManager.get("Table.darkRow"));
      createPane();
    }
    
    private void createPane() {
      
      final UserLocale userLocale = UserLocale.getInstance();
      ArrayList supportedLocales = userLocale.getAvailableLocales();
      // Maps each locale to its name in the current GUI locale; the containsKey check keeps the
      // first name when a locale occurs more than once in the list.
      final HashMap localeNames = new HashMap();
      Iterator i = supportedLocales.iterator();
      while (i.hasNext()) {
        Locale locale = (Locale)i.next();
        if (!localeNames.containsKey(locale)) {
          localeNames.put(locale, 
              locale.getDisplayName(userLocale.getCurrentLocale()));
        }
      }
      // A collator for the current GUI locale orders the names by that language's rules rather
      // than by raw character codes.
      final Collator collator =
          Collator.getInstance(userLocale.getCurrentLocale());
      // Sort the locales by their display names in the current locale.
      Collections.sort(supportedLocales, new Comparator() {
          // Compares locales by their looked-up names, so every locale in the list must already
          // have an entry in localeNames.
          public int compare(Object o1, Object o2) {
            Locale locale1 = (Locale)o1, locale2 = (Locale)o2;
            return collator.compare((String)localeNames.get(locale1),
                                    (String)localeNames.get(locale2));
          }
        });
      LHN_Label_Highlight systemLocaleLabel = new LHN_Label_Highlight();
      systemLocaleLabel.setText(ApplicationMessages.getString("LocaleUI.systemLocaleLabelText"));
      GridBagConstraints gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,5,5);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      add(systemLocaleLabel, gridBagConstraints);
      // The JVM default locale, named in the current GUI language, is shown so the user knows what
      // "use system setting" means.
      String systemLocaleName =
          Locale.getDefault().getDisplayName(userLocale.getCurrentLocale());
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,10,5,10);
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      add(new JLabel(systemLocaleName), gridBagConstraints);
      LHN_Label_Highlight cmcLocaleLabel = new LHN_Label_Highlight();
      cmcLocaleLabel.setText(ApplicationMessages.getString("LocaleUI.cmcLocaleLabelText"));
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,5,5);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      add(cmcLocaleLabel, gridBagConstraints);
      Vector possibleLocales = new Vector();
      // The null locale marks the system-setting choice; applyChanges turns it into the empty
      // string.
      possibleLocales.add(
          new LocaleWrapper(null, ApplicationMessages.getString("LocaleUI.useSystemSetting")));
      i = supportedLocales.iterator();
      while (i.hasNext()) {
        Locale locale = (Locale)i.next();
        possibleLocales.add(new LocaleWrapper(locale,
                                              (String)localeNames.get(locale)));
      }
      localeCombo = new JComboBox(possibleLocales);
      String localePref = getValue(LOCALE_KEY);
      Locale preferredLocale = null;
      // An empty or missing preference leaves preferredLocale null, which matches the
      // system-setting entry.
      if (localePref != null && !localePref.isEmpty()) {
        preferredLocale = UserLocale.parseLocale(localePref);
      }
      // The combo finds the entry through LocaleWrapper.equals, so a wrapper with only a locale
      // selects the entry showing that locale's name; for example, a stored "de_DE" selects the
      // German (Germany) entry.
      localeCombo.setSelectedItem(new LocaleWrapper(preferredLocale, null));
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,10,5,10);
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      add(localeCombo, gridBagConstraints);      
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,5,5);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints.weightx = 1;
      gridBagConstraints.weighty = 1;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      add(new JLabel(), gridBagConstraints);      
    }
  }
  
  /**
   * Pairs a locale with the text the combo shows; a null locale stands for the system setting.
   */
  private class LocaleWrapper
  {
    private Locale locale;
    private String displayString;

    public LocaleWrapper (Locale locale, String displayString)
    {
      this.locale = locale;
      this.displayString = displayString;
    }

    /**
     * The combo renders entries with toString, so this display text is what the user sees.
     */
    public String toString()
    {
      return displayString;
    }

    public Locale getLocale()
    {
      return locale;
    }

    /**
     * Equality uses the locale only and ignores the display text; two null locales are equal.
     */
    public boolean equals(Object object)
    {
      if (object instanceof LocaleWrapper)
        {
          LocaleWrapper that = (LocaleWrapper)object;
          if (this.locale == null)
            {
              return that.locale == null;
            }
          else
            {
              return this.locale.equals(that.locale);
            }
        }
      return false;
    }

    /**
     * Agrees with equals: a null locale hashes to 0, otherwise to the locale's own hash.
     */
    public int hashCode()
    {
      if (locale == null)
        {
          return 0;
        }
      else
        {
          return locale.hashCode();
        }
    }
  }
  
  public String getHelpId() {
    return LhnJavaHelpStrings.getLhnJavaHelpStrings().FONT_AND_LOCALE_PREFERENCE_HELP_ID;
  }
 
  /**
   * Sets whether the stored locale preference is overwritten by default.
   * @param overwriteflag
   */
  public static void setOverwriteLocalebyDefault(boolean overwriteflag) {
      // Changes the shared static flag for all instances at once.
      overwriteLocalebyDefault = overwriteflag;
  }
  
  /**
   * @return true if the stored locale preference is overwritten by default, otherwise false
   */
  public static boolean isOverwriteLocalebyDefault() {
      return overwriteLocalebyDefault;
  }
}

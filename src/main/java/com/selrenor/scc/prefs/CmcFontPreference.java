/*
 * Stores the user's font size as an offset from the default size of 11 under one property key, and
 * gives the preferences dialog a panel for choosing the total size. The constructor seeds the key
 * with offset 0. getUI builds the inner panel, which reads the stored offset, selects default plus
 * offset in a combo of sizes 9 to 16, and previews that size on a sample label. applyChanges and
 * restoreDefaults both work through that panel's combo, so getUI must have run first: without it
 * applyChanges does nothing and restoreDefaults relies on an assert. checkForLegacyKeys moves a
 * value found under the old short key to the current key.
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CmcFontPreference extends CmcAbstractPreference
{

  /**
   * Minimum allowed font size.
   */
  public static final int MIN_FONT_SIZE = 9;
  
  /**
   * Maximum allowed font size.
   */
  public static final int MAX_FONT_SIZE = 16;
  
  /**
   * Key in the CmcPreference property map for getting/setting the
   * relative font size.
   */
  public static final String RELATIVE_FONT_SIZE_KEY =
      CmcFontPreference.class.getSimpleName() + "." + "fontSize";

  /**
   * Default relative font size (i.e. relative to the default font size).
   */
  private static final int RELATIVE_FONT_SIZE_DEFAULT = 0;

  /**
   * The default CMC font size.
   */
  public static final int FONT_SIZE_DEFAULT = 11;

  /**
   * Old key, read and deleted by checkForLegacyKeys; its value is copied over unchanged, so it is
   * taken to hold an offset already.
   */
  private static final String LEGACY_RELATIVE_FONT_SIZE_KEY = "fontsize";
  
  /**
   * Set only by getUI, and each call replaces it, so applyChanges and restoreDefaults act on the
   * panel built most recently.
   */
  private FontSizesUI fontSizesUI = null;

  /**
   * @param   preference    The backing CmcPreference.
   */
  public CmcFontPreference(CmcPreference preference) {

    super(preference);

    populatePrefs();
  }

  private void populatePrefs() {

    // Offset 0 means a total size of FONT_SIZE_DEFAULT, that is 11.
    putValue(RELATIVE_FONT_SIZE_KEY, Integer.toString(RELATIVE_FONT_SIZE_DEFAULT));
  }

  public boolean hasDefaults() {

    return true;
  }

  public void restoreDefaults() {

    assert fontSizesUI != null;
    // Selecting 11 fires the combo's action listener, which updates the preview; the stored offset
    // changes only when applyChanges runs.
    fontSizesUI.fontSizeCombo.setSelectedItem(new Integer(FONT_SIZE_DEFAULT));
  }

  public void applyChanges() {

    if (fontSizesUI != null)
    {
      // The combo holds total sizes, so the total is converted back to an offset before storing:
      // choosing 14 stores "3", choosing 9 stores "-2".
      Object selection = fontSizesUI.fontSizeCombo.getSelectedItem();
      assert selection instanceof Integer;
      int newTotalFontSize = ((Integer)selection).intValue();
      putValue(RELATIVE_FONT_SIZE_KEY,
          Integer.toString(newTotalFontSize - FONT_SIZE_DEFAULT));
    }
  }

  public String getDefaultValue(String Key) {

    // Null keys are rejected outright rather than answered with null.
    if (Key == null)
    {
      throw new IllegalArgumentException("Cannot handle null property keys");
    }
    if (Key.equals(RELATIVE_FONT_SIZE_KEY))
    {
      return Integer.toString(RELATIVE_FONT_SIZE_DEFAULT);
    }

    // Any other key fails the assertion when assertions are enabled, and null is returned when
    // they are not.
    assert false : "Unsupported property key: " + Key;
    return null;
  }

  /**
   * Returns the name of this preference */
  public String getName()
  {
    return ApplicationMessages.getString("CmcFontPreference.name");
  }

  public boolean isUserPreference() {
    return true;
  }

  public void checkForLegacyKeys(Properties props) {
    
    // remove both returns the old value and deletes the key, so the old entry is not found again
    // on a later check.
    Object relFontSizeVal = props.remove(LEGACY_RELATIVE_FONT_SIZE_KEY);
    if (relFontSizeVal != null) {
      putValue(RELATIVE_FONT_SIZE_KEY, relFontSizeVal.toString());
    }
  }
  
  private class FontSizesUI extends JPanel {

    private FontSizesUI() {
      super();
      setLayout(new GridBagLayout());
      setOpaque(true);
      setBackground( (Color) UIManager.get("Table.darkRow"));
      createPane();
    }
    
    private JComboBox fontSizeCombo;    
    /**
     * Sample text whose font updateLabelFonts sets to the chosen size as a live preview.
     */
    private JLabel plain9 = new JLabel(ApplicationMessages.getString("FontSizesUI.standardFont"));

    private void createPane() {
      
      // The top of the panel.
      LHN_Label_Highlight defaultLabel = new LHN_Label_Highlight();
      defaultLabel.setText(ApplicationMessages.getString("FontSizesUI.defaultLabelText"));
      GridBagConstraints gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,5,5);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      add(defaultLabel, gridBagConstraints);      
      Vector possibleSizes = new Vector();
      // Fills the choices with Integer objects 9 through 16 inclusive, eight entries, all of them
      // in the Integer form that applyChanges casts to.
      for (int index = MIN_FONT_SIZE; index <= MAX_FONT_SIZE; ++index)
      {
        possibleSizes.add(new Integer(index));
      }
      fontSizeCombo = new JComboBox(possibleSizes);
      // The listener is added before the initial selection, so setSelectedItem below also runs it;
      // the explicit updateLabelFonts call at the end sets the preview regardless.
      fontSizeCombo.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            Object object = fontSizeCombo.getSelectedItem();
            assert object instanceof Integer;
            int applicationFontSize = ((Integer)object).intValue();
            updateLabelFonts(applicationFontSize);
          }
        });
      // Rebuilds the total from the stored offset, for example "3" gives 11 + 3 = 14; a value that
      // is not an integer makes parseInt throw NumberFormatException.
      int currentTotalFontSize =
          FONT_SIZE_DEFAULT + Integer.parseInt(getValue(RELATIVE_FONT_SIZE_KEY));
      fontSizeCombo.setSelectedItem(new Integer(currentTotalFontSize));
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,5,10);
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      add(fontSizeCombo, gridBagConstraints);      
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,0,5);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      // The empty labels fill the first grid column so that the example text and preview line up
      // under the combo in the second column.
      add(new JLabel(), gridBagConstraints);
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,0,10);
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      add(new JLabel(ApplicationMessages.getString("FontSizesUI.exampleText")), gridBagConstraints);
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,5,5);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      add(new JLabel(), gridBagConstraints);
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,10,5,10);
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      add(plain9, gridBagConstraints);
      gridBagConstraints = new GridBagConstraints ();
      gridBagConstraints.insets = new Insets(5,5,5,5);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints.weighty = 1;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      // The last empty label takes all spare vertical space through weighty, keeping the rows at
      // the top of the panel.
      add(new JLabel(), gridBagConstraints);      
      updateLabelFonts(currentTotalFontSize);
    }

    private void updateLabelFonts(int fontSize) {
      // A fresh highlight label supplies only the font family; the style is forced to plain and
      // the size is the chosen one.
      LHN_Label_Highlight hiddenLabel = new LHN_Label_Highlight();
      Font font = hiddenLabel.getFont();
      plain9.setFont(new Font(font.getName(), Font.PLAIN, fontSize)); 
    }
    
    /**
     * Redefinition of JPanel repaint() method. Re-reads the table's row color
     * from the UIManager so that look-and-feel changes are picked up.
     */
    public void repaint() {
      super.repaint();
      // The background is read again on every repaint so that a new look-and-feel row colour takes
      // effect.
      setBackground( (Color) UIManager.get("Table.darkRow"));
    }
  }
  
  public String getHelpId() {

    return LhnJavaHelpStrings.getLhnJavaHelpStrings().FONT_AND_LOCALE_PREFERENCE_HELP_ID;
  }

  public CmcPreferenceUI getCmcPreferenceUI() {
    return new CmcPreferenceUI() {
        public String getLabel()
        {
          return ApplicationMessages.getString("CmcFontPreference.labelText");
        }

        public JComponent getUI() {
          // A new panel is built and remembered on each call, replacing any earlier one.
          fontSizesUI = new FontSizesUI();
          return fontSizesUI;
        }
        
        public void setPreferecesDialog(CmcPreferencesDialog parent) {
          // no-op
        }
      };
  }
}

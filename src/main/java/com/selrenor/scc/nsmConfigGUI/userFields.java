/*
 * A Swing panel for entering an administrator user's name, description, password and password
 * confirmation, with a group area below them. The group area is either a plain label or a table
 * with Add/Remove buttons, chosen once in the constructor. Static validators check a user name and
 * description, or a password and its confirmation. Each validator stops at the first failed rule,
 * can show one warning dialog parented to the given component, and returns false. The instance
 * overloads pass this panel as that parent, and the description check also uses the doSaniqWay
 * flag captured at construction.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class userFields extends JPanel {

	private static final long serialVersionUID = 218580526152173481L;

	public static final String PASSWRD_CATCHER = "3h6rvv1shep5xg1y";
	public LhnTextField jTextField_UserName = LhnTextField.newAdminUserNameField();
	public LhnTextField jTextField_desc = LhnTextField.newAdminUserDescriptionField();
	/**
	 * Compared with exact, case-sensitive equals in validateAdminUser, so "root" is rejected but
	 * "Root" passes that check.
	 */
	public static final String[] reservedNames = new String[] {
		"root", "bin", "daemon", "adm", "lp", "sync", "shutdown",
		"halt", "mail", "news", "uucp", "operator", "nobody", "dbus", 
		"apache", "avahi", "rpc", "rpcuser", "sshd", "postgres", 
		"pcap", "pegasus", "sanmon", "hpsmh",
		"mgmt-gw-cbl" };
	public LHN_Label_Highlight jLabel5 = new LHN_Label_Highlight();
	public LHN_Label_Highlight jLabel6 = new LHN_Label_Highlight();
	public LHN_Label_Highlight jLabel1 = new LHN_Label_Highlight();
	public LHN_Label_Highlight jLabel2 = new LHN_Label_Highlight();
	public JLabel jLabel_desc_hint = new JLabel();
	public JLabel jLabel_name_hint = new JLabel();
	public JLabel jLabel_pass_req = new JLabel();
	/**
	 * This label and lblGroupValue are placed on the panel only when groupsAsLabel is true.
	 */
	private LHN_Label_Highlight lblGroup = new LHN_Label_Highlight(ApplicationMessages.getString("userFields.AdminGroupText"));
	private JLabel lblGroupValue = new JLabel();
	
	public LHN_BasePasswordField jPassFieldNew = new LHN_BasePasswordField();	
	
	public LHN_BasePasswordField jPassFieldConfirm = new LHN_BasePasswordField();	
	
	
	/**
	 * One column with an empty header for jTable_grps. The table is only laid out when
	 * groupsAsLabel is false.
	 */
	public String[] columnNames = {""};
	public LHN_Table jTable_grps = new LHN_Table(columnNames,
			true, null );
	public LHN_ScrollPane jScrollPane_grps = new LHN_ScrollPane();
	public JButton jButton_Add = new JButton();
	public JButton jButton_Remove = new JButton();
	public JPanel jPanel_grps = new JPanel();
	
	// selects which set of rules is used to validate the description
	private boolean doSaniqWay = false;

	public userFields(boolean doSaniqWay ) {
		// Defaults groupsAsLabel to false, so the groups table and its Add/Remove buttons are
		// shown.
		this( doSaniqWay, false );		//do groups	
	}
	
	public userFields(boolean doSaniqWay, boolean groupsAsLabel) {
		
		
		
		// some attributes need to be set after the component's creation
		jTextField_UserName.setName("userName");
		
		jPassFieldNew.setName("password");
		// Each password field gets its own document; sharing one instance would mirror the typed
		// text between both fields. The 40-character cap matches maxPwdLength in validatePWD and
		// the 40 shown in jLabel_pass_req.
		jPassFieldNew.setDocument( new MaxLengthTextDocument(40) );
		
		jPassFieldConfirm.setName("verifyPassword");
		jPassFieldConfirm.setDocument( new MaxLengthTextDocument(40) );
		
		this.doSaniqWay = doSaniqWay;	//set us to doSaniqWay or not for description verify
		this.setLayout(new GridBagLayout());
		

		jLabel1.setText(ApplicationMessages.getString("userFields.userNameLabelText"));

		jLabel2.setText(ApplicationMessages.getString("userFields.descriptionLabelText"));

		jLabel5.setText(ApplicationMessages.getString("userFields.passwordLabelText"));

		jLabel6.setText(ApplicationMessages.getString("userFields.confirmPasswordLabelText"));

		jButton_Add.setText(ApplicationMessages.getString("userFields.addButtonText"));

		jButton_Remove.setText(ApplicationMessages.getString("userFields.removeButtonText"));


		// Shows a minimum of 3 and the field's own max length, while validateAdminUser separately
		// enforces 3 to 30, so the hint and the check can drift apart if either changes.
		jLabel_name_hint.setText(ApplicationMessages.getFormattedHtmlString("userFields.nameHintText", // allows us to use a newline
				new Object[] {3, jTextField_UserName.getMaxLength()}));


		jLabel_desc_hint.setText(ApplicationMessages.getHtmlString("userFields.descHintText")); 
		
		// These 5 and 40 repeat the minPwdLength and maxPwdLength constants in validatePWD and
		// must be changed together with them.
		jLabel_pass_req.setText(ApplicationMessages.getFormattedHtmlString( "userFields.passReqText", 
				new Object[] {5, 40}));

		// Column 0 holds labels and column 1 holds inputs, with each hint in the row under its
		// input. Weightx 1.0 on the hint rows lets column 1 take the extra width. The group area
		// goes in row 9.
		this.add(jLabel1,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));

		this.add(jTextField_UserName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));
		this.add(jLabel_name_hint, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 5, 5), 0, 0));

		this.add(jLabel2,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));

		this.add(jTextField_desc, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));
		this.add(jLabel_desc_hint, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 5, 5), 0, 0));
		
		this.add(jLabel5,
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));

		this.add(jPassFieldNew, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		this.add(jLabel_pass_req, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 5, 5), 0, 0));

		this.add(jLabel6,
				new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));

		this.add(jPassFieldConfirm, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));
		
		if( groupsAsLabel ) {
			// Weighty 1.0 with a 70-pixel bottom inset lets this row absorb the vertical slack and
			// keeps the label pair toward the top.
			this.add(lblGroup,
					new GridBagConstraints(0, 9, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
							new Insets(5, 5, 70, 5), 0, 0));
			this.add(lblGroupValue,
					new GridBagConstraints(1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
							new Insets(5, 0, 70, 5), 0, 0));
			
		
		} else {
			jScrollPane_grps.getViewport().add(jTable_grps, null);
			// Setting both preferred and minimum size keeps GridBagLayout from collapsing the
			// table when the panel is short of space.
			jScrollPane_grps.setPreferredSize(new Dimension(400, 200));
			jScrollPane_grps.setMinimumSize(new Dimension(400, 200));
			
			jPanel_grps.setBorder(new TitledBorder(ApplicationMessages.getString("userFields.groupsBorderText")));
			jPanel_grps.setLayout(new GridBagLayout());
			jPanel_grps.add(jScrollPane_grps,         new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(5, 5, 0, 5), 0, 0));
			jPanel_grps.add(jButton_Add,           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
					new Insets(5, 4, 5, 5), 0, 0));
			jPanel_grps.add(jButton_Remove,         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 4), 0, 0));
			// Spans both columns with both weights at 1.0, so the titled group panel grows with
			// the dialog.
			this.add(jPanel_grps,           new GridBagConstraints(0, 9, 2, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(5, 3, 0, 3), 0, 0));
			
		}
	}

	/**
	 * The labels are hidden together with their fields, and GridBagLayout gives no space to
	 * invisible components, so the password rows collapse instead of leaving gaps.
	 */
	public void setPasswordFieldsVisible( boolean visible) {
		jLabel5.setVisible( visible );  
		jPassFieldNew.setVisible( visible );
		jLabel_pass_req.setVisible( visible );
		jLabel6.setVisible( visible );  
		jPassFieldConfirm.setVisible( visible );
	}
	
	public void setButtonsEnabled( boolean doEnable ) {
		jButton_Add.setEnabled( doEnable );
		jButton_Remove.setEnabled( doEnable );
	}

	public void setGroup(String group) {
		// Sets the text even when the panel was built with the table instead, in which case the
		// label is not on screen.
		lblGroupValue.setText( group );
	}
	
	public String getGroup() {
		return lblGroupValue.getText();
	}
	
	public boolean validatePWD(String name, String pass, boolean shouldDisplayError)
	{
		return validatePWD(this, name, pass, shouldDisplayError);
	}
	
	public static boolean validatePWD(Component who, String name, String pass, boolean shouldDisplayError) {
		// Forwards to the five-argument overload with null in its name position, so this method's
		// name and pass arguments fill that overload's pass and verify positions.
		return validatePWD( who, null, name, pass, shouldDisplayError);
	}
	
	public static boolean validatePWD(Component who, String name, String pass, String verify, boolean shouldDisplayError)
	{
		// If LhnPasswordField.verify fails, the method returns false at once and the length and
		// match checks never run.
		if( !LhnPasswordField.verify(who, name, pass, shouldDisplayError)) {
			return false;
		}
		
		final int minPwdLength = 5;
		final int maxPwdLength = 40;
		// With length limits 5 to 40, "abcd" (4) fails, a 5-character password passes, and 41
		// characters fail.
		if (pass == null || pass.length() < minPwdLength || pass.length() > maxPwdLength) {
			if(shouldDisplayError)
				if( name != null) {
					new GUI_ErrorDialog().ShowErrorDlg( who,
							ApplicationMessages.getFormattedString(
									"userFields.passwordForUserRequiredError" , new Object[] { name, minPwdLength, maxPwdLength } 
									), 
									JOptionPane.WARNING_MESSAGE );
				} else {
					new GUI_ErrorDialog().ShowErrorDlg( who,
							ApplicationMessages.getFormattedString(
									"userFields.passwordRequiredError" , new Object[] {minPwdLength, maxPwdLength} 
									), 
									JOptionPane.WARNING_MESSAGE );
				}
			return false;
		
		}
		// String.equals returns false for a null verify, so any call reaching here with verify
		// null is treated as a mismatch.
		if(pass != null && pass.equals(verify) == false) {

			if(shouldDisplayError)
				if( name != null) {
					new GUI_ErrorDialog().ShowErrorDlg( who,
							ApplicationMessages.getFormattedString(
									"userFields.passwordNotMatchingForUserError" , new Object[] { name } 
									), JOptionPane.WARNING_MESSAGE );
				}
			else {
					new GUI_ErrorDialog().ShowErrorDlg( who,
							ApplicationMessages.getString(
									"userFields.passwordNotMatchingError" 
									), JOptionPane.WARNING_MESSAGE );
				}
		
		return false;
		}
		return true;
	}

	
	public boolean validateAdminUser( String desc, String usr,  boolean shouldDisplayError )
	{
		// Uses the description rules fixed by the doSaniqWay value given to the constructor.
		return validateAdminUser( this, doSaniqWay, desc, usr, shouldDisplayError); 
	}



	/**
	 * Checks run in a fixed order: name length, surrounding whitespace, first character, reserved
	 * names, then description whitespace, length and first character. The first failure returns
	 * false, so at most one dialog is shown.
	 */
	public static boolean validateAdminUser(Component who, boolean doSaniqWay,  String desc, String usr,  boolean shouldDisplayError ) {
		final int minNameLength = 3;
		final int maxNameLength = 30;
		// "ab" fails and "abc" passes; a 31-character name fails.
		if (usr == null || usr.length() < minNameLength || usr.length() > maxNameLength) { 
			if(shouldDisplayError)
				new GUI_ErrorDialog().ShowErrorDlg( who,
						ApplicationMessages.getFormattedString(
								"userFields.usernameLengthError" , new Object[] {minNameLength, maxNameLength} 
								), 
								JOptionPane.WARNING_MESSAGE );
			return false;
		}

		// trim strips leading and trailing characters up to the space character, so a length
		// change reveals them; " bob" has length 4 but trims to 3.
		if( usr.length() != usr.trim().length()) {
			if(shouldDisplayError)
				new GUI_ErrorDialog().ShowErrorDlg( who,
						ApplicationMessages.getString("userFields.usernameCharsError" ), 
						JOptionPane.WARNING_MESSAGE );
			return false;
		}

		// charAt(0) cannot fail here because the length check already guaranteed at least 3
		// characters. "1admin" and "_x1" are rejected.
		if( !firstCharValid(usr.charAt(0)) ) {
			if(shouldDisplayError)
				new GUI_ErrorDialog().ShowErrorDlg( who,
						ApplicationMessages.getString("userFields.usernameStartingCharError" ), 
						JOptionPane.WARNING_MESSAGE );
			return false;
		}

		for( int i=0; i<reservedNames.length;i++) {
			if( usr.equals( reservedNames[i]) ) {
				if(shouldDisplayError)
					new GUI_ErrorDialog().ShowErrorDlg( who,
							ApplicationMessages.getFormattedString(
									"userFields.usernameReservedError" , new Object[] {reservedNames[i]} 
									), 
									JOptionPane.WARNING_MESSAGE );
				return false;
			}
		}

		//now do the desc
		assert desc != null;

		// desc must not be null: with assertions disabled, a null value reaches this call and
		// throws NullPointerException.
		if( desc.length() != desc.trim().length()) {
			if(shouldDisplayError)
				new GUI_ErrorDialog().ShowErrorDlg( who,
						ApplicationMessages.getString("userFields.descCharsError" ), 
						JOptionPane.WARNING_MESSAGE );
			return false;
		}

		if( doSaniqWay ) {
			// In this mode the description length is judged only by StringUtils.safeLengthString
			// with a limit of 63, and there is no minimum here.
			if( !StringUtils.safeLengthString( desc, 63 )) {	
				if(shouldDisplayError)
					new GUI_ErrorDialog().ShowErrorDlg( who,
							ApplicationMessages.getString("userFields.descLengthError" ), 
							JOptionPane.WARNING_MESSAGE );
				return false;
			}
		} else {
			final int minDescLength = 3;
			final int maxDescLength = 40;
			// Outside that mode the description must be 3 to 40 characters; "ab" fails and 41
			// characters fail.
			if (desc == null || desc.length() < minDescLength || desc.length() > maxDescLength) { 
				if(shouldDisplayError)
					new GUI_ErrorDialog().ShowErrorDlg( who,
							ApplicationMessages.getFormattedString(
									"userFields.descRangeError" , new Object[] {minDescLength, maxDescLength} 
									), 
									JOptionPane.WARNING_MESSAGE );
				return false;
			}
		}


		if( !doSaniqWay ) { //only the non-Saniq rules require the description to start with a letter
			if( desc.length() > 0 ) {				
				// For example, "Ops team" passes and "3rd shift" fails.
				if( !firstCharValid(desc.charAt(0)) ) {
					if(shouldDisplayError)
						new GUI_ErrorDialog().ShowErrorDlg( who,
								ApplicationMessages.getString("userFields.descStartingCharError" ), 
								JOptionPane.WARNING_MESSAGE );
					return false;	
				}
			}
		}
		return true;
	}

	/**
	 * Only ASCII letters qualify, so digits, underscores and accented letters such as 'é' are
	 * rejected as first characters.
	 */
	private static boolean firstCharValid(char c) {
		if( c >= 'a' && c <= 'z' ) { return true; }
		if( c >= 'A' && c <= 'Z' ) { return true; }
		return false;
	}
	
    /**
     * {@link PlainDocument} that enforces a maximum number of characters.
     */
    public static class MaxLengthTextDocument extends PlainDocument {
        /**
         * Limit on the total number of characters in the whole document, not on a single insert.
         */
        private int maxChars;
        public MaxLengthTextDocument( int maxChars ) {
            super();
            // Zero or negative limits are rejected so that the field can always hold at least one
            // character.
            if ( maxChars < 1 ) {
                throw new IllegalArgumentException("MaxChars must be larger than 0");
            }
            this.maxChars = maxChars;
        }
        
        @Override
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
            // An insert that would exceed the limit is dropped whole, not truncated. With 38
            // characters present, pasting "abc" (41 total) inserts nothing, while "ab" (40) is
            // accepted. Null strings are ignored.
            if ( str != null && ((getLength() + str.length()) <= maxChars) ) {
                super.insertString(offset, str, a);
            }
        }
    }
}

/*
 * Provides a Swing text field that passes every insert and replace through a document filter. An
 * optional pre-filter rewrites the text first; then each character is checked against allowed
 * input classes and explicit allowed and disallowed lists, and the result is cut to a maximum
 * length counted in characters or UTF-8 bytes. Rejected characters are recorded and raise a
 * balloon tip built from localized requirement messages. Characters at 160 and above are accepted
 * only while the ids set through setUbases, setSystemIds or setNsmSerialNumbers pass the
 * data-model check, which reruns each time the field gains focus. Static factories preconfigure
 * common fields, and a static helper normalizes iSCSI names.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * This class extends the LHN_BaseTextField and provides utilities for checking
 * user input for valid characters as defined by a set of allowed and disallowed
 * characters/classes of characters, including International Characters. It also
 * allow for additional input validation via a PreFilter object. When invalid
 * input is entered by the user the allow characters/inputs will be shown
 * in a tool tip balloon.
 */
public class LhnTextField extends LHN_BaseTextField {
	private static final long serialVersionUID = 8266413481481159459L;

	/**
	 * Default blacklist used by the no-argument and length-only constructors, so those fields
	 * reject slash, comma, semicolon and colon.
	 */
	private static final String DefaultDisallowedChars = "/,;:";
	private static final String DefaultAllowedChars = "";
	private static final int DefaultMaxLength = Integer.MAX_VALUE;
	/**
	 * Bytes means the limit is measured on the UTF-8 encoding, so a two-byte character uses two
	 * units of maxLength.
	 */
	private static final LengthType DefaultMaxLengthType = LengthType.Bytes;
	/**
	 * This one shared static set is stored by reference in every field built with the defaults,
	 * because the constructor keeps the set it is given.
	 */
	private static final EnumSet<AllowedInputs> DefaultAllowedInputs = EnumSet.allOf(AllowedInputs.class);
	/**
	 * Kept free of duplicates by addDisallowedChar; an entry here overrides both the allowed input
	 * classes and allowedChars.
	 */
	private ArrayList<Character> disallowedChars = new ArrayList<Character>();
	/**
	 * Characters accepted even when their class is not in allowedInputs, for example '-' in
	 * hostname fields, which only allow letters and numbers.
	 */
	private ArrayList<Character> allowedChars = new ArrayList<Character>();
	private int maxLength = DefaultMaxLength;
	private LengthType maxLengthType = DefaultMaxLengthType;
	private EnumSet<AllowedInputs> allowedInputs = DefaultAllowedInputs;
	private PreFilter preFilter = null;
	private boolean enablePreFilter = true;
	/**
	 * Stays null until one of the three id setters runs; refreshUbaseInfo treats null or empty as
	 * "no ids", which keeps international characters enabled.
	 */
	private unique_Id_Base[] ubases;
	/**
	 * Recomputed by refreshUbaseInfo on every focus gain and read by isCharacterAllowed and the
	 * tip builders.
	 */
	private boolean internationalCharactersSupported = true;
	/**
	 * Holds the characters that the most recent checkInput dropped, so the tip can list only what
	 * the user just typed instead of the full blacklist.
	 */
	protected List<Character> charsRemovedDuringEntry = new ArrayList<Character>();
	private LhnDocumentFilter lhnDocumentFilter = new LhnDocumentFilter();

	public LhnDocumentFilter getLhnDocumentFilter() {
		return lhnDocumentFilter;
	}

	/**
	 * Characters are added one at a time through the add methods, so repeated characters in either
	 * string are stored once. The EnumSet is kept as given.
	 */
	public LhnTextField(String disallowedChars, String allowedChars, final int maxLength,
			final LengthType maxLengthType, EnumSet<AllowedInputs> allowedInputs) {
		for (int i = 0; i < disallowedChars.length(); i++) {
			addDisallowedChar(disallowedChars.charAt(i));
		}

		for (int i = 0; i < allowedChars.length(); i++) {
			addAllowedChar(allowedChars.charAt(i));
		}

		this.maxLength = maxLength;
		this.maxLengthType = maxLengthType;
		this.allowedInputs = allowedInputs;

		// Gaining focus rechecks international-character support before typing starts; losing
		// focus hides any open tip.
		addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent event) {
				refreshUbaseInfo();
			}

			@Override
			public void focusLost(FocusEvent event) {
				hideBalloonTip();
			}
		});
	}

	public LhnTextField(String disallowedChars, int maxLength) {
		this(disallowedChars, DefaultAllowedChars, maxLength, DefaultMaxLengthType, DefaultAllowedInputs);
	}

	public LhnTextField(String disallowedChars) {
		this(disallowedChars, DefaultAllowedChars, DefaultMaxLength, DefaultMaxLengthType, DefaultAllowedInputs);
	}

	public LhnTextField(int maxLength) {
		this(DefaultDisallowedChars, DefaultAllowedChars, maxLength, DefaultMaxLengthType, DefaultAllowedInputs);
	}

	public LhnTextField() {
		this(DefaultDisallowedChars, DefaultAllowedChars, DefaultMaxLength, DefaultMaxLengthType, DefaultAllowedInputs);
	}

	public static LhnTextField newFCInitiatorField() {
		// The disallowed list removes letters g to z in both cases even though Letters is allowed,
		// because the blacklist is checked last; with the allowed string this leaves hex digits
		// and ':'.
		LhnTextField textfield = new LhnTextField("ghijklmonpqrstuvwxyz" + "GHIJKLMNOPQRSTUVWXYZ", "01234567890abcdef:",
				23, LengthType.Characters, EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers));

		return textfield;
	}

	public static LhnTextField newEmptyField() {
		LhnTextField textfield = new LhnTextField("", "", Integer.MAX_VALUE, LengthType.Characters,
				EnumSet.allOf(AllowedInputs.class));

		return textfield;
	}

	public static LhnTextField newNameField() {
		// Uses the two-argument constructor, so only a space is disallowed, every input class is
		// allowed, and the 127 limit is in bytes.
		LhnTextField textfield = new LhnTextField(" ", 127);

		return textfield;
	}

	public static LhnTextField newHostnameField() {
		LhnTextField textField = new LhnTextField("", "-.", 63, LengthType.Characters,
				EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers));
		textField.setPreFilter(new HostnamePreFilter());

		return textField;
	}

	public static LhnTextField newIpAddressField() {
		// Keeps the default blacklist and all input classes, with a limit of 63 UTF-8 bytes.
		LhnTextField textField = new LhnTextField(63);

		return textField;
	}
	
	public static LhnTextField  newIpNotationField() {
	        LhnTextField textField = new LhnTextField("", ".", 15,
	                LengthType.Characters, EnumSet.of(AllowedInputs.Numbers));

		return textField;
	}

	public static LhnTextField newAdminGroupNameField() {
		LhnTextField textfield = new LhnTextField("", "_-", 40, LengthType.Characters,
				EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers));
		textfield.setPreFilter(new AdminNamePreFilter(true));

		return textfield;
	}

	public static LhnTextField newAdminGroupDescriptionField() {
		LhnTextField textField = new LhnTextField("", " _-", 63, LengthType.Bytes,
				EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers, AllowedInputs.InternationalCharacters));
		textField.setPreFilter(new AdminDescriptionPreFilter());

		return textField;
	}

	public static LhnTextField newAdminUserNameField() {
		LhnTextField textfield = new LhnTextField("", "_-", 30, LengthType.Characters,
				EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers));
		textfield.setPreFilter(new AdminNamePreFilter(false));

		return textfield;
	}

	public static LhnTextField newAdminUserDescriptionField() {
		// Starts from the group description configuration (63 bytes, space, underscore and dash
		// allowed, international characters allowed) and then installs its own pre-filter
		// instance.
		LhnTextField textField = newAdminGroupDescriptionField();
		textField.setPreFilter(new AdminDescriptionPreFilter());

		return textField;
	}

	public static LhnTextField newDnsNameField() {
		LhnTextField textField = new LhnTextField("", "-.", 253, LengthType.Characters,
				EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers));

		return textField;
	}

	public static LhnTextField newDnsSuffixesField() {
		LhnTextField textField = new LhnTextField("", "-.,", 254 * 10, LengthType.Characters,
				EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers));

		return textField;
	}

	public static LhnTextField newDnsServersField() {
		LhnTextField textField = new LhnTextField("", ".,", 253, LengthType.Characters,
				EnumSet.of(AllowedInputs.Numbers));

		return textField;
	}

	public static LhnTextField newDnsNameOrIpField() {
		LhnTextField textField = new LhnTextField("", "-.:", 253, LengthType.Characters,
				EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers));

		return textField;
	}

	public static LhnTextField newIscsiNameField() {
		LhnTextField textField = new LhnTextField("", "-.:", 223, LengthType.Bytes, EnumSet.of(AllowedInputs.Letters,
				AllowedInputs.Numbers, AllowedInputs.InternationalCharacters));

		return textField;
	}

	public static LhnTextField newProxyHostNameField() {
		LhnTextField textField = new LhnTextField("", "-._", 255, LengthType.Characters,
				EnumSet.of(AllowedInputs.Letters, AllowedInputs.Numbers));

		return textField;
	}

	/**
	 * Determines how the max length is measured - characters or bytes. Measuring in
	 * bytes takes into account UTF-8 encoding.
	 */
	public static enum LengthType {
		Characters, Bytes
	}

	/**
	 * Describes the types of characters that are allowed as input. The allowed
	 * input types will be displayed to the user in a tool tip balloon.
	 */
	public static enum AllowedInputs {
		InternationalCharacters, Letters, LowerCaseLetters, Numbers, Symbols, Underscores, Dashes
	}

	/**
	 * The PreFilter interface can be used by LhnTextField user to add filtering
	 * ahead of the default filtering. Its purpose is to provide a simple way to
	 * intercept and modify the text that the user inputs into the LhnTextField
	 * before it gets place within the document.
	 */
	public interface PreFilter {
		/**
		 * Returns the text to insert in place of string; throwing BadLocationException cancels the
		 * edit and makes the filter show the requirements tip. Returning an empty string also
		 * cancels the edit later in checkInput.
		 */
		public String preFilterText(int offset, String string, AttributeSet attributeSet) throws BadLocationException;

		/**
		 * Returned lines are added as bullets under the "more requirements" header of the tip;
		 * null or empty adds nothing.
		 */
		public String[] getRequirements();
	}

	public LengthType getMaxLengthType() {
		return maxLengthType;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setMaxLengthType(LengthType maxLengthType) {
		this.maxLengthType = maxLengthType;
	}

	public PreFilter getPreFilter() {
		return preFilter;
	}

	public void setPreFilter(PreFilter preFilter) {
		this.preFilter = preFilter;
	}

	public void enablePreFilter(boolean enablePreFilter) {
		this.enablePreFilter = enablePreFilter;
	}

	public unique_Id_Base[] getUbases() {
		// The returned array is a copy, so changes to it do not affect the ids used by
		// refreshUbaseInfo.
		return ubases.clone();
	}

	/**
	 * Sets the ids used to check whether international characters are supported.
	 * @param ubase
	 * @param ubases
	 */
	public void setUbases(unique_Id_Base ubase, unique_Id_Base... ubases) {
		// A null first id clears the list to an empty array, and any further ids passed with it
		// are ignored.
		if (ubase == null) {
			this.ubases = new unique_Id_Base[0];
		} else {
			this.ubases = new unique_Id_Base[1 + ubases.length];
			this.ubases[0] = ubase;
			for (int i = 0; i < ubases.length; i++) { this.ubases[i+1] = ubases[i]; }
		}
	}

	/**
	 * Sets the system ids used to check whether international characters are supported.
	 * @param systemIds
	 */
	public void setSystemIds(String... systemIds) {
		unique_Id_Base[] ubases = new unique_Id_Base[systemIds.length];
		for (int i = 0; i < systemIds.length; i++) {
			// Only the middle field of each id is set; refreshUbaseInfo sees a non-empty systemID
			// on the first entry and checks each entry through the global model.
			ubases[i] = new unique_Id_Base("", systemIds[i], "");
		}
		this.ubases = ubases;
	}

	/**
	 * Sets the serial numbers used to check whether international characters are supported.
	 * @param serialNumbers
	 */
	public void setNsmSerialNumbers(String... serialNumbers) {
		unique_Id_Base[] ubases = new unique_Id_Base[serialNumbers.length];
		for (int i = 0; i < serialNumbers.length; i++) {
			// Only the last field is set, so refreshUbaseInfo takes the serial-number branch and
			// checks each device's software version.
			ubases[i] = new unique_Id_Base("", "", serialNumbers[i]);
		}
		this.ubases = ubases;
	}

	public void addDisallowedChar(char character) {
		if (!disallowedChars.contains(character)) {
			disallowedChars.add(character);
		}
	}

	public void addAllowedChar(char character) {
		if (!allowedChars.contains(character)) {
			allowedChars.add(character);
		}
	}

	public boolean removeDisallowedChar(char character) {
		// Boxing to Character makes remove match the element by value instead of treating the char
		// as an index.
		return disallowedChars.remove(Character.valueOf(character));
	}

	public boolean removeAllowedChar(char character) {
		return allowedChars.remove(Character.valueOf(character));
	}

	/**
	 * Only the first id decides which field is checked for the whole array. For example, if
	 * ubases[0] has a systemID, every entry's systemID is checked, and the first entry that fails
	 * turns support off.
	 */
	public void refreshUbaseInfo() {
		internationalCharactersSupported = true;
		if (ubases != null && ubases.length > 0) {
			if (ubases[0].systemID != null && !ubases[0].systemID.isEmpty()) {
				for (unique_Id_Base ubase : ubases) {
					if (!checkGlobalForI18nSupport(ubase.systemID)) {
						internationalCharactersSupported = false;
						break;
					}
				}
			} else if (ubases[0].serialNum != null && !ubases[0].serialNum.isEmpty()) {
				for (unique_Id_Base ubase : ubases) {
					if (!checkNsmForI18nSupport(ubase.serialNum)) {
						internationalCharactersSupported = false;
						break;
					}
				}
			} else if (ubases[0].getIdString() != null && !ubases[0].getIdString().isEmpty()) {
				for (unique_Id_Base ubase : ubases) {
					if (!checkGlobalForI18nSupport(ubase.getIdString())) {
						internationalCharactersSupported = false;
						break;
					}
				}
			} else {
				System.err.println("LhnTextField: Invalid ubase. All values were null or empty.");
			}
		}

		// When support is off, the current text is stripped of every character at 160 or above,
		// and a tip appears only if something was actually removed.
		if (!internationalCharactersSupported) {
			boolean internationalCharactersRemoved = false;
			StringBuilder filteredString = new StringBuilder(getText().length());
			for (char character : getText().toCharArray()) {
				boolean isAsciiCharacter = character < 160; // 160 is utf '&nbsp;' which isn't really visually different from normal space
				if (isAsciiCharacter) {
					filteredString.append(character);
				} else {
					internationalCharactersRemoved = true;
				}
			}
			setText(filteredString.toString());

			if (internationalCharactersRemoved) {
				GUI_ErrorDialog errors = new GUI_ErrorDialog();
				String tip = errors.CreateHtmlBrokenString(ApplicationMessages.getString("LhnTextField.internationalCharactersDisallowedTip"), 90, false);
				showBalloonTip(tip);
			}
		}
	}

	/**
	 * Builds up to three HTML bullet sections (allowed, disallowed, pre-filter requirements) and
	 * merges them into one balloon tip. The international bullet appears as allowed only when the
	 * field permits it and the ids support it.
	 */
	public void showAllowedCharactersBalloonTip() {
		boolean allowInternationalCharacters = allowedInputs.contains(AllowedInputs.InternationalCharacters);
		List<String> allowedInputsString = new ArrayList<String>();

		if (allowedInputs.contains(AllowedInputs.Letters)) {
			allowedInputsString.add(ApplicationMessages.getString("LhnTextField.lettersBullet"));
		}
		if (allowedInputs.contains(AllowedInputs.LowerCaseLetters)) {
			allowedInputsString.add(ApplicationMessages.getString("LhnTextField.lowerCaseLettersBullet"));
		}
		if (allowedInputs.contains(AllowedInputs.Numbers)) {
			allowedInputsString.add(ApplicationMessages.getString("LhnTextField.numbersBullet"));
		}
		if (allowedInputs.contains(AllowedInputs.Symbols)) {
			allowedInputsString.add(ApplicationMessages.getString("LhnTextField.symbolsBullet"));
		}
		if (allowedInputs.contains(AllowedInputs.Dashes)) {
			allowedInputsString.add(ApplicationMessages.getString("LhnTextField.dashesBullet"));
		}
		if (allowedInputs.contains(AllowedInputs.Underscores)) {
			allowedInputsString.add(ApplicationMessages.getString("LhnTextField.underscoresBullet"));
		}
		if (allowInternationalCharacters && internationalCharactersSupported) {
			allowedInputsString.add(ApplicationMessages.getString("LhnTextField.internationalCharactersBullet"));
		}
		if (allowedChars.size() > 0) {
			allowedInputsString.add(buildCharsString(allowedChars, ApplicationMessages.getString("LhnTextField.allowedCharactersBullet")));
		}

		String allowedCharactersString = null;
		if (allowedInputsString.size() > 0) {
			GUI_ErrorDialog allowed = new GUI_ErrorDialog();
			allowedCharactersString = allowed.DisplayMessageWithBullets(ApplicationMessages.getString("LhnTextField.allowedInputsHeader"), allowedInputsString, null, false, 90, false);
		}

		String disallowedCharactersString = null;
		List<String> disallowedStrings = getDisallowedMessages(allowInternationalCharacters);
		if (disallowedStrings.size() > 0) {
			GUI_ErrorDialog disallowed = new GUI_ErrorDialog();
			disallowedCharactersString = disallowed.DisplayMessageWithBullets(ApplicationMessages.getString("LhnTextField.disallowedInputsHeader"), disallowedStrings, null, false, 90, false);
		}

		String additionalPrefilterString = null;
		if (preFilter != null && enablePreFilter) {
			// The requirements are requested twice, once here for the empty check and again when
			// the list is built, so a pre-filter should return the same lines each time.
			String[] prefilterStrings = preFilter.getRequirements();
			if (prefilterStrings != null && prefilterStrings.length > 0) {
				GUI_ErrorDialog disallowed = new GUI_ErrorDialog();
				additionalPrefilterString = disallowed.DisplayMessageWithBullets(ApplicationMessages.getString("LhnTextField.moreRequirements"), Arrays.asList(preFilter.getRequirements()), null, false, 90, false);
			}
		}

		List<String> requirements = new ArrayList<String>();
		if (allowedCharactersString != null) {
			requirements.add(allowedCharactersString);
		}
		if (disallowedCharactersString != null) {
			requirements.add(disallowedCharactersString);
		}
		if (additionalPrefilterString != null) {
			requirements.add(additionalPrefilterString);
		}

		StringBuilder message = new StringBuilder();
		// Each section is a complete HTML document. Removing the opening tag from every section
		// except the first and the closing tag from every section except the last joins them into
		// one, so three sections give a single html ... /html wrapper.
		for (int i = 0; i < requirements.size(); i++) {
			String messageLine = requirements.get(i);

			if (i != 0) {
				messageLine = messageLine.replace("<html>", "");
			}
			if (i != requirements.size() - 1) {
				messageLine = messageLine.replace("</html>", "");
			}

			message.append(messageLine);
		}

		if (message.length() > 0) {
			showBalloonTip(message.toString());
		}
	}

	/**
	 * If the field forbids international characters they are listed as disallowed; if it allows
	 * them but the ids do not support them, an italic "upgrade required" note is listed instead.
	 */
	protected List<String> getDisallowedMessages(boolean allowInternationalCharacters) {
		List<String> disallowedStrings = new ArrayList<String>();

		if (!allowInternationalCharacters) {
			disallowedStrings.add(ApplicationMessages.getString("LhnTextField.internationalCharactersBullet"));

		} else if (!internationalCharactersSupported) {
			String upgradeRequired = ApplicationMessages.getString("LhnTextField.upgradeRequired");
			Object[] messageFormatArgs = new Object[] { UserLocaleMessageFormat.format("<I>{0}</I>", new Object[]{upgradeRequired}) };
			String message = ApplicationMessages.getFormattedString("LhnTextField.internationalCharactersUpgradeRequiredBullet", messageFormatArgs);
			disallowedStrings.add(message);
		}

		// Characters just rejected take priority over the configured blacklist. So typing "a;b" in
		// a default field lists only ';', not all four defaults.
		if (charsRemovedDuringEntry != null && charsRemovedDuringEntry.size() > 0) {
			disallowedStrings.add(buildCharsString(charsRemovedDuringEntry, ApplicationMessages.getString("LhnTextField.disallowedCharactersBullet")));
		} else if (disallowedChars.size() > 0) {
			disallowedStrings.add(buildCharsString(disallowedChars, ApplicationMessages.getString("LhnTextField.disallowedCharactersBullet")));
		}

		return disallowedStrings;
	}

	/**
	 * Whitespace characters are replaced by localized names, and '<' is escaped so it shows inside
	 * HTML. The entries are joined pairwise through characterListFormat. A single character is
	 * returned bare, without the message wrapper; for example [' ', ','] becomes the localized
	 * space name and ',' joined by the list format, then substituted into message.
	 */
	protected String buildCharsString(List<Character> chars, String message) {
		String value = "";

		for (char character : chars) {
			String characterString = null;
			if (character == ' ') {
				characterString = ApplicationMessages.getString("LhnTextField.spaceCharacter");
			} else if (character == '\n') {
				characterString = ApplicationMessages.getString("LhnTextField.newlineCharacter");
			} else if (character == '\t') {
				characterString = ApplicationMessages.getString("LhnTextField.tabCharacter");
			} else if (character == '\r') {
				characterString = ApplicationMessages.getString("LhnTextField.lineFeedCharacter");
			} else if (character == '<') {
				characterString = "&lt;";
			} else {
				characterString = Character.toString(character);
			}

			if (value.isEmpty()) {
				value = characterString;
			} else {
				value = ApplicationMessages.getFormattedString("LhnTextField.characterListFormat", new Object[]{value, characterString});
			}
		}

		if (chars.size() == 1) {
			return value;
		} else {
			return UserLocaleMessageFormat.format(message, new Object[]{value});
		}
	}

	/**
	 * Defaults to supported when the id is empty or the model has no entry or global object for
	 * it, so unknown systems never block international input.
	 */
	private boolean checkGlobalForI18nSupport(String ubase_iqn) {
		boolean result = true;

		if (ubase_iqn != null && !ubase_iqn.isEmpty()) {
			systemIdDataModel foundSysIdModel = null;
			HydraDataModel ourModel = HydraDataModel.getOurDataModel();

			foundSysIdModel = ourModel.getSystemIdModel(ubase_iqn);

			if (foundSysIdModel != null && foundSysIdModel.getGlobal() != null) {
				result = foundSysIdModel.getGlobal().canDo90Stuff();
			}
		}

		return result;
	}

	/**
	 * Defaults to supported when the serial number is empty or no device is found; otherwise the
	 * device's software version decides.
	 */
	private boolean checkNsmForI18nSupport(String ubase_sn) {
		boolean result = true;

		if (ubase_sn != null && !ubase_sn.isEmpty()) {
			HydraDataModel m = HydraDataModel.getOurDataModel();
			CNUSDevice device = null;

			device = m.GetDeviceBySN(ubase_sn);

			if (device != null) {
				HardwareVersion tempHw = new HardwareVersion();
				result = tempHw.isHardwareVersion90Capable(device.getNsmSoftwareVersion());
			}
		}

		return result;
	}

	@Override
	protected Document createDefaultModel() {
		Document document = super.createDefaultModel();

		AbstractDocument abstractDocument = null;
		if (document instanceof AbstractDocument) {
			abstractDocument = (AbstractDocument) document;

		} else {
			abstractDocument = new PlainDocument();
		}

		lhnDocumentFilter = new LhnDocumentFilter();
		abstractDocument.setDocumentFilter(lhnDocumentFilter);

		return abstractDocument;
	}

	/* Checks a single character against the allowed input types and the
	 * allowed/disallowed character lists, including international characters. */
	public boolean isCharacterAllowed(char character) {
		// A character passes if any enabled class matches it or it is in allowedChars. The
		// blacklist can then veto it. For example, ',' in a default field is an ASCII symbol and
		// Symbols is enabled, but the blacklist rejects it.
		boolean allowed = false;

		boolean isAsciiLetter = isAsciiLetter(character);
		boolean isLowerCaseLetter = false;
		if (isAsciiLetter) {
			// Only ASCII letters are ever counted as lower case, so LowerCaseLetters admits
			// exactly a to z.
			isLowerCaseLetter = Character.isLowerCase(character);
		}
		boolean isNumber = (character >= '0' && character <= '9');
		boolean isDash = (character == '-');
		boolean isUnderscore = (character == '_');
		// Symbols cover the printable ASCII range from space to tilde apart from letters and
		// digits, which includes space, dash and underscore. Characters from 127 to 159 fall in no
		// class and pass only through allowedChars.
		boolean isAsciiSymbol = !isAsciiLetter && !isNumber && (character >= ' ' && character <= '~');
		boolean isInternational = (character >= 160); // 160 is utf '&nbsp;' which isn't really visually different from normal space

		if ((isAsciiLetter && allowedInputs.contains(AllowedInputs.Letters))
				|| (isLowerCaseLetter && allowedInputs.contains(AllowedInputs.LowerCaseLetters))
				|| (isNumber && allowedInputs.contains(AllowedInputs.Numbers))
				|| (isAsciiSymbol && allowedInputs.contains(AllowedInputs.Symbols))
				|| (isDash && allowedInputs.contains(AllowedInputs.Dashes))
				|| (isUnderscore && allowedInputs.contains(AllowedInputs.Underscores))
				|| (isInternational && allowedInputs.contains(AllowedInputs.InternationalCharacters)
				&& internationalCharactersSupported)) {
			allowed = true;
		}

		if (!allowed && allowedChars.contains(character)) {
			allowed = true;
		}

		if (allowed && disallowedChars.contains(character)) {
			allowed = false;
		}

		// When a plain space is blacklisted, international whitespace such as the ideographic
		// space U+3000 is rejected too, so a name field cannot take a space-like character.
		if (allowed && isInternational && disallowedChars.contains(' ')) {
			if (Character.isWhitespace(character)) {
				//disallow "other space characters" if spaces are not allowed
				allowed = false;
			} else {
				allowed = true;
			}
		}

		return allowed;
	}

	private static boolean isAsciiLetter(char character) {
		return isAsciiUpperCaseLetter(character) || isAsciiLowerCaseLetter(character);
	}

	private static boolean isAsciiUpperCaseLetter(char character) {
		return character >= 'A' && character <= 'Z';
	}

	private static boolean isAsciiLowerCaseLetter(char character) {
		return character >= 'a' && character <= 'z';
	}

	private static boolean isSpaceLetter(char character) {
		return character == ' ';
	}

	/**
	 * Both edit paths run the same two stages, pre-filter then checkInput, before the edit reaches
	 * the document. A BadLocationException from either stage cancels the whole edit.
	 */
	public class LhnDocumentFilter extends DocumentFilter {
		@Override
		public void replace(DocumentFilter.FilterBypass filterBypass, int offset, int length, String text, AttributeSet attributeSet) throws BadLocationException {
			text = preFilterText(offset, text, attributeSet);

			text = checkInput(filterBypass.getDocument(), offset, length, text);
			super.replace(filterBypass, offset, length, text, attributeSet);
		}

		@Override
		public void insertString(DocumentFilter.FilterBypass filterBypass, int offset, String text, AttributeSet attributeSet) throws BadLocationException {
			text = preFilterText(offset, text, attributeSet);

			text = checkInput(filterBypass.getDocument(), offset, 0, text);
			super.insertString(filterBypass, offset, text, attributeSet);
		}

		private String preFilterText(int offset, String text, AttributeSet attributeSet) throws BadLocationException {
			if (preFilter != null && enablePreFilter) {
				try {
					text = preFilter.preFilterText(offset, text, attributeSet);
				} catch (BadLocationException e) {
					// The removed-character list is cleared here so the tip shows the full
					// configured blacklist rather than characters from an earlier edit.
					charsRemovedDuringEntry = new ArrayList<Character>();
					showAllowedCharactersBalloonTip();
					throw e;
				}
			}

			return text;
		}

		private String checkInput(Document document, int offset, int length, String toInsert) throws BadLocationException {
			// A null replacement passes through, so deletions made by replace with no text skip
			// validation and the length check.
			if (toInsert == null) {
				return null;
			} else if (toInsert.isEmpty()) {
				return toInsert;
			}

			boolean showToolTip = false;
			StringBuilder newString = new StringBuilder();
			// The list is reset on every non-empty edit, so it only ever describes the current
			// edit.
			charsRemovedDuringEntry = new ArrayList<Character>();
			for (char character : toInsert.toCharArray()) {
				if (isCharacterAllowed(character)) {
					newString.append(character);
				} else {
					charsRemovedDuringEntry.add(character);
					showToolTip = true;
				}
			}

			toInsert = newString.toString();

			if (showToolTip) {
				showAllowedCharactersBalloonTip();
			}

			// The length check works on the document text before the edit. The replaced span is
			// subtracted so selecting and overtyping is measured on the net change.
			String currentText = getText(0, document.getLength());
			int currentTextLength = document.getLength();
			int newTextLength = toInsert.length();
			int replacedLength = length;
			if (maxLengthType == LengthType.Bytes) {
				try {
					currentTextLength = currentText.getBytes("UTF8").length;
					newTextLength = toInsert.getBytes("UTF8").length;
					replacedLength = currentText.substring(offset, offset + length).getBytes("UTF8").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			//check to see if we're going to go over the max allowed length
			if (currentTextLength + newTextLength - replacedLength > maxLength) {
				//only insert as much as we can
				int rLength = maxLength - currentTextLength + replacedLength;
				if (rLength > 0) {
					newString = new StringBuilder();
					for (int i = 0; rLength > 0 && i < toInsert.length(); i++) {
						char character = toInsert.charAt(i);
						if (maxLengthType == LengthType.Characters) {
							newString.append(character);
							rLength--;
						} else {
							String temp = new String(new char[] { character });
							try {
								byte[] utf8Bytes = temp.getBytes("UTF8");
								if (utf8Bytes.length <= rLength) {
									newString.append(character);
									rLength -= utf8Bytes.length;
								} else {
									// Stops at the first character that does not fit, so a shorter
									// character further on is not inserted out of order.
									break;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					toInsert = newString.toString();
				} else {
					toInsert = "";
				}
			}

			// An edit left with nothing to insert, because every character was rejected or no room
			// remained, is cancelled by throwing instead of inserting an empty string.
			if (toInsert.length() <= 0) {
				throw new BadLocationException("", offset);
			}

			return toInsert;
		}
	}

	/**
	 * Only edits at offset 0 are affected: characters are dropped until the first ASCII letter is
	 * kept. For example, inserting "1_ab" at offset 0 yields "ab", while the same text at offset 3
	 * is kept whole.
	 */
	private static class AdminNamePreFilter implements PreFilter {
		private boolean disallowUpperCase;

		public AdminNamePreFilter(boolean disallowUpperCase) {
			this.disallowUpperCase = disallowUpperCase;
		}

		@Override
		public String preFilterText(int offset, String text, AttributeSet attributeSet) throws BadLocationException {
			if (text == null) {
				return null;
			}

			if (disallowUpperCase) {
				// Lower-casing uses the user's current locale and runs before the first-letter
				// check, so an upper-case first letter becomes an accepted lower-case one.
				text = text.toLowerCase(UserLocale.getInstance().getCurrentLocale());
			}

			//don't allow the first character to be anything besides an ascii letter
			StringBuilder newString = new StringBuilder();
			for (char character : text.toCharArray()) {
				if (offset == 0 && newString.length() == 0) {
					if (isAsciiLetter(character)) {
						newString.append(character);
					}
				} else {
					newString.append(character);
				}
			}

			if (newString.length() == 0) {
				throw new BadLocationException("", offset);
			}

			return newString.toString();
		}

		@Override
		public String[] getRequirements() {
			if (disallowUpperCase) {
				return new String[] {
						ApplicationMessages.getString("AdminNamePreFilter.mustBeginWithAscii"),
						ApplicationMessages.getString("AdminNamePreFilter.lowerCaseOnly")
				};
			} else {
				return new String[] { ApplicationMessages.getString("AdminNamePreFilter.mustBeginWithAscii") };
			}
		}
	}

	/**
	 * Drops leading spaces only for an edit at offset 0; for example, "  x y" becomes "x y". Text
	 * typed after the first character is untouched.
	 */
	private static class AdminDescriptionPreFilter implements PreFilter {
		public AdminDescriptionPreFilter() {
		}

		@Override
		public String preFilterText(int offset, String text, AttributeSet attributeSet) throws BadLocationException {
			if (text == null) {
				return null;
			}

			//leading spaces may not be used
			StringBuilder newString = new StringBuilder();
			for (char character : text.toCharArray()) {
				if (offset == 0 && newString.length() == 0) {
					if (!isSpaceLetter(character)) {
						newString.append(character);
					}
				} else {
					newString.append(character);
				}
			}

			if (newString.length() == 0) {
				throw new BadLocationException("", offset);
			}

			return newString.toString();
		}

		@Override
		public String[] getRequirements() {
			String message = ApplicationMessages.getString("userFields.descHintText");

			return new String[] { message };
		}
	}

	/**
	 * Drops dashes at the start of an edit at offset 0, so "--a" becomes "a"; a dash anywhere
	 * later is kept, and an edit made only of dashes is cancelled.
	 */
	private static class HostnamePreFilter implements PreFilter {
		@Override
		public String preFilterText(int offset, String text, AttributeSet attributeSet) throws BadLocationException {
			if (text == null) {
				return null;
			}

			// leading dash is not allowed
			StringBuilder newString = new StringBuilder();
			for (char character : text.toCharArray()) {
				if (offset == 0 && newString.length() == 0 && character == '-') {
					//do nothing
				} else {
					newString.append(character);
				}
			}

			text = newString.toString();

			if (text.length() <= 0) {
				throw new BadLocationException("", offset);
			}

			return text;
		}

		@Override
		public String[] getRequirements() {
			return new String[] { ApplicationMessages.getString("HostnamePreFilter.beginEndHyphen") };
		}
	}

	/**
	 * Matches "iqn." followed by four digits, a dash, two digits, a dot and one or more letters,
	 * digits, dashes or dots.
	 */
	private static final Pattern iqnPattern = Pattern.compile("iqn\\.\\d\\d\\d\\d\\-\\d\\d\\.[a-zA-Z0-9\\-\\.]+");
	private static final Pattern euiPattern = Pattern.compile("eui\\.[a-fA-F0-9]{16}");
	/**
	 * Names starting with "eui" are returned unchanged; names starting with "iqn" are lower-cased,
	 * NFC-normalized, and have ideographic full stops replaced by dots. Any name that does not
	 * fully match either pattern appends a warning to normalizeMessage, which must then be
	 * non-null; the normalized text is returned either way.
	 */
	public static String getNormalizedIscsiName(String iscsiName, StringBuilder normalizeMessage) {
		if (iscsiName == null || iscsiName.isEmpty()) {
			return iscsiName;
		}

		boolean isIqn = false;
		boolean isEui = false;

		String normalizedName = iscsiName;

		// The prefix test is case-sensitive and runs before lower-casing, so a name starting with
		// "IQN" is returned unchanged and gets the warning.
		if (iscsiName.startsWith("eui")) {
			if (euiPattern.matcher(iscsiName).matches()) {
				isEui = true;
			}
		} else if (iscsiName.startsWith("iqn")) {
			String lowerCaseName = iscsiName.toLowerCase(UserLocale.getInstance().getCurrentLocale());
			normalizedName = Normalizer.normalize(lowerCaseName, Normalizer.Form.NFC);
			normalizedName = normalizedName.replace('\u3002', '.');

			String lowerCaseNameWithoutSeqNum = normalizedName;
			// Only the part before the first ':' is matched; for example, "iqn.1234-56.Abc:Disk1"
			// becomes "iqn.1234-56.abc:disk1", and "iqn.1234-56.abc" matches the pattern.
			int seqNumIndex = lowerCaseNameWithoutSeqNum.indexOf(':');
			if (seqNumIndex > 0) {
				lowerCaseNameWithoutSeqNum = normalizedName.substring(0, seqNumIndex);
			}
			if (iqnPattern.matcher(lowerCaseNameWithoutSeqNum).matches()) {
				isIqn = true;
			}
		}

		ArrayList<String> message = new ArrayList<String>();

		if (!isEui && !isIqn) {
			message.add(ApplicationMessages.getString("LhnTextField.normalizeWarningBullet2"));
		}

		if (message.size() > 0) {
			GUI_ErrorDialog warnings = new GUI_ErrorDialog();
			String warning = warnings.DisplayMessageWithBullets(
					PluralMessage.getString("LhnTextField.normalizeWarningHeader", message.size()),
					message,
					ApplicationMessages.getString("LhnTextField.normalizeWarningFooter"),
					false, 90, false, GUI_ErrorDialog.HardBreakType.Newline
			);
			normalizeMessage.append(warning);
		}

		return normalizedName;
	}

	/**
	 * Unlike the constructor, this rejects null. The new set is used from the next character check
	 * and the next tip.
	 */
	public void overrideAllowedInputs(EnumSet<AllowedInputs> allowedInputs) {
		if (allowedInputs == null) {
			throw new IllegalArgumentException("allowedInputs cannot be null");
		}
		this.allowedInputs = allowedInputs;
	}
}

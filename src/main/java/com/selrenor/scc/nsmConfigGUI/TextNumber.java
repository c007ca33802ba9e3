package com.selrenor.scc.nsmConfigGUI;

/**
 * Orders labels that end in a number by that number when their text before it matches. For
 * example, "Vol 2" sorts before "Vol 10".
 */
public class TextNumber implements Comparable<TextNumber> {
   
   private String _originalS;
   private String _prefixText;
   private Integer _number;
   
   
   private TextNumber(String aOriginalS, String aPrefixText, Integer aNumber) {
      _originalS = aOriginalS;
      _prefixText = aPrefixText;
      _number = aNumber;
  }
   
   public static TextNumber parseTextNumber(String aTextNumberText) {
      // Parse the text looking for a number.
      if (aTextNumberText == null)
         return null;

      aTextNumberText = aTextNumberText.trim();
      // Whitespace-only input is not a numbered item, so it yields null.
      if (aTextNumberText.length() == 0)
         return null;

      // Start at the end.
      int charPos = aTextNumberText.length() -1 ;
      int digitCount = 0;
      char charValue = aTextNumberText.charAt(charPos);
      StringBuffer numberText = new StringBuffer();
      while (Character.isDigit(charValue)) {
         // This is part of a number.
         numberText.insert(0, charValue);
         digitCount++;
         
         // Get the next character.
         charPos--;
         if (charPos < 0) {
            // At the beginning of the string.  We're done.
            break;
         }
         charValue = aTextNumberText.charAt(charPos);
      }
      
      // Text with no trailing digits, such as "Vol" or "12a", is not a numbered item.
      if (digitCount == 0) {
         // No digits.  Not a numbered item.
         return null;  // End of story.      
      }

      // A run of digits too large for an int throws here, so the method returns null. The prefix
      // is everything before the digits. For example, "Disk 12" gives "Disk " and 12, and "42"
      // gives "" and 42.
      try {
         // Produce a number.
         Integer number = new Integer(numberText.toString());
         // Handle the prefix text.
         String prefixText = aTextNumberText.substring(0, charPos + 1);
         return new TextNumber(aTextNumberText, prefixText,  number);
      }
      catch (NumberFormatException nfe) {
         // Not understood as a number.
         return null;
      }
  }
   
   /**
    * The prefix match is case-sensitive, so "vol 2" and "Vol 10" fall back to comparing the whole
    * text. Equal numbers such as "Vol 02" and "Vol 2" compare as equal.
    */
   public int compareTo(TextNumber aNumberText) {
      // compare the two. If the text prefix is the same, sort on number.
      // otherwise sort on original text.
      if (_prefixText.equals(aNumberText._prefixText))
         // Equal.  So use the number.
         return _number.compareTo(aNumberText._number);
      else
         // Not equal.  Simple compare.
         return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(_originalS, aNumberText._originalS);     
   }     
}

package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;

/**
 * <p>A small class for MD5 serialials</p>
 *
 */
public class MD5  implements Serializable {

        private static final long serialVersionUID = -2882572946472927878L;
        /**
         * Always 16 bytes; the constructors fill this array in place rather than replacing it, so
         * the length never changes.
         */
        private byte[] buf = new byte[16];


        /**
         * default constructor
         *
         *
         */
        public MD5() {
                setZero();
        }

        /**
         * <p>
         * constructor that supports a creation of a MD5 object given
         * an array of bytes.
         * </p>
         *
         * @param buffer - array of 16 bytes.
         */
       public MD5(byte[] buffer) throws Exception {

           // Rejects null and any length other than 16, so the copy below never reads past either
           // array.
           if (buffer == null || buffer.length != 16)
               throw new Exception(ApplicationMessages.getString("MD5.arrayLengthError"));

           for (int i = 0; i != buf.length; i++) {
                    buf[i] = buffer[i];
             }
        }


       /**
         * constructor that supports a creation of a MD5 object given
         * a DbdMessage object.
         *
         * @param buffer - a DbdMessage.
         */
       protected MD5(DbdMessage buffer) throws Exception {
                // Pops into the existing 16-byte array; no length check is needed because the
                // array size is fixed.
                buffer.pop(buf);
        }


        /**
         * pushes the bytes into the DbdMessage object
         *
         * @param buffer - a DbdMessage object.
         *
         * @throws Exception
         */
        public void push(DbdMessage buffer) throws Exception {
                buffer.push(buf);
        }


        /**
         * returns true if the MD5's are equal.
         *
         *
         * @param md5bytes
         *
         * @return true of MD5's match
         */
         public boolean equals(MD5 md5bytes) {
                 // This overloads rather than overrides Object.equals, so callers holding an
                 // Object reference still get identity comparison.
                 if (md5bytes == null || md5bytes.buf == null || buf == null)
                         return false;

                 if (md5bytes.buf.length != buf.length)
                         return false;

                 for (int i = 0; i < buf.length; i++)
                         if (buf[i] != md5bytes.buf[i])
                                 return false;

                 return true;
         }

         /**
          * Compares this object with an array of bytes
          *
          * @param md5bytes
          *            array of bytes respresenting the md5 variables
          * @return true if they are equal
          */
         public boolean equalsArray(byte[] md5bytes) {
                 // Compares byte by byte; an array of any length other than 16 is never equal.
                 if (md5bytes == null || buf == null)
                         return false;

                 if (md5bytes.length != buf.length)
                         return false;

                 for (int i = 0; i < buf.length; i++)
                         if (buf[i] != md5bytes[i])
                                 return false;

                 return true;
         }

         /**
          * Sets every byte to zero.
          * @return this object
          */
         public MD5 setZero() {
                 // Returns this so calls can be chained, as in new MD5().setZero().
                 for (int i = 0; i < buf.length; i++)
                         buf[i] = 0;
                 return this;
         }

         /***********************************************************************
          * Funtion MD5::isZero
          * @return boolean
          *
          * Description: if the MD5 value is 0
          */
         public boolean isZero() {
                 // Manager.isVirtualAndRunning treats an all-zero virtual MD5 as not running.
                 for (int i = 0; i < buf.length; i++)
                         if (buf[i] != 0)
                                 return false;
                 return true;
         }

         /**
          * returns a String representation the MD5 hexadecimal value
          * with dashes.
          *
          * <p>
          * The String representation of the MD5 hexadecimal context will
          * be divided into 8 groups of 4 hex characters. In between each group there
          * will be a dash.
          * </p>
          *
          * <p>
          * Here's an example of the format.
          *   60EC-6A53-F8F6-0000-1000-0000-521A-B27B
          * </p>
          *
          * @return a string represention the hexadecimal value to each byte that makes
          *      up the MD5
          */
         public String toHexStringWithDashes() {
                 StringBuffer sb = new StringBuffer();
                 for (int i = 0; i < 16; i++) {
                         // The high nibble is masked after the shift because bytes are signed; for
                         // 0xEC (-20), -20 >> 4 is -2, and & 0xf gives 0xE.
                         sb.append((Integer.toHexString((buf[i] >> 4) & 0xf)).toUpperCase());
                         sb.append((Integer.toHexString(buf[i] & 0xf)).toUpperCase());
                         // A dash follows every odd index except the last, giving 8 groups of 4
                         // hex characters, 7 dashes, 39 characters in all.
                         if (i < 15)
                                 if (i % 2 == 1)
                                         sb.append("-");
                 }
                 return sb.toString();
         }

         /**
          * returns a String representation the MD5 hexadecimal value
          * without dashes.
          *
          * <p>
          * The String representation of the MD5 hexadecimal context will
          * be the same length as the MD5 and no dashes will be used.
          * </p>
          *
          * <p>
          * Here's an example of the format.
          *   60EC6A53F8F6000010000000521AB27B
          * </p>
          *
          * @return a string represention the hexadecimal value to each byte that makes
          *      up the MD5
          */
         public String toHexString() {
                 StringBuffer sb = new StringBuffer();
                 for (int i = 0; i < 16; i++) {
                         // Same nibble handling as toHexStringWithDashes; the output is always 32
                         // characters.
                         sb.append((Integer.toHexString((buf[i] >> 4) & 0xf)).toUpperCase());
                         sb.append((Integer.toHexString(buf[i] & 0xf)).toUpperCase());
                 }
                 return sb.toString();
         }

         /**
          * Converts the MD5 into a string respresentation.
          *
          * <p>
          * The String representations are not the same as the toHexStringWithDashes() or
          * toHexString() methods. It is more of a way to get a representation for
          * the debugger views.
          * </p>
          * <p>
          * Here's an example of the format.
          *   [93][-22][106][83][-8][-10][0][0][16][0][0][0][82][26][-78][123]
          * </p>
          *
          * @return a string representing the MD5's byte array.
          */
         public String toString() {
                 StringBuffer str = new StringBuffer();
                 for (int i = 0; i < 16; i++) {
                         // Byte.toString prints the signed value, so 0xEC shows as [-20].
                         str.append("[" + Byte.toString(buf[i]) + "]");
                 }
                 return str.toString();
         }
}

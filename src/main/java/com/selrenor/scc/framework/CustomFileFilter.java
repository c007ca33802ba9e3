/*
 * Filters files by one extension for both Swing file choosers and java.io listings. Directories
 * always pass, and a file passes when its absolute path ends with the extension, ignoring case.
 * The chooser description joins a base label with a "*"-prefixed pattern.
 */
package com.selrenor.scc.framework;

import com.selrenor.i18n.ApplicationMessages;

import java.io.File;

public class CustomFileFilter extends javax.swing.filechooser.FileFilter implements
        java.io.FilenameFilter {

    private final static int iMIN_FILE_TYPE_LENGTH = 2;

    private final String _strFileType;

    private String _strDescriptionBase = FileUtils.str_SAVE_TITLE;

    public CustomFileFilter(final String strFileType) {
        this(strFileType, FileUtils.str_SAVE_TITLE);
    }

    public CustomFileFilter(final String strFileType, final String strDescriptionBase) {
        // These checks run only when assertions are enabled. After trimming, the extension must
        // start with a dot and have at least two characters, such as ".csv".
        assert strFileType != null;
        assert strFileType.trim().length() >= iMIN_FILE_TYPE_LENGTH;
        assert strFileType.trim().substring(0, 1).equals(".");

        _strFileType = strFileType.trim();

        // A null base keeps the default save-dialog title.
        if (strDescriptionBase != null) {
            _strDescriptionBase = strDescriptionBase.trim();
        }
    }

    @Override
    public boolean accept(final java.io.File fileFile, final String strName) {
        final boolean f;
        // A blank name tests the directory itself; otherwise the named entry inside that directory
        // is tested.
        if ((strName == null) || (strName.trim().length() == 0)) {
            f = accept(fileFile);
        } else {
            f = accept(new File(fileFile.getAbsoluteFile(), strName));
        }
        return f;
    }

    @Override
    public boolean accept(final java.io.File fileFile) {
        final boolean f;

        if (fileFile.isDirectory()) {
            f = true;
        } else {
            // The path must be strictly longer than the extension, so "/data/Report.CSV" matches
            // ".csv" because its last four characters compare equal when case is ignored.
            if ((fileFile.getAbsolutePath().length() > _strFileType.length())
                    && (fileFile.getAbsolutePath().substring(
                            fileFile.getAbsolutePath().length() - _strFileType.length())
                            .equalsIgnoreCase(_strFileType))) {
                f = true;
            } else {
                f = false;
            }
        }

        return f;
    }

    @Override
    public String getDescription() {

        return ApplicationMessages.getFormattedString(
                "CustomFileFilter.filterDescriptionFormat", new Object[] { _strDescriptionBase,
                        "*" + _strFileType });
    }

    /**
     * Get the value of _strFileType
     * 
     * @return the value of _strFileType
     */
    public String getFileType() {
        return _strFileType;
    }
}

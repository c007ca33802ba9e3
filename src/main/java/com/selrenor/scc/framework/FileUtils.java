package com.selrenor.scc.framework;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileUtils {

    public static final String JPG = ".jpg";

    public static final String PNG = ".png";

    public static final String TXT = ".txt";

    public static final String CSV = ".csv";

    public final static String str_SAVE_TITLE = ApplicationMessages
            .getString("FileUtils.saveDialogTitle");

    public final static String str_SAVE_ACTION = ApplicationMessages
            .getString("FileUtils.saveButtonText");

    /**
     * A name that already ends in one of these keeps its extension when saved, whatever filter is
     * selected.
     */
    private static final String[] aKnownFileTypes = new String[] { JPG, PNG, TXT, CSV };

    private static final int iMIN_FILE_NAME_LENGTH = 1;

    public static void handleSaveFile(final String strCurrentFolder, final String strCurrentFile,
            final String[] aExtensions, final Component componentIn,
            final SaveFile externalSaveFile) {
        FileUtils.handleSaveFile(strCurrentFolder, strCurrentFile, aExtensions, str_SAVE_TITLE,
                str_SAVE_ACTION, componentIn, externalSaveFile);
    }

    /**
     * Here str_SAVE_TITLE and str_SAVE_ACTION are parameters that hide the static fields of the
     * same name.
     */
    public static void handleSaveFile(final String strCurrentFolder, final String strCurrentFile,
            final String[] aExtensions, final String str_SAVE_TITLE,
            final String str_SAVE_ACTION, final Component componentIn,
            final SaveFile externalSaveFile) {
        final JFileChooser fileChooserFile = new JFileChooser(strCurrentFolder);
        // With the all-files filter off, the selected filter is always a CustomFileFilter, and the
        // cast after the dialog relies on that. aExtensions must hold at least one entry.
        fileChooserFile.setAcceptAllFileFilterUsed(false);
        fileChooserFile.setSelectedFile(new File(strCurrentFile));
        fileChooserFile.setDialogTitle(str_SAVE_TITLE);

        FileFilter fileFilterSelected = null;
        CustomFileFilter cFileFilter;
        for (final String strExtension : aExtensions) {
            final String str_FILE_FILTER_TEXT;
            // Each extension must meet CustomFileFilter's rules. One outside the known four gets
            // the dialog title as its description, and a null entry throws.
            switch (strExtension) {
                case FileUtils.JPG:
                    str_FILE_FILTER_TEXT = ApplicationMessages
                            .getString("FileUtils.jpgFileFilterText");
                    break;
                case FileUtils.PNG:
                    str_FILE_FILTER_TEXT = ApplicationMessages
                            .getString("FileUtils.pngFileFilterText");
                    break;
                case FileUtils.TXT:
                    str_FILE_FILTER_TEXT = ApplicationMessages
                            .getString("FileUtils.textFileFilterText");
                    break;
                case FileUtils.CSV:
                    str_FILE_FILTER_TEXT = ApplicationMessages
                            .getString("FileUtils.csvFileFilterText");
                    break;
                default:
                    str_FILE_FILTER_TEXT = str_SAVE_TITLE;
            }
            cFileFilter = new CustomFileFilter(strExtension, str_FILE_FILTER_TEXT);
            fileChooserFile.addChoosableFileFilter(cFileFilter);
        }

        if (fileChooserFile.showDialog(componentIn, str_SAVE_ACTION) == JFileChooser.APPROVE_OPTION) {
            final File fileSelected = fileChooserFile.getSelectedFile();
            final CustomFileFilter fileFilter1 = (CustomFileFilter) fileChooserFile.getFileFilter();
            // Appends the selected filter's type unless the name already ends in a known
            // extension.
            final File fileSave = FileUtils.getAbsolutePath(fileSelected, fileFilter1.getFileType());
            // The folder is the absolute path minus the file name, so it keeps the trailing
            // separator: "C:\data\a.csv" gives "C:\data\".
            final String strSaveFileChosen = fileSave.getName();
            // Save off the current folder

            externalSaveFile
                    .setCurrentFolder(fileSave.getAbsolutePath().substring(0,
                            fileSave.getAbsolutePath().length() - strSaveFileChosen.length()));
            externalSaveFile.handleSaveFile(fileSave);
        }
    }

    public interface SaveFile {
        public void setCurrentFolder(String strNewFolder);

        public void handleSaveFile(File fileChosenToSave);
    }

    /**
     * Return the extension of the specified file, including the "."
     * 
     * @param fileFile
     * @return
     */
    public static String getExtension(final File fileFile) {
        String ext = "";
        final String s = fileFile.getName();
        final int i = s.lastIndexOf('.');

        // A dot at index 0 or at the end counts as no extension. The result is then "." alone and
        // never empty; "Report.CSV" gives ".csv".
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return "." + ext;
    }

    /**
     * Given a File and a file suffix (i.e. ".jpg"), determine whether the File has a known file extension. If it does
     * not, then append the suffix, and return the newly created file Thus the resulting File may not be the same as the input File
     * 
     * @param fileIn
     * @param sSuggestedExtension
     * @return File
     */
    private static File getAbsolutePath(final File fileIn, final String sSuggestedExtension) {
        final String strProposedFileName = fileIn.getAbsolutePath();
        final File fileReturn;
        // Both this branch and the last one append the suffix; this one catches a name shorter
        // than two characters that has no extension.
        if (!FileUtils.isValidFilename(fileIn.getName())) {
            fileReturn = new File(strProposedFileName + sSuggestedExtension);
        } else if (matchesKnownFileType(getExtension(fileIn))) {
            fileReturn = new File(strProposedFileName);
        } else {
            fileReturn = new File(strProposedFileName + sSuggestedExtension);
        }
        return fileReturn;
    }

    /**
     * Determine whether the input file extension appears in our known extensions array
     * 
     * @param sSuggestedExtension
     * @return whether the string matches a file type in the known array
     */
    private static boolean matchesKnownFileType(final String sSuggestedExtension) {
        final boolean fRC;
        if (aKnownFileTypes == null || sSuggestedExtension == null) {
            fRC = false;
        } else {
            boolean fTemp = false;
            for (final String strKnownFileType : aKnownFileTypes) {
                if (strKnownFileType == null) {
                    // Do nothing;
                } else if (strKnownFileType.equalsIgnoreCase(sSuggestedExtension)) {
                    fTemp = true;
                    break;
                }
            }
            fRC = fTemp;
        }
        return fRC;
    }

    /**
     * Determine whether the specified file name is long enough to hold a name of minimum length besides its extension
     * 
     * @param strFile
     * @return
     */
    private static boolean isValidFilename(final String strFile) {
        // Example: "a.csv" needs 1 + 4 = 5 characters and has them, while "a" needs 1 + 1 = 2,
        // since its extension is then ".".
        final int iMIN_FILE_LENGTH = FileUtils.iMIN_FILE_NAME_LENGTH + FileUtils.getExtension(
                new File(strFile)).length();

        final boolean fRC;
        if (strFile.length() < iMIN_FILE_LENGTH) {
            // File includes neither a name nor a file type
            fRC = false;
        } else {
            fRC = true;
        }
        return fRC;
    }
}

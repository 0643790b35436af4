/*
 * Plain bean for the log viewer's file locations and extension name; getUserPreferencesFilePath
 * joins two of its fields to give the path that the context helper reads and writes.
 */
package net.sf.synoria.ext.logviewer.settings;

public class LogViewerSettings {

    private String userPreferencesFile;
    private String userPreferencesFileDefault;
    private String extensionName;
    private String dataDirPath;

    public String getUserPreferencesFile() {
        return userPreferencesFile;
    }

    public void setUserPreferencesFile(String userPreferencesFile) {
        this.userPreferencesFile = userPreferencesFile;
    }

    public String getUserPreferencesFileDefault() {
        return userPreferencesFileDefault;
    }

    public void setUserPreferencesFileDefault(String userPreferencesFileDefault) {
        this.userPreferencesFileDefault = userPreferencesFileDefault;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public String getDataDirPath() {
        return dataDirPath;
    }

    public void setDataDirPath(String dataDirPath) {
        this.dataDirPath = dataDirPath;
    }

    /**
     * Plain concatenation with no separator added, so dataDirPath must end with one:
     * "/home/u/.app/" plus "prefs.properties" gives "/home/u/.app/prefs.properties". An unset
     * dataDirPath yields a path that starts with "null".
     */
    public String getUserPreferencesFilePath() {
        return dataDirPath + userPreferencesFile;
    }
}

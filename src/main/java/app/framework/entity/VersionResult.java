/*
 * Holds the result of an update check: the download URL, version name, version date text, numeric
 * version code and update notes. Fields start as empty strings or 0, so an instance that was never
 * filled reads "" or 0 rather than null. The getters and setters use camelCase names, while the
 * fields keep snake_case.
 */
package app.framework.entity;

public class VersionResult {
    private String apk_url = "";
    private String current_version = "";
    private String version_date = "";
    private int version_code = 0;
    private String update_notes = "";

    public String getApkUrl() {
        return apk_url;
    }

    public void setApkUrl(String apkUrl) {
        this.apk_url = apkUrl;
    }

    public String getCurrentVersion() {
        return current_version;
    }

    public void setCurrentVersion(String currentVersion) {
        this.current_version = currentVersion;
    }

    public String getVersionDate() {
        return version_date;
    }

    public void setVersionDate(String versionDate) {
        this.version_date = versionDate;
    }

    /**
     * Stays 0 until set, so 0 here means no version code was supplied.
     */
    public int getVersionCode() {
        return version_code;
    }

    public void setVersionCode(int versionCode) {
        this.version_code = versionCode;
    }

    public String getUpdateNotes() {
        return update_notes;
    }

    public void setUpdateNotes(String updateNotes) {
        this.update_notes = updateNotes;
    }
}

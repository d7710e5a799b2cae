package unnamed;

/**
 * One entry of the update check: what the app sends about itself, and what the server answers.
 */
public class UpdateInfo {
    public String packageName;
    public String versionName;
    public int versionCode;
    public String description;
    public String icon;
    public String downloadUrl;
    public String status = "";
}

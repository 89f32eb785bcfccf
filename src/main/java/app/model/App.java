/*
 * Plain holder for one cross-promoted app. AppConfig.show loads getLogo into an ImageView with
 * Glide and opens the store page for getPackageName.
 */
package app.model;

/**
 * A cross-promoted app: its picture (a URL, or the local file once preloaded) and package name.
 */
public class App {
    String logo;
    String packageName;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

/*
 * Holds process-wide flags as mutable static fields and the SharedPreferences key names that
 * AppHelper.checkForUpdates reads and writes.
 */
package unnamed;

public class AppConfig {

    public static boolean updateChecked = false;
    public static boolean dataUpdateChecked = false;
    public static boolean notificationsEnabled = true;
    public static boolean autoPlayEnabled = true;

    // Preference keys are prefixed with the last segment of the package name
    public static final String fullXmlVersionKey = "com.example.ekadash_rudra".substring("com.example.ekadash_rudra".lastIndexOf('.') + 1)+"_full_xml_version";
    /**
     * Each key takes the text after the last dot of the literal, so this one is
     * "ekadash_rudra_demo_xml_version"; all four keys use the same literal and so share one
     * prefix.
     */
    public static final String demoXmlVersionKey = "com.example.ekadash_rudra".substring("com.example.ekadash_rudra".lastIndexOf('.') + 1)+"_demo_xml_version";
    public static final String imagesXmlVersionKey = "com.example.ekadash_rudra".substring("com.example.ekadash_rudra".lastIndexOf('.') + 1)+"_images_xml_version";
    public static final String imagesAvailableKey = "com.example.ekadash_rudra".substring("com.example.ekadash_rudra".lastIndexOf('.') + 1)+"_images_available";

}

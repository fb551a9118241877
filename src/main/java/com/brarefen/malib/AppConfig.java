/*
 * Holds the app's settings as mutable static fields that the rest of the code reads directly.
 * Fields with no initializer start at the Java defaults of null, 0 or false.
 */
package com.brarefen.malib;

/// Default values of app settings.
public class AppConfig {

    /**
     * Passed to ApiClient.appConfigUrl in AppInitializer.initNetwork to build the URL of the
     * default parameter set.
     */
    public static String apiVersion = "2001";

      public static String appTitle = "\u25c6 Tootdon \u25c6";
      public static String serverUrl = "http://app.example";
      public static String oauthScopes = "read write follow";
      public static String contactEmail = "support@app.example";
      public static String websiteUrl = "http://app.example";

    public static String clientId;
    public static String clientSecret;

    public static String redirectUri;
    public static String authorizeUrl;
    public static String tokenUrl;
    public static String streamingUrl;
    public static String uploadUrl;
    public static String selectedAccountId;
    /**
     * Passed with loginRequired to ParamSetManager.load during AppInitializer.initNetwork.
     */
    public static int loginRequestCode;
    public static boolean loginRequired;
    public static String accountName;
    public static String accountToken;
    public static String mediaUrl;
    public static String searchUrl;
    public static String notificationUrl;
    public static String trendsUrl;

    public static String helpPageUrl = "http://app.example/help";
    public static String helpPageUrlFallback = "http://app.example/help";
    public static String termsPageUrl = "http://app.example/tos";
    public static String termsPageUrlFallback = "http://app.example/tos";
    public static String privacyPageUrl = "http://app.example/privacypolicy";
    public static String privacyPageUrlFallback = "http://app.example/privacypolicy";

    /**
     * Read by AppInitializer.initLogger to switch SSLog on, and by AppInitializer.init to decide
     * whether TextUtil.runSelfTest runs.
     */
    public static boolean debugEnabled;
    public static boolean analyticsEnabled;

    public static boolean crashReportingEnabled;

    public static boolean pushEnabled;
}

package com.android.metallic.bp2017.api;

/**
 * Class: ApiUrls.java
 * Contains URLs of APIs and hosts. This is a helper for the API needs of the app.
 */
public class ApiUrls {
    /** Host; the system property api.host points the app at another server **/
    public static String host = System.getProperty("api.host", "https://www.fitness-tracker.example/");
    /** Base URL **/
    public static String baseUrl = host + "gc/api/";
    /** Sign In URL **/
    public static final String signInUrl = baseUrl + "signin";
    /** Profile URL **/
    public static String userDetailUrl = baseUrl + "getuserdetail";
    /** My Team URL **/
    public static String teamDetailUrl = baseUrl + "getteamdetail";
    /** List Sports URL **/
    public static String listSportsUrl = baseUrl + "listsports";
    /** Add Sport Detail (POST) URL **/
    public static String addSportDetailUrl = baseUrl + "addUserSportDetail";
    /** List Countries URL **/
    public static String listCountriesUrl = baseUrl + "listcountries";
    /** Team Leaderboard URL **/
    public static String leaderboardTeamUrl = baseUrl + "getleaderboardteam";

    /** Salt for API requests **/
    public static String signatureSalt = "YOUR_SIGNATURE_SALT";
}

/*
 * Relative paths joined to the stored server base URL; RechercheFragment appends URL_BAC.
 */
package com.telrelix.examsmr.app;

public class AppConfig {

    public static String URL_CONFIG = "bac/";
    public static String URL_BAC = "bac/";
    public static String URL_LIST_CANDIDAT = "bac/candidats.php/";
}

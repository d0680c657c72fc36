/*
 * Keeps app settings in the private shared-preferences file ResBac: the server base URL, the app
 * version, a final URL and the current search type. Each setter writes through the one editor made
 * in the constructor and commits at once. Each getter returns null when its key was never written,
 * except the search type, which defaults to BAC.
 */
package com.telrelix.examsmr.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // SharedPref file name
    private static final String PREF_NAME = "ResBac";

    private static final String KEY_DB_URL = "DB_Url";
    private static final String KEY_APP_URL = "bac/";
    private static final String KEY_APP_FINAL_URL = "finalUrl";
    private static final String KEY_APP_VERSION = "version";
    private static final String KEY_Type_Recherche = "typeRecherche";

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void  setDbUrl(String url){
        if(!url.startsWith("http://") && !url.startsWith("https://")){
            url = "http://"+url;
            }
        if(!url.endsWith("/")){
            url = url+"/";
        }
        editor.putString(KEY_DB_URL,url);
        // commit writes synchronously and returns once the value is stored, so a getter called
        // afterwards sees the new value.
        editor.commit();
    }

    public String getDbUrl(){
        return pref.getString(KEY_DB_URL, null);
    }

    public  void setAppVersion(String version){
        editor.putString(KEY_APP_VERSION,version);
        editor.commit();

    }
    public String getAppVersion(){
        return pref.getString(KEY_APP_VERSION, null);
    }

    public void setAppFinalURL(String url) {
        editor.putString(KEY_APP_FINAL_URL,url);
        editor.commit();
    }
    public String getFinalAppUrl(){

        return pref.getString(KEY_APP_FINAL_URL, null);
    }
    public void setTypeRecherche(String value){
        editor.putString(KEY_Type_Recherche,value);
        editor.commit();
    }
    public String getTypeRecherche(){
        // When the session holds no search type, it falls back to "BAC".
        return pref.getString(KEY_Type_Recherche, "BAC");
    }

}

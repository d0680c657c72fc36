/*
 * Hosts the app's screens as fragments swapped into R.id.container, and acts as the Communicator
 * through which those fragments ask for navigation. At start it makes sure a server base address
 * exists, sending the user to AppConfigActivity if not, then fires an asynchronous version check
 * and shows the search fragment. Navigation calls first store their payload, the chosen candidate
 * in mcandidat or the detail query in mUrlParams, and then swap fragments. The fragment that
 * appears registers itself through setResultatInterface and, from its onResume, pulls the stored
 * value back via afficherResulatet or afficherHtmlPage.
 */
package com.telrelix.examsmr.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrelix.examsmr.Fragment.DetailFragment;
import com.telrelix.examsmr.Fragment.DisplayCandidatFragment;
import com.telrelix.examsmr.Fragment.ListeCandidatsFragment;
import com.telrelix.examsmr.Fragment.RechercheCncFragment;
import com.telrelix.examsmr.Fragment.RechercheFragment;
import com.telrelix.examsmr.Fragment.UpdateDialogFragment;
import com.telrelix.examsmr.POJO.Candidat;
import com.telrelix.examsmr.R;
import com.telrelix.examsmr.Util.HandleErrors;
import com.telrelix.examsmr.Util.Message;
import com.telrelix.examsmr.app.AppConfig;
import com.telrelix.examsmr.app.AppController;
import com.telrelix.examsmr.communicator.Communicator;
import com.telrelix.examsmr.communicator.Dialogcomm;
import com.telrelix.examsmr.communicator.ResultatInterface;
import com.telrelix.examsmr.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements Communicator{

    /**
     * Opened by returnedDialogMsg when the user accepts the update.
     */
    private final String UPDATE_URL = "https://play.google.com/store/apps/details?id=com.telrelix.examsmr";
    /**
     * Written into the session on every start unless debug is on, so outside debug it overrides
     * any address saved in AppConfigActivity.
     */
    private final String mApp_URL = "http://examsmr-server.example";
    /**
     * Compared as an exact string with the server's config.version. Any difference, for example
     * "1.0" against "1", brings up the update dialog.
     */
    private final String mApp_Version = "1";
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The fragment that currently receives candidate data or HTML queries. Each fragment sets it
     * when it appears, replacing the previous one.
     */
    public ResultatInterface resultatInterface;
    /**
     * The last candidate passed to recupererResultat, kept so DetailFragment can pull it on
     * resume.
     */
    private Candidat mcandidat;
    /**
     * The last detail query passed to afficherCandidatHtml, kept so DisplayCandidatFragment can
     * pull it on resume.
     */
    private String mUrlParams;
    private SessionManager session;
    /**
     * Set only by the version-check callback: true when the versions match, false when they
     * differ.
     */
    private boolean verifier;
    /**
     * When true, startup keeps the saved address, the config request carries debug=true, and the
     * visitor count is shown as a toast.
     */
    public static boolean debug = false;
    /**
     * showdialog forwards its message through this, so it must be non-null by the time an update
     * is reported.
     */
    public Dialogcomm dialogcomm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        startApp();
    }

    public void setResultatInterface(ResultatInterface resultat){
        Message.Log(getApplicationContext(), "Seting Up ResultInterfac");
        this.resultatInterface = resultat;

    }


    private void startApp(){

        session = new SessionManager(getApplicationContext());

        if(!MainActivity.debug){
            session.setDbUrl(mApp_URL);
        }


        // Both null and "" count as not configured. In that case the config screen opens on top
        // and this activity shows no fragment.
        if(session.getDbUrl() == null || session.getDbUrl().equals("")){
            Intent intent = new Intent(MainActivity.this, AppConfigActivity.class);
            startActivity(intent);
        } else {

            // The check runs in the background, so the search screen is shown right away without
            // waiting for the server's answer.
            checkVersion();

            RechercheFragment fragment = new RechercheFragment();
            // Passing back=false keeps this first screen off the back stack, so pressing Back from
            // it leaves the activity.
            showView(fragment, false);
        }

    }

    /**
     * Posts tag=config and handles the JSON answer later in the Volley callbacks. The value
     * returned is verifier as it stands when the request is queued, which was just reset to false;
     * the callback updates the field afterwards.
     */
    private boolean checkVersion(){
        verifier = false;

        // AppConfig.URL_CONFIG is appended with no separator added, so the stored base address
        // must already end in a way that forms a valid path.
        final String url = session.getDbUrl() + AppConfig.URL_CONFIG;


        // Tag used to cancel the request
        String tag_string_req = "req_recherche";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // Retire le BOM UTF-8 (3 caractères) en tête de la réponse
                    response = response.startsWith("\u00ef\u00bb\u00bf") ? response.substring(3, response.length()) : response;

                    JSONObject jObj = new JSONObject(response);
                    // A missing "error" key throws JSONException, which the catch below only logs.
                    boolean error = jObj.getBoolean("error");

                    if (!error) {
                        // version, lien and nbVisite are all required; if any is absent, handling
                        // stops at the catch.
                        JSONObject config = jObj.getJSONObject("config");

                        String version = config.getString("version");
                        String lien = config.getString("lien");
                        String nbVisite = config.getString("nbVisite");

                        if (MainActivity.debug){
                            Message.showMessage(getApplicationContext(), "Nombre de visiteur : " + nbVisite);
                        }

                        if (!mApp_Version.equals(version)) {
                            MainActivity.this.verifier = false;
                            MainActivity.this.showdialog("Mise à jours disponible");

                        } else {
                            MainActivity.this.verifier = true;
                        }

                    } else {
                        // Erreur renvoyée par le serveur
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Message.Log(getApplicationContext(), e.getMessage());
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures go to the shared HandleErrors helper, and verifier
                // stays false.
                HandleErrors.handleVolleyErrors(getApplicationContext(), error);

            }
        }){



            @Override
            protected Map<String, String> getParams() {
                // Paramètres envoyés au serveur
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "config");
                // The parameters travel as POST form fields, and debug=true is added only in debug
                // mode.
                if(MainActivity.debug){
                    params.put("debug", "true");
                }

                return params;
            }

        };

        // Queued on the app-wide Volley queue under the tag req_recherche, which is the tag used
        // to cancel it.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

        return verifier;
    }

    @Override
    public void recupererResultat(Candidat candidat) {
        this.mcandidat = candidat;

        DetailFragment fragment = new DetailFragment();
        showView(fragment, true);

        afficherResulatet(null);
    }

    @Override
    public void afficherTousLesCandidats(){
        ListeCandidatsFragment fragment = new ListeCandidatsFragment();
        showView(fragment, true);
    }

    @Override
    public void afficherCandidatHtml(String url) {
        mUrlParams = url;
        Message.Log(getApplicationContext(), url);
        DisplayCandidatFragment fragment = new DisplayCandidatFragment();
        showView(fragment, true);
    }

    @Override
    public void returnedDialogMsg(String message) {
        // Only the exact string UPDATE_NOW triggers anything; any other message is ignored.
        // message must not be null.
        if(message.equals("UPDATE_NOW")){

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(UPDATE_URL));
            startActivity(i);
            // This activity closes once the update page has been launched.
            finish();

        }
    }

    @Override
    public void rechercheCNC(String niveau) {

        // The match is exact and case-sensitive. "BAC" reuses the default search screen; any other
        // level, "bac" included, goes to RechercheCncFragment with that level.
        if(niveau.equals("BAC")) {
            RechercheFragment fragment = new RechercheFragment();
            showView(fragment, true);
        } else {
            RechercheCncFragment fragment = RechercheCncFragment.getInstance(niveau);
            showView(fragment, true);
        }

    }

    /**
     * Replaces whatever is in R.id.container. With back=true the transaction is pushed onto the
     * back stack, so Back restores the previous fragment. The entry name is the fragment's tag,
     * which is null here because replace is called without a tag.
     */
    private void showView(Fragment fragment, boolean back){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        if(back) {
            fragmentTransaction.addToBackStack(fragment.getTag());
        }
        fragmentTransaction.commit();
    }

    //afficher les résultats
    public void afficherResulatet(ResultatInterface resultat){
        if(resultat != null){
            this.resultatInterface = resultat;
        }
        if(resultatInterface != null){
            resultatInterface.afficherResultats(this.mcandidat);
        }
    }

    /**
     * Pushes the last stored query to the registered fragment; only DisplayCandidatFragment acts
     * on it.
     */
    public void afficherHtmlPage(){
        Message.Log(getApplicationContext(), mUrlParams);
        if(resultatInterface != null){
            resultatInterface.afficherHtmlPaage(this.mUrlParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent intent;

        switch (id){
            case R.id.action_partage:

                // Plain-text share offered through a chooser, with message and title taken from
                // string resources.
                intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareMsg));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));

                break;
            case R.id.action_parametre:

                intent = new Intent(this, AppConfigActivity.class);
                startActivity(intent);

                break;
            case R.id.action_apropos:

                // Both buttons have empty listeners, so either one simply dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.info))
                        .setMessage(getResources().getString(R.string.about))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * executePendingTransactions adds the dialog fragment immediately, so it already exists when
     * dialogcomm.showMessage hands it the text.
     */
    public void showdialog(String message){
        FragmentManager fragmentManager = getSupportFragmentManager();
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        dialogFragment.show(fragmentManager, "myDialog");
        fragmentManager.executePendingTransactions();
        dialogcomm.showMessage(message);

    }

    /**
     * getCurrentFocus returns null when no view has focus. The resulting NullPointerException,
     * like any other exception, is swallowed, so this call never throws.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch ( NullPointerException e){

        }catch (Exception e){

        }
    }
}

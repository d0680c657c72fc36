/*
 * Loads a server-generated HTML page into a WebView, with a non-cancelable progress dialog
 * covering each load. Setup happens in onActivityCreated, which also registers the fragment as
 * MainActivity's ResultatInterface. onResume then asks the activity for the stored query, which
 * comes back through afficherHtmlPaage and is loaded as base address + AppConfig.URL_BAC + query.
 * The dialog closes when a page finishes loading, and a failed load is replaced by a short inline
 * error page.
 */
package com.telrelix.examsmr.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrelix.examsmr.Activity.MainActivity;
import com.telrelix.examsmr.POJO.Candidat;
import com.telrelix.examsmr.R;
import com.telrelix.examsmr.Util.Message;
import com.telrelix.examsmr.app.AppConfig;
import com.telrelix.examsmr.communicator.ResultatInterface;
import com.telrelix.examsmr.helper.SessionManager;

/**
 * Permet d'afficher la page html générer par le serveur
 */
public class DisplayCandidatFragment extends Fragment implements ResultatInterface {

    private static final String TAG = DisplayCandidatFragment.class.getSimpleName();
    private WebView wv1;
    /**
     * Created non-cancelable, so the user cannot dismiss it. It is shown before each load and
     * closed only by onPageFinished.
     */
    private ProgressDialog pDialog;
    private SessionManager session;

    public DisplayCandidatFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Message.Log(getActivity(), "Display view OnCreateView");
        return inflater.inflate(R.layout.fragment_display_candidat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Message.Log(getActivity(), "DisplayCandidat onActivity Created");

        session = new SessionManager(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        wv1 = (WebView) getActivity().findViewById(R.id.webview);
        wv1.setWebViewClient(new MyBrowser());
        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        //activer l'interface
        ((MainActivity)getActivity()).setResultatInterface(this);

        // A WebView keeps one client, so this one replaces MyBrowser. From here on, error and
        // page-finished events are handled here.
        wv1.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Message.showMessage(getActivity(), "Problèms de connexion");
                // Loading this inline page also fires onPageFinished, which closes the progress
                // dialog.
                wv1.loadData("<h2>Problème de connexion</h2> <b><i>Essayer à nouveau !</i></b>", "text/html; charset=UTF-8", null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideDialog();
            }


        });

    }

    @Override
    public void onResume() {
        // Runs after onActivityCreated, so the WebView and the dialog already exist when the
        // activity calls back into afficherHtmlPaage.
        super.onResume();
        ((MainActivity)getActivity()).afficherHtmlPage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Message.Log(getActivity(), "displayCandidta attached");
    }

    /**
     * Builds base address + URL_BAC + list.php with serie, etablissement and nomFR as raw query
     * values, then loads it, keeping the dialog up until the page finishes.
     */
    private void rechercherResultats(String serie, String etablissement, String nomFr) {

        pDialog.setMessage(getActivity().getResources().getString(R.string.search)+" ...");
        showDialog();

        SessionManager session = new SessionManager(getActivity());
        String url = session.getDbUrl() + AppConfig.URL_BAC + "list.php?serie=" + serie+"&etablissement="+ etablissement + "&nomFR="+ nomFr;
        Message.Log(getActivity(), "table candidats" + url);
        wv1.loadUrl(url);

    }

    private void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Loads every URL navigated to in this same WebView and returns true to mark it as handled.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void afficherResultats(Candidat candidat) {

    }

    @Override
    public void afficherHtmlPaage(String urlParam) {
        Message.Log(getActivity(), "------------------ Display Candidat DETAILLE");
        pDialog.setMessage(getActivity().getResources().getString(R.string.search)+" ...");
        showDialog();

        SessionManager session = new SessionManager(getActivity());
        String url = session.getDbUrl() + AppConfig.URL_BAC + urlParam;
        wv1.loadUrl(url);
    }
}

/*
 * Shows a candidate-list search form with series, school, name and number filters, and passes the
 * resulting list query to the host activity. When the host activity is created, the fragment binds
 * its views and fills two spinners. Each spinner starts with a blank entry, and two server
 * requests append names after it, sharing one progress dialog. The requests add to the same lists
 * the spinner adapters wrap, then notify those adapters. The button's click builds a relative
 * query string and hands it to the host through the Communicator interface the host must
 * implement.
 */
package com.telrelix.examsmr.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.telrelix.examsmr.R;
import com.telrelix.examsmr.Util.HandleErrors;
import com.telrelix.examsmr.Util.Message;
import com.telrelix.examsmr.app.AppConfig;
import com.telrelix.examsmr.app.AppController;
import com.telrelix.examsmr.communicator.Communicator;
import com.telrelix.examsmr.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeCandidatsFragment extends Fragment {

    /**
     * These lists back the spinners and are fields, so they keep their entries while this fragment
     * instance lives. The size checks below skip a second fetch once a list holds entries.
     */
    List<String> series = new ArrayList<>();
    List<String> etablissements = new ArrayList<>();
    private Button btnListeCandidat;
    private Spinner spinnerSerie, spinnerEtb;
    private ProgressDialog pDialog;
    private EditText rechercheNom, rechercheMatricule;
    private SessionManager session;
    private Communicator communicator;
    private static final String TAG = ListeCandidatsFragment.class.getSimpleName();

    public ListeCandidatsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_liste_candidats, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Message.Log(getActivity(), "Liste -> onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement Communicator, or this cast throws ClassCastException.
        communicator = (Communicator) getActivity();

        session = new SessionManager(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        // Views are looked up through the activity rather than the fragment's own view, so these
        // ids must be unique within the activity's view hierarchy once onCreateView has inflated
        // the layout.
        spinnerSerie = (Spinner) getActivity().findViewById(R.id.spinnerSerie);
        spinnerEtb = (Spinner) getActivity().findViewById(R.id.spinneretablissement);
        rechercheNom = (EditText) getActivity().findViewById(R.id.rechercheNom);
        rechercheMatricule = (EditText) getActivity().findViewById(R.id.rechercheMle);
        btnListeCandidat = (Button) getActivity().findViewById(R.id.btnListeCandidat);

        // Position 0 is a blank placeholder, which the click handler reads as no filter. Fetched
        // names are appended after it, and the fetch starts only while the list is empty.
        if (series.size() == 0) {
            series.clear();
            series.add("");
            initData("series");
        }
        if (etablissements.size() == 0) {
            etablissements.clear();
            etablissements.add("");
            initData("etablissements");
        }
        // The adapters wrap the very lists that initData appends to. That is why a later
        // notifyDataSetChanged is enough to show names arriving after the adapters are set.
        ArrayAdapter<String> adapterSerie = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, series);
        ArrayAdapter<String> adapterEtbs = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, etablissements);
        spinnerSerie.setAdapter(adapterSerie);
        spinnerEtb.setAdapter(adapterEtbs);

        btnListeCandidat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String serie = "";
                String etablissement = "";
                // Position 0 is the blank entry, so only a later position sets a filter; otherwise
                // an empty value is sent.
                if (spinnerSerie.getSelectedItemPosition() > 0) {
                    serie = spinnerSerie.getSelectedItem().toString();
                }
                if (spinnerEtb.getSelectedItemPosition() > 0) {
                    etablissement = spinnerEtb.getSelectedItem().toString();
                }
                String nomFr = rechercheNom.getText().toString().trim();
                String matricule = rechercheMatricule.getText().toString().trim();
                // RechercheCncFragment stores its level in the session, and that level is read
                // back here. Unlike the other values, it is placed in the query without
                // Uri.encode.
                String typeRecherche = session.getTypeRecherche();
                // Values are URL-encoded. For example, serie "C", no school, matricule
                // "123", empty name and type "BAC" give
                // "list.php?serie=C&etablissement=&matricule=123&nomFR=&type=BAC".
                String params = "list.php?serie=" + Uri.encode(serie) + "&etablissement=" + Uri.encode(etablissement) + "&matricule=" + Uri.encode(matricule) + "&nomFR=" + Uri.encode(nomFr) + "&type=" + typeRecherche;
                // Afficher tout les resultats selon la page
                communicator.afficherCandidatHtml(params);
            }
        });
    }


    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Message.Log(getActivity(), "Liste -> OnResume");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Message.Log(getActivity(), "Liste -> onAttache");
    }


    /**
     * Showing only when the dialog is hidden lets both initData requests share it without calling
     * show twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Fetches a JSON array of objects carrying a "nom" field. The URL joins the session base URL,
     * AppConfig.URL_BAC, the type as a script name and the session search type, so type "series"
     * requests "<base><URL_BAC>series.php?type=<type>". Each name is appended to the matching list
     * after the blank entry. An element without "nom" is printed and skipped, and the remaining
     * elements still load.
     */
    private void initData(final String type) {
        String url = session.getDbUrl() + AppConfig.URL_BAC + type + ".php?type="+session.getTypeRecherche();

        pDialog.setMessage(getActivity().getResources().getString(R.string.search) + " ...");
        showDialog();

        JsonArrayRequest arrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject resultat = response.getJSONObject(i);
                                String nom = resultat.getString("nom");
                                if (type.equals("series")) {
                                    series.add(nom);
                                } else {
                                    etablissements.add(nom);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ((ArrayAdapter<?>) (type.equals("series") ? spinnerSerie : spinnerEtb).getAdapter()).notifyDataSetChanged();
                        hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list keeps only its blank entry, so that spinner offers no filter
                // choice.
                HandleErrors.handleVolleyErrors(getActivity(), error);
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);

                return params;
            }
        };

        // Both fetches share the "req_recherche" tag with the requests in RechercheCncFragment.
        AppController.getInstance().addToRequestQueue(arrayRequest, "req_recherche");
    }


}

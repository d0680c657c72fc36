/*
 * Looks up one candidate's result by number and school for a level passed in as an argument, and
 * opens the full list screen. onCreate reads the level, which then labels the screen, is stored in
 * the session for other screens and is sent with each request. onActivityCreated binds the views,
 * fills the school spinner from the server and routes both buttons to onClick. A search posts the
 * number, school and level, then parses the JSON reply into a Candidat for the host through
 * Communicator, or shows the server's error message.
 */
package com.telrelix.examsmr.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.telrelix.examsmr.Activity.MainActivity;
import com.telrelix.examsmr.POJO.Candidat;
import com.telrelix.examsmr.R;
import com.telrelix.examsmr.Util.HandleErrors;
import com.telrelix.examsmr.Util.Message;
import com.telrelix.examsmr.app.AppConfig;
import com.telrelix.examsmr.app.AppController;
import com.telrelix.examsmr.communicator.Communicator;
import com.telrelix.examsmr.helper.SQLiteHandler;
import com.telrelix.examsmr.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechercheCncFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which getInstance writes the level and onCreate reads it.
     */
    private static final String ARG_NIVEAU = "type";
    private SessionManager session;
    private SQLiteHandler db;
    private EditText txtNumero;
    private TextView mTxt_type_recherche;
    /**
     * Level code such as "6AF". It stays empty when no arguments were set, and it becomes null
     * when arguments exist without this key, since Bundle.getString returns null then.
     */
    String mNiveau = "";

    private ProgressDialog pDialog;
    private Communicator communicator;
    private Button btnRechercher, btnListeCandidats;
    private Spinner spinnerEtb;
    /**
     * Starts empty. onActivityCreated adds a blank first entry, and the fetched school names
     * follow it.
     */
    List<String> etablissements = new ArrayList<>();


    private static final String TAG = RechercheCncFragment.class.getSimpleName();

    public RechercheCncFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mNiveau = getArguments().getString(ARG_NIVEAU);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reherche_2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTxt_type_recherche = (TextView) getActivity().findViewById(R.id.txt_type_recherche);
        txtNumero = (EditText) getActivity().findViewById(R.id.numero);
        btnRechercher = (Button) getActivity().findViewById(R.id.btnRecherche);
        btnListeCandidats = (Button) getActivity().findViewById(R.id.btnListeCandidats);

        spinnerEtb = (Spinner) getActivity().findViewById(R.id.spinnerEts);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        // Any level other than "6AF", the empty default included, shows the res_quatre_as label. A
        // null level leaves the label untouched.
        if (mNiveau != null)
            mTxt_type_recherche.setText(mNiveau.equals("6AF") ? R.string.res_six_af : R.string.res_quatre_as);

        session = new SessionManager(getActivity());
        // ListeCandidatsFragment reads this back as its type parameter. It is rewritten on each
        // onActivityCreated, so the level shown last is the one kept.
        session.setTypeRecherche(mNiveau);

        db = new SQLiteHandler(getActivity());
        communicator = (Communicator) getActivity();

        btnRechercher.setOnClickListener(this);
        btnListeCandidats.setOnClickListener(this);


        // The blank entry at position 0 means no school is chosen, and onClick will not search
        // with it.
        if (etablissements.size() == 0) {
            etablissements.clear();
            etablissements.add("");
            initData("etablissements");
        }
        final ArrayAdapter<String> adapterEtbs = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, etablissements);
        spinnerEtb.setAdapter(adapterEtbs);
        getActivity().openOptionsMenu();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Posts tag, matricule, etablissement, type and, when MainActivity.debug is set, debug, to the
     * base URL plus AppConfig.URL_BAC. A reply with error false must carry a "candidat" object,
     * and one with error true must carry "error_msg". Any parse failure shows the error_reponse
     * toast instead.
     */
    private void rechercherResultat(final String matricule, final String etbs) {
        String url = session.getDbUrl() + AppConfig.URL_BAC;
        String tag_string_req = "req_recherche";
        pDialog.setMessage("Recherche ...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden first, so the dialog closes whatever the parse outcome.
                hideDialog();
                try {
                    // When the reply begins with this three-character prefix, it is cut off;
                    // JSONObject rejects text that does not start with a brace.
                    if (response.startsWith("\u00ef\u00bb\u00bf")) {
                        Message.Log(getContext(), "Start WITH \u00ef\u00bb\u00bf :'(");
                        response = response.substring(3, response.length());
                    }
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws when "error" is absent, which lands in the catch below.
                    boolean error = jObj.getBoolean("error");

                    if (!error) {
                        // Every listed field is required. A missing key throws JSONException, and
                        // the user is told the reply is invalid.
                        JSONObject jCandidat = jObj.getJSONObject("candidat");
                        // Read only so that a missing id fails the parse; the value itself is not
                        // kept.
                        jCandidat.getString("id");
                        String matricule = jCandidat.getString("matricule");
                        String nom_ar = jCandidat.getString("nom_ar");
                        String nom_fr = jCandidat.getString("nom_fr");
                        String serie = jCandidat.getString("serie");
                        String date_naiss = jCandidat.getString("date_naiss");
                        String lieu_naiss_ar = jCandidat.getString("lieu_naiss_ar");
                        String lieu_naiss_fr = jCandidat.getString("lieu_naiss_fr");
                        String moyen = jCandidat.getString("moyen");
                        String decision = jCandidat.getString("decision");
                        String etablissement = jCandidat.getString("etablissement");
                        String detail = jCandidat.getString("detail");

                        Candidat candidat = new Candidat();
                        // The server's matricule is stored as the candidate's numero.
                        candidat.setNumero(matricule);
                        candidat.setSerie(serie);
                        candidat.setNom_ar(nom_ar);
                        candidat.setNom_fr(nom_fr);
                        candidat.setDate_naiss(date_naiss);
                        candidat.setLieu_naiss_ar(lieu_naiss_ar);
                        candidat.setLieu_naiss_fr(lieu_naiss_fr);
                        candidat.setMoyen(moyen);
                        candidat.setDecision(decision);
                        candidat.setEtablissement(etablissement);
                        candidat.setDetail(detail);

                        // Communiquer les données au MainActivity
                        communicator.recupererResultat(candidat);

                    } else {
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getActivity(), errorMsg,
                                Toast.LENGTH_LONG).show();
                        hideDialog();

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error_reponse, Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                HandleErrors.handleVolleyErrors(getActivity(), error);
                hideDialog();

            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "recherche_cnc");
                params.put("matricule", matricule);
                params.put("etablissement", etbs);
                // Sends the level given through getInstance, the same value stored in the session.
                params.put("type", mNiveau);
                if (MainActivity.debug) {
                    params.put("debug", "true");
                }


                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onClick(View view) {
        // A search needs a non-blank number and a school past the blank entry. With a number but
        // no school, nothing is sent and no message appears. Either way the current search type is
        // logged.
        if (view.getId() == R.id.btnRecherche) {
            String numero = txtNumero.getText().toString().trim();
            if (!numero.equals("")) {
                MainActivity.hideSoftKeyboard(getActivity());

                if (spinnerEtb.getSelectedItemPosition() > 0) {
                    String etbs = spinnerEtb.getSelectedItem().toString();

                    rechercherResultat(numero, etbs);
                }
            } else {
                String msg = getResources().getString(R.string.msg_entrer_numero);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
            Message.Log(getActivity(), "session.getTypeRecherche() : " + session.getTypeRecherche());
        } else if (view.getId() == R.id.btnListeCandidats) {
            // Hands navigation to the host, then prompts the user to pick a school on the list
            // screen.
            communicator.afficherTousLesCandidats();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_choisir_etbs), Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * The framework keeps arguments when it recreates a fragment, so the level survives
     * recreation, which a constructor parameter would not.
     */
    public static RechercheCncFragment getInstance(String mNiveau) {
        RechercheCncFragment instance = new RechercheCncFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NIVEAU, mNiveau);
        instance.setArguments(args);
        return instance;

    }

    /**
     * Same fetch as in ListeCandidatsFragment, but for schools only and with the type taken from
     * mNiveau rather than the session. For example, level "6AF" requests
     * "<base><URL_BAC>etablissements.php?type=6AF". Names go after the blank entry, and an element
     * without "nom" is skipped.
     */
    private void initData(final String type) {
        String url = session.getDbUrl() + AppConfig.URL_BAC + type + ".php?type=" + mNiveau;
        pDialog.setMessage(getActivity().getResources().getString(R.string.search) + " ...");
        showDialog();

        JsonArrayRequest arrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("RECHERCHE 2", response.toString());
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject resultat = response.getJSONObject(i);
                                String nom = resultat.getString("nom");
                                etablissements.add(nom);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ((ArrayAdapter<?>) spinnerEtb.getAdapter()).notifyDataSetChanged();
                        hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failure the spinner holds only the blank entry, so onClick cannot start
                // a search.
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

        AppController.getInstance().addToRequestQueue(arrayRequest, "req_recherche");
    }


}

/*
 * Shows the search screen: a number field, a search button, a list button and two image buttons.
 * It sends the typed number to the server as a POST request through the app-wide Volley queue.
 * onActivityCreated must run before any click, because it finds the views, builds the progress
 * dialog, session store and database helper, and casts the host activity to Communicator. A search
 * shows the dialog; onResponse then strips a leading three-character prefix, parses the JSON into
 * a Candidat and hands it to the host, while server error messages and parse failures end in a
 * toast and network failures go to HandleErrors. The other buttons only forward requests to the
 * host activity.
 */
package com.telrelix.examsmr.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechercheFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = RechercheFragment.class.getSimpleName();

    private Button btnRechercher,btnListeCandidats;
    private EditText txtNumero;
    private ImageButton btnBEPC, btnConcours;
    /**
     * Shared by showDialog and hideDialog; both check isShowing first, so a repeated show or hide
     * call does nothing.
     */
    private ProgressDialog pDialog;
    /**
     * Wraps shared preferences; it supplies the server base URL and records the chosen search
     * type.
     */
    private SessionManager session;
    private SQLiteHandler db;
    /**
     * The host activity, which receives the parsed candidate as well as the list and CNC requests.
     */
    private Communicator communicator;
    private TextView mTxt_type_recherche;


    public RechercheFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_recherche, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than through the inflated view, so each id
        // must be reachable from the activity's hierarchy by this point; a missing id leaves a
        // null field and the setOnClickListener calls below throw.
        txtNumero = (EditText) getActivity().findViewById(R.id.numero);
        btnRechercher = (Button) getActivity().findViewById(R.id.btnRecherche);
        btnListeCandidats = (Button) getActivity().findViewById(R.id.btnListeCandidats);
        btnBEPC = (ImageButton) getActivity().findViewById(R.id.btnBEPC);
        btnConcours = (ImageButton) getActivity().findViewById(R.id.btn6AF);
        mTxt_type_recherche = (TextView) getActivity().findViewById(R.id.txt_type_recherche);

        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the back key cannot close it while a request runs; every response
        // path calls hideDialog instead.
        pDialog.setCancelable(false);

        // Each time the activity is created, the search type is reset to BAC, whatever was stored
        // before.
        mTxt_type_recherche.setText(R.string.res_bac);
        session = new SessionManager(getActivity());
        session.setTypeRecherche("BAC");


        db = new SQLiteHandler(getActivity());
        // Throws ClassCastException unless the host activity implements Communicator.
        communicator = (Communicator) getActivity();
        btnRechercher.setOnClickListener(this);
        btnListeCandidats.setOnClickListener(this);
        btnBEPC.setOnClickListener(this);
        btnConcours.setOnClickListener(this);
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
     * Posts the number to the server and, on success, passes a Candidat built from the reply to
     * the host; the request runs asynchronously, so this returns before any result arrives.
     */
    private void rechercherResultat(final String matricule) {
        // Tag used to cancel the request
        String url = session.getDbUrl() + AppConfig.URL_BAC;
        pDialog.setMessage("Recherche ...");
        String  tag_string_req = "req_recherche";

        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Message.Log(getActivity(),response);
                /**
                 *   supprime les 3 caractères du BOM UTF-8 en tête de la réponse
                 */
                if(response.startsWith("\u00ef\u00bb\u00bf")){
                    Message.Log(getContext(),"Start WITH \u00ef\u00bb\u00bf :'(");
                    // substring(3) drops exactly the three matched characters; without it the
                    // JSONObject constructor sees text that does not begin with a brace and
                    // throws, which lands in the catch block.
                    response = response.substring(3,response.length());
                }
                // Closing the dialog before parsing means the success, server-error and
                // parse-failure paths all leave it closed.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when the key is absent or cannot be read as
                    // a boolean, so such a reply is treated as a parse failure.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {

                        // Each getString below throws if its key is missing, so one absent field
                        // abandons the whole result and shows the parse-failure toast.
                        JSONObject jCandidat = jObj.getJSONObject("candidat");
                        jCandidat.getString("id");
                        final String numero_bac = jCandidat.getString("matricule");
                        final String nom_ar = jCandidat.getString("nom_ar");
                        final String nom_fr = jCandidat.getString("nom_fr");
                        final String serie = jCandidat.getString("serie");
                        final String date_naiss = jCandidat.getString("date_naiss");
                        final String lieu_naiss_ar = jCandidat.getString("lieu_naiss_ar");
                        final String lieu_naiss_fr = jCandidat.getString("lieu_naiss_fr");
                        final String moyen = jCandidat.getString("moyen");
                        final String decision =  jCandidat.getString("decision");
                        final String etablissement = jCandidat.getString("etablissement");
                        final String detail = jCandidat.getString("detail");

                        Candidat candidat = new Candidat();
                        candidat.setNumero(numero_bac);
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
                        // Hands the filled Candidat to the host activity, which decides how to
                        // show it; this fragment keeps no reference to it.
                        communicator.recupererResultat(candidat);
                    } else {
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        // The dialog was already closed above, so this call has no effect because
                        // hideDialog checks isShowing.
                        hideDialog();
                    }
                } catch (JSONException e) {
                    // Parse failures print a stack trace and tell the user.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error_reponse, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failures never reach onResponse, so this is the only place the
                // dialog closes for them.
                HandleErrors.handleVolleyErrors(getActivity(),error);
                hideDialog();
            }
        }) {

            // Volley calls this while building the POST body and sends the map as form-encoded
            // fields.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to search url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "recherche");
                params.put("matricule", matricule);
                // The type sent is always BAC, whatever search type the session holds.
                params.put("type", "BAC");
                // The debug field is added only while MainActivity.debug is true.
                if(MainActivity.debug){
                    params.put("debug", "true");
                }

                return params;

            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnRecherche)
        {
            // Surrounding spaces are trimmed, so "  1234 " searches for 1234, and an entry of only
            // spaces counts as empty.
            String numero = this.txtNumero.getText().toString().trim();
            if (!numero.equals(""))
            {
                MainActivity.hideSoftKeyboard(getActivity());
                rechercherResultat(numero);
            }
            else
            {
                String msg = getResources().getString(R.string.msg_entrer_numero);
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }

            // Logged on every search click, whether or not a request was sent.
            Message.Log(getActivity(),"session.getTypeRecherche() : " + session.getTypeRecherche());

        }

        else if(v.getId() == R.id.btnListeCandidats)
        {
            // The toast shows right after the host is asked to list the candidates.
            communicator.afficherTousLesCandidats();
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.msg_choisir_etbs), Toast.LENGTH_SHORT).show();

        }

        else if (v.getId() == R.id.btnBEPC)
        {
            // Only this button stores a new search type; the 6AF branch passes its type to the
            // host without saving it.
            session.setTypeRecherche("BEPC");
            communicator.rechercheCNC("BEPC");
        }

        else if (v.getId() == R.id.btn6AF)
        {
            communicator.rechercheCNC("6AF");
        }
        // end 6AF
    }// end click
}

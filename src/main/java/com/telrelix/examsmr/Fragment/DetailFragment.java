/*
 * Shows one candidate's result fields and, when its button is pressed, asks the host to open the
 * server's detailed HTML page for that candidate. It registers itself with MainActivity as the
 * ResultatInterface once its view is created and again on every resume. The resume call also pulls
 * the stored candidate, so the fields are refilled each time the fragment comes back. The detail
 * query is built from the displayed matricule and the session's search type, then handed to the
 * Communicator.
 */
package com.telrelix.examsmr.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrelix.examsmr.Activity.MainActivity;
import com.telrelix.examsmr.POJO.Candidat;
import com.telrelix.examsmr.R;
import com.telrelix.examsmr.Util.Message;
import com.telrelix.examsmr.communicator.Communicator;
import com.telrelix.examsmr.communicator.ResultatInterface;
import com.telrelix.examsmr.helper.SessionManager;

/**
 * Fragment pour afficher les résultats
 */
public class DetailFragment extends Fragment implements ResultatInterface{

    private static final String TAG = DetailFragment.class.getSimpleName();
    Button btnDetail;
    private TextView matricule, moyen, nomFr, decision, serie, etablissement;
    private Communicator communicator;
    private SessionManager session;

    public DetailFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must implement Communicator or this cast fails; MainActivity does.
        communicator = (Communicator) getActivity();

        session = new SessionManager(getActivity());

        // These views are looked up through the activity's view tree, not through the fragment's
        // own view argument.
        matricule = (TextView) getActivity().findViewById(R.id.matricule);
        moyen = (TextView) getActivity().findViewById(R.id.moyen);
        nomFr = (TextView) getActivity().findViewById(R.id.nomFr);
        decision = (TextView) getActivity().findViewById(R.id.decision);
        serie = (TextView) getActivity().findViewById(R.id.serie);
        etablissement = (TextView) getActivity().findViewById(R.id.etablissement);

        btnDetail = (Button) getActivity().findViewById(R.id.btnDetail);

        ((MainActivity)getActivity()).setResultatInterface(this);


        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message.Log(getActivity(), "------------------ BTN DETAILLE");
                String typeRecherche = session.getTypeRecherche();

                // With matricule 1234 and type T this gives
                // index.php?tag=detail&matricule=1234&type=T. DisplayCandidatFragment later puts
                // the base address and URL_BAC in front of it.
                String params = "index.php?tag=detail&matricule=" + matricule.getText().toString() + "&type=" + typeRecherche;
                communicator.afficherCandidatHtml(params);
            }
        });
    }


    @Override
    public void onResume() {
        // Registers this fragment and receives the candidate kept by MainActivity. This is how the
        // fields get filled after recupererResultat's commit.
        super.onResume();
        ((MainActivity)getActivity()).afficherResulatet(this);
    }

    @Override
    public void afficherResultats(Candidat candidat) {
        // After the activity is recreated it no longer holds the candidate.
        if (candidat == null)
            return;

        // Every value goes through setValuse, so missing values show as empty text.
        matricule.setText(setValuse(candidat.getNumero()));
        nomFr.setText(setValuse(candidat.getNom_fr()));
        moyen.setText(setValuse(candidat.getMoyen()));
        decision.setText(setValuse(candidat.getDecision()));
        serie.setText(setValuse(candidat.getSerie()));
        etablissement.setText(setValuse(candidat.getEtablissement()));
    }

    @Override
    public void afficherHtmlPaage(String url) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //permet d'afficher une chaine vide si la recherche retourne une valeur Null
    private String setValuse(String value){

        if (value != null) {
            if (value.toUpperCase().equals("NULL"))
                value = "";
        } else {
            value = "";
        }

        return value;
    }

}

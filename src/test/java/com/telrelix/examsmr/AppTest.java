package com.telrelix.examsmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelix.examsmr.Activity.AppConfigActivity;
import com.telrelix.examsmr.Activity.MainActivity;
import com.telrelix.examsmr.Fragment.MessageDialogFragment;
import com.telrelix.examsmr.POJO.Candidat;
import com.telrelix.examsmr.helper.SQLiteHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class AppTest extends AppTestBase {

    @Test
    public void firstStartWithoutAddressOpensSettings() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ResBac", 0).edit().clear().commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppConfigActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void settingsShowAndSaveTheNormalisedAddress() {
        AppConfigActivity config = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        EditText url = config.findViewById(R.id.urlConfig);
        assertEquals("http://127.0.0.1:" + server.port() + "/", url.getText().toString());

        url.setText(" 127.0.0.1:8080 ");
        config.findViewById(R.id.saveUrlConfig).performClick();
        assertEquals("http://127.0.0.1:8080/", session().getDbUrl());
        assertTrue(config.isFinishing());

        session().setDbUrl("http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/", session().getDbUrl());
    }

    @Test
    public void menuOpensSettingsSharesAndShowsAbout() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_parametre);
        assertEquals(AppConfigActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_partage);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.shareMsg), send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_apropos);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.about), shadowOf(about).getMessage().toString());
    }

    @Test
    public void cacheAddsListsCountsAndDeletesCandidates() {
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        String[][] rows = {
                {"10234", "C", "أحمد ولد محمد", "Ahmed Ould Mohamed", "2006-03-14", "نواكشوط", "Nouakchott", "14.25", "Admis", "Lycée National"},
                {"20101", "", "عائشة بنت محمد", "Aicha Mint Mohamed", "2009-02-11", "نواكشوط", "Nouakchott", "13.50", "Admis", "Collège Capitale"}};
        for (String[] row : rows) {
            Candidat candidat = new Candidat();
            candidat.setNumero(row[0]);
            candidat.setSerie(row[1]);
            candidat.setNom_ar(row[2]);
            candidat.setNom_fr(row[3]);
            candidat.setDate_naiss(row[4]);
            candidat.setLieu_naiss_ar(row[5]);
            candidat.setLieu_naiss_fr(row[6]);
            candidat.setMoyen(row[7]);
            candidat.setDecision(row[8]);
            candidat.setEtablissement(row[9]);
            db.ajouterCandidat(candidat);
        }

        List<Candidat> candidats = db.listerCandidats();
        assertEquals(2, candidats.size());
        for (int i = 0; i < rows.length; i++) {
            Candidat c = candidats.get(i);
            String[] read = {c.getNumero(), c.getSerie(), c.getNom_ar(), c.getNom_fr(), c.getDate_naiss(),
                    c.getLieu_naiss_ar(), c.getLieu_naiss_fr(), c.getMoyen(), c.getDecision(), c.getEtablissement()};
            assertEquals(String.join("|", rows[i]), String.join("|", read));
        }
        assertEquals(2, db.getRowCount());
        db.supprimerTousCandidats();
        assertEquals(0, db.getRowCount());
    }

    @Test
    public void messageBoxTakesItsTextAndClosesOnOk() {
        start();
        MessageDialogFragment box = new MessageDialogFragment();
        box.show(activity.getSupportFragmentManager(), "message");
        activity.getSupportFragmentManager().executePendingTransactions();

        activity.dialogcomm.showMessage("Résultats publiés");
        TextView text = box.getView().findViewById(R.id.dialogTxt);
        assertEquals("Résultats publiés", text.getText().toString());

        box.getView().findViewById(R.id.btnOk).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(box.isAdded());
        assertFalse(activity.isFinishing());
    }
}

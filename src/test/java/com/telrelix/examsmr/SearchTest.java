package com.telrelix.examsmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrelix.examsmr.Fragment.DetailFragment;
import com.telrelix.examsmr.Fragment.DisplayCandidatFragment;
import com.telrelix.examsmr.Fragment.ListeCandidatsFragment;
import com.telrelix.examsmr.Fragment.RechercheCncFragment;
import com.telrelix.examsmr.Fragment.RechercheFragment;
import com.telrelix.examsmr.Fragment.UpdateDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

import stubs.ExamServer;

public class SearchTest extends AppTestBase {

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private void search(String numero) {
        type(R.id.numero, numero);
        click(R.id.btnRecherche);
    }

    private String loadedUrl() {
        waitFor(() -> screen() instanceof DisplayCandidatFragment);
        return shadowOf(this.<WebView>view(R.id.webview)).getLastLoadedUrl();
    }

    private void waitForToast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startChecksTheVersionAndShowsTheBacSearch() {
        start();
        assertEquals("POST /bac/ debug=true&tag=config&", server.requests.get(0));
        assertTrue(screen() instanceof RechercheFragment);
        assertEquals(activity.getString(R.string.res_bac), text(R.id.txt_type_recherche));
    }

    @Test
    public void bacSearchShowsTheCandidateThenItsDetailPage() {
        start();
        search("10234");
        waitFor(() -> screen() instanceof DetailFragment && text(R.id.matricule).equals("10234"));
        assertTrue(server.requests.get(1).contains("tag=recherche&") && server.requests.get(1).contains("type=BAC"));
        assertEquals("Ahmed Ould Mohamed", text(R.id.nomFr));
        assertEquals("14.25", text(R.id.moyen));
        assertEquals("Admis", text(R.id.decision));
        assertEquals("C", text(R.id.serie));
        assertEquals("Lycée National", text(R.id.etablissement));

        click(R.id.btnDetail);
        assertEquals(base() + "index.php?tag=detail&matricule=10234&type=BAC", loadedUrl());

        // Back to the detail after the activity was recreated, when it no longer holds the candidate.
        activity = controller.recreate().get();
        activity.onBackPressed();
        assertTrue(screen() instanceof DetailFragment);
    }

    @Test
    public void nullValuesShowAsEmpty() {
        start();
        search("10239");
        waitFor(() -> screen() instanceof DetailFragment && text(R.id.matricule).equals("10239"));
        assertEquals("Khaled Ould Ahmed", text(R.id.nomFr));
        assertEquals("", text(R.id.moyen));
        assertEquals("", text(R.id.decision));
    }

    @Test
    public void searchErrorsShowToasts() {
        start();
        search("  ");
        assertEquals(activity.getString(R.string.msg_entrer_numero), ShadowToast.getTextOfLatestToast());
        idle(200);
        assertEquals(1, server.requests.size());

        search("999");
        waitForToast("Aucun candidat BAC avec le numéro 999");
        assertTrue(screen() instanceof RechercheFragment);

        server.stop();
        search("10234");
        waitForToast(activity.getString(R.string.error_network_timeout));
        assertTrue(screen() instanceof RechercheFragment);
    }

    @Test
    public void bacListFillsItsSpinnersAndLoadsTheFilteredList() {
        start();
        click(R.id.btnListeCandidats);
        waitFor(() -> screen() instanceof ListeCandidatsFragment
                && this.<Spinner>view(R.id.spinnerSerie).getCount() == 5
                && this.<Spinner>view(R.id.spinneretablissement).getCount() == 4);
        assertTrue(server.requests.contains("GET /bac/series.php?type=BAC "));
        Spinner series = view(R.id.spinnerSerie);
        assertEquals("", series.getAdapter().getItem(0));
        assertEquals("D", series.getAdapter().getItem(2));
        assertEquals("Lycée de Garçons", this.<Spinner>view(R.id.spinneretablissement).getAdapter().getItem(3));

        series.setSelection(2);
        type(R.id.rechercheNom, "ould ");
        click(R.id.btnListeCandidat);
        assertEquals(base() + "list.php?serie=D&etablissement=&matricule=&nomFR=ould&type=BAC", loadedUrl());
    }

    @Test
    public void bepcAndSixAfSearchByNumberAndSchool() {
        start();
        click(R.id.btnBEPC);
        waitFor(() -> screen() instanceof RechercheCncFragment
                && this.<Spinner>view(R.id.spinnerEts).getCount() == 3);
        assertEquals(activity.getString(R.string.res_quatre_as), text(R.id.txt_type_recherche));
        assertTrue(server.requests.contains("GET /bac/etablissements.php?type=BEPC "));

        int sent = server.requests.size();
        search("10234");
        idle(200);
        assertEquals(sent, server.requests.size());

        this.<Spinner>view(R.id.spinnerEts).setSelection(2);
        search("10234");
        waitFor(() -> screen() instanceof DetailFragment && text(R.id.matricule).equals("10234"));
        assertEquals("Abderrahmane Ould Baba", text(R.id.nomFr));
        assertEquals("Collège Teyarett", text(R.id.etablissement));

        click(R.id.btnDetail);
        assertEquals(base() + "index.php?tag=detail&matricule=10234&type=BEPC", loadedUrl());

        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> screen() instanceof RechercheFragment);
        click(R.id.btn6AF);
        waitFor(() -> screen() instanceof RechercheCncFragment
                && this.<Spinner>view(R.id.spinnerEts).getCount() == 3);
        assertEquals(activity.getString(R.string.res_six_af), text(R.id.txt_type_recherche));
        this.<Spinner>view(R.id.spinnerEts).setSelection(2);
        search("30503");
        waitFor(() -> screen() instanceof DetailFragment && text(R.id.matricule).equals("30503"));
        assertEquals("Brahim Ould Sidi", text(R.id.nomFr));
    }

    @Test
    public void backOnTheBacScreenSearchesBacAgain() {
        start();
        click(R.id.btnBEPC);
        waitFor(() -> screen() instanceof RechercheCncFragment);
        activity.onBackPressed();
        waitFor(() -> screen() instanceof RechercheFragment);
        search("10235");
        waitFor(() -> screen() instanceof DetailFragment && text(R.id.matricule).equals("10235"));
        click(R.id.btnDetail);
        assertEquals(base() + "index.php?tag=detail&matricule=10235&type=BAC", loadedUrl());
    }

    @Test
    public void anotherVersionOnTheServerOffersTheUpdate() throws Exception {
        server.stop();
        server = new ExamServer(0, Path.of("stubs/candidats.csv"), "2");
        session().setDbUrl("127.0.0.1:" + server.port());
        start();
        UpdateDialogFragment dialog = (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("myDialog");
        assertEquals("Mise à jours disponible",
                ((TextView) dialog.getView().findViewById(R.id.dialogTxt)).getText().toString());

        dialog.getView().findViewById(R.id.btnOk).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telrelix.examsmr", store.getDataString());
        assertTrue(activity.isFinishing());
    }
}

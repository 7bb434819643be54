/*
 * Drives the settings screen under Robolectric through its preference fragment. Each test clicks
 * preferences by key, runs the main looper, and then checks saved preferences, snackbar texts,
 * dialogs and started activities. Backup export and import are tested by answering the picker
 * request with a result intent that carries a file URI. For export, an output stream for that URI
 * is registered on the shadow content resolver. The about section is opened by clicking its screen
 * key.
 */
package com.dranevo.labolsa;

import static android.os.Looper.getMainLooper;
import static com.dranevo.labolsa.TestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import alarms.Portfolio;
import app.dao.PortfolioDao;
import app.portfolio.AppUtils;

import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.activities.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: options, database backup and restore, and the "about" entries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final App app = App.getInstance();
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity. setup() takes
     * it through create, start and resume, so the fragment is attached before any click.
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();

    private SettingsActivity.SettingsFragment shown() {
        // The fragment is looked up on every call, so after a nested screen is opened the caller
        // gets whatever fragment the container then holds.
        return (SettingsActivity.SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private void click(String key) {
        shown().findPreference(key).performClick();
        // Idling runs the work the click posted to the main looper, such as dialogs or snackbars,
        // before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    private void pick(String key, Uri uri) {
        click(key);
        // The click must have started an activity for result. Its own intent is passed back so the
        // shadow can match the result to that request.
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void nightModeRestartsMainAndOptionsAreSaved() {
        assertEquals("Ajustes", ((androidx.appcompat.widget.Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle().toString());
        click("pref_key_night_mode");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // After the night-mode change the activity still holds exactly one fragment.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        click("pref_rotation_enabled");
        click("pref_key_dividends_in_earnings");
        assertTrue(AppUtils.getBooleanPref(app, "pref_rotation_enabled", false));
        // Rotation is read with a default of false and dividends with a default of true, so each
        // assert only passes if the click stored the opposite value.
        assertFalse(AppUtils.getBooleanPref(app, "pref_key_dividends_in_earnings", true));

        // The restart intent is read from the application's shadow. NEW_TASK together with
        // CLEAR_TASK starts the main activity in a fresh task with the old ones removed.
        controller.get().onBackPressed();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void backupIsExportedAndRestored() throws Exception {
        PortfolioDao dao = new PortfolioDao(app);
        dao.open();
        long id = dao.insert(new Portfolio("Bolsa", ""));
        click("pref_screen_app");
        // The same file is the export target and, later, the import source.
        File doc = new File(app.getFilesDir(), "LaBolsa_v1.0.bbk");
        Uri uri = Uri.fromFile(doc);
        // Registering the stream sends what the export writes for this URI into the real file, so
        // the import further down can read it back.
        shadowOf(app.getContentResolver()).registerOutputStream(uri, new FileOutputStream(doc));
        pick("pref_key_export_db", uri);
        assertEquals("Backup exportado correctamente.", snackbarText(controller.get()));
        // The portfolio is deleted after export. Finding it again after import therefore shows it
        // came back from the backup.
        dao.delete(id);
        dao.close();

        // A file with a .txt name is refused with the extension snackbar before any confirmation
        // dialog appears.
        pick("pref_key_import_db", Uri.fromFile(new File(app.getFilesDir(), "notas.txt")));
        assertEquals("Extensión del fichero incompatible.", snackbarText(controller.get()));
        // A valid backup first asks for confirmation. Clicking the dialog's positive button starts
        // the restore, and idling lets the result snackbar appear.
        pick("pref_key_import_db", uri);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Backup importado correctamente.", snackbarText(controller.get()));
        // The DAO was closed before the import, so it is reopened to read the restored rows.
        dao.open();
        ArrayList<Portfolio> portfolios = dao.findAll();
        assertTrue(portfolios.stream().anyMatch(p -> "Bolsa".equals(p.getName())));
    }

    @Test
    public void aboutEntriesShowAndOpen() {
        click("pref_screen_app");
        SettingsActivity.SettingsFragment about = shown();
        assertEquals("pref_screen_app", about.getPreferenceScreen().getKey());
        assertEquals("La Bolsa v1.0", about.findPreference("pref_key_version").getSummary());
        // Only the end of the build-date summary is compared, so any day in that month and year
        // matches.
        assertTrue(about.findPreference("pref_key_build_date").getSummary().toString().endsWith("/10/2023"));
        click("pref_key_changelog");
        // The changelog dialog's message view must hold the whole changelog string resource.
        assertEquals(app.getString(R.string.changelog),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        click("pref_key_private_policy");
        // The policy and terms entries each open a dialog holding a WebView, and shownPage returns
        // the URL it last loaded.
        assertEquals("http://api.example/politica-privacidad", shownPage());
        click("pref_key_tos");
        assertEquals("http://api.example/terminos-condiciones", shownPage());
    }

    private static String shownPage() {
        // getLatestDialog returns the most recently shown dialog, so this must be called right
        // after the click that opened the page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is expected as the first child of the AlertDialog's custom frame, the
        // container that holds the view passed to setView.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        return shadowOf((WebView) custom.getChildAt(0)).getLastLoadedUrl();
    }
}

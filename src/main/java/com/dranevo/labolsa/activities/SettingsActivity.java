/*
 * Hosts the app's settings screen. The activity shows a preference fragment, opens nested
 * preference screens as back-stack fragments, and listens to shared preferences so that changes to
 * ads, rotation and night mode update the App singleton and set restartNeeded. When restartNeeded
 * is set, Back relaunches MainActivity in a fresh task instead of just going back, and the flag
 * survives recreation through the saved-instance bundle. The nested fragment exports the database
 * by having the user create a target document (request 2) and copying a cache backup into it. It
 * imports by having the user pick a file (request 1), checking its name, asking for confirmation
 * and then restoring it.
 */
package com.dranevo.labolsa.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.material.snackbar.Snackbar;
import com.dranevo.labolsa.App;

import com.dranevo.labolsa.R;
import app.storage.StocksDatabaseHelper;
import app.portfolio.AppUtils;
import app.portfolio.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Snackbars raised by the fragment are anchored here, so the fragment casts getActivity() to
     * this class to reach it. It is assigned in onCreate after the content view is set.
     */
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set by the preference listener when a change needs an app restart to take full effect.
     * onBackPressed reads it, and it is carried across recreation under the key isRestartNeeded.
     */
    public boolean restartNeeded = false;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    /**
     * Called when a nested PreferenceScreen is tapped. A new SettingsFragment rooted at that
     * screen's key replaces the current one and is pushed on the back stack under that key, so
     * Back returns to the parent screen. Returning true tells the preference library that the
     * navigation was handled here.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Instantiate the new Fragment
        Fragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.settings_container, fragment, pref.getKey());
        ft.addToBackStack(pref.getKey());
        ft.commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (this.restartNeeded) {
            Intent intent = new Intent(this, MainActivity.class);
            // Clearing the task drops this activity and everything beneath it, so MainActivity
            // starts from scratch and picks up the changed settings.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // With no restart pending, normal Back first pops a nested preference screen and only
            // finishes the activity once the root screen is showing.
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The orientation is chosen before super.onCreate and before any layout, so a portrait
        // lock applies from the first frame. Rotation stays free only when pref_rotation_enabled
        // is true.
        boolean isRotationEnabled = AppUtils.getBooleanPref(SettingsActivity.this, "pref_rotation_enabled", false);
        if (!isRotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Applies the current day/night setting to this activity right after its content view is
        // set.
        getDelegate().applyDayNight();
        // On recreation the fragment manager restores the fragments already shown.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = new SettingsFragment();

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.settings_container, settingsFragment);
            transaction.commit();
        }

        // Must run after setContentView, or findViewById would not find the coordinator layout.
        this.coordinatorLayout = findViewById(R.id.coordinator_layout);
        AppUtils.logScreen(this, "SettingsActivity");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Ajustes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The listener stays registered for the activity's whole life, so changes made in any
        // nested screen are seen here.
        this.preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Keys without a case here are ignored.
                switch (key) {
                    case "pref_key_disable_ads":
                        // The stored pref means "ads disabled", so the App flag is its negation.
                        // The user property is cleared with null while ads are on and set to
                        // "true" while they are off.
                        App.getInstance().adsEnabled = !AppUtils.getBooleanPref(SettingsActivity.this, "pref_key_disable_ads", false);
                        AppUtils.setUserProperty(SettingsActivity.this, "DisabledAds", App.getInstance().adsEnabled ? null : "true");
                    // The ads case has no break and falls through to here, so toggling ads also
                    // marks a restart as needed, just as toggling rotation does.
                    case "pref_rotation_enabled":
                        restartNeeded = true;
                        break;
                    case "pref_key_night_mode":
                        // Night mode defaults to true when unset. The new value is copied into
                        // App, applied app-wide, and then applied to this activity so the settings
                        // screen itself switches at once.
                        boolean enabled = AppUtils.getBooleanPref(getApplicationContext(), "pref_key_night_mode", true);
                        AppUtils.setUserProperty(SettingsActivity.this, "NightModeEnabled", String.valueOf(enabled));
                        App.getInstance().nightMode = enabled;
                        restartNeeded = true;
                        App.getInstance().applyNightMode();
                        SettingsActivity.this.getDelegate().applyDayNight();
                        break;
                    case "pref_key_dividends_in_earnings":
                        // Only records the dividends setting as a user property; no restart is
                        // requested for it.
                        AppUtils.setUserProperty(SettingsActivity.this, "divs_in_earnings", String.valueOf(AppUtils.getBooleanPref(getApplicationContext(), "pref_key_dividends_in_earnings", true)));
                        break;
                }
            }
        };

        AppUtils.registerPrefListener(this, this.preferenceChangeListener);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of onCreate, so a destroyed activity gets no
        // further preference callbacks.
        AppUtils.unregisterPrefListener(this, this.preferenceChangeListener);
        super.onDestroy();
    }

    @Override
    protected final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Restores the flag saved below, so a pending restart is not lost when the activity is
        // recreated, for example by rotation or by a day/night switch.
        this.restartNeeded = savedInstanceState.getBoolean("isRestartNeeded", false);
    }

    @Override
    protected final void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("isRestartNeeded", this.restartNeeded);
        super.onSaveInstanceState(outState);
    }


    /**
     * The same fragment class is used for the root screen and for each nested screen; rootKey
     * selects which part of R.xml.settings is inflated. Its click handlers start the document
     * pickers, and onActivityResult completes the import and the export.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        /** The Downloads folder, where both document pickers open. */
        private static final Uri DOWNLOADS = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents", "primary:" + Environment.DIRECTORY_DOWNLOADS);

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Request code 1 is the import picker started from pref_key_import_db. A cancelled
            // pick, which is not RESULT_OK, does nothing.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

                Uri uri = data.getData();

                String fileName = getFileName(uri);

                boolean isVersionMatched = false;

                try {
                    // Takes the text after the last dot and cuts off a " (" suffix. For example,
                    // "cartera_v1.2.3.bbk (1)" gives "bbk (1)" and then "bbk".
                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                    extension = extension.split(" \\(")[0];

                    // A wrong extension shows an error and returns before any dialog, so nothing
                    // is restored.
                    if (!extension.equals("bbk")) {
                        Snackbar snackbar = Snackbar.make(((SettingsActivity) getActivity()).coordinatorLayout, "Extensi\u00f3n del fichero incompatible.", Snackbar.LENGTH_SHORT);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.error));
                        TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                        return;
                    }

                    // Compares the first three characters after "_v" with those of the installed
                    // version name. For example, "cartera_v1.2.3.bbk" gives "1.2.3.bbk", then
                    // "1.2.3", then "1.2".
                    String[] nameParts = fileName.split("_v");
                    isVersionMatched = nameParts[1].split(".bbk")[0].substring(0, 3).equals(AppUtils.getVersionName(getActivity()).substring(0, 3));

                } catch (Exception e) {
                    // Any failure in the name checks, such as a null name or a name without "_v",
                    // ends up here and leaves isVersionMatched false. That only adds a warning to
                    // the dialog text; the import can still go ahead.
                    e.printStackTrace();
                }

                String msg;

                if (!isVersionMatched) {
                    msg = "Por favor, comprueba que la versi\u00f3n del fichero a importar se correseponde con la misma versi\u00f3n instalada.\n\n";
                } else {
                    msg = "";
                }

                msg += "Seguro que deseas continuar? Los datos actuales se perder\u00e1n.";

                // The restore runs only from the positive button. Cancelling closes the dialog and
                // leaves the current data untouched.
                new AlertDialog.Builder(getActivity(), R.style.alert_dialog)
                        .setTitle("Confirmaci\u00f3n")
                        .setMessage(msg)
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                StocksDatabaseHelper db = new StocksDatabaseHelper(getActivity());

                                try {
                                    // Reads the chosen document through the activity's content
                                    // resolver. An IOException shows the error snackbar instead of
                                    // the success one.
                                    db.restoreFromUri(getActivity(), uri);

                                    Snackbar snackbar = Snackbar.make(((SettingsActivity) getActivity()).coordinatorLayout, "Backup importado correctamente.", Snackbar.LENGTH_SHORT);
                                    View snackBarView = snackbar.getView();
                                    snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.success));
                                    TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    textView.setTextColor(Color.WHITE);
                                    snackbar.show();
                                } catch (IOException e) {
                                    Snackbar snackbar = Snackbar.make(((SettingsActivity) getActivity()).coordinatorLayout, "Ha habido un problema al importar los datos.", Snackbar.LENGTH_SHORT);
                                    View snackBarView = snackbar.getView();
                                    TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    textView.setTextColor(Color.WHITE);
                                    snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.error));
                                    snackbar.show();
                                }
                            }
                        })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            // Request code 2 is the create-document picker from exportDatabase, and data.getData()
            // is the new document the user named there.
            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

                final StocksDatabaseHelper db = new StocksDatabaseHelper(getActivity());

                try {
                    // The database is first written to a cache file, which is then copied
                    // unchanged into the chosen document.
                    File src = db.backupToCache();

                    // If the provider returns a stream that is not a FileOutputStream, the cast
                    // throws and the generic catch shows the export error. Both streams are
                    // closed on errors too.
                    try (OutputStream stream = getActivity().getContentResolver().openOutputStream(data.getData());
                            FileInputStream inputStream = new FileInputStream(src)) {
                        FileOutputStream out = (FileOutputStream) stream;
                        FileChannel inChannel = inputStream.getChannel();
                        FileChannel outChannel = out.getChannel();
                        // Copies the whole cache file, from position 0 up to its size, straight
                        // into the document's channel.
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                    }
                } catch (Exception e) {
                    Snackbar snackbar = Snackbar.make(((SettingsActivity) getActivity()).coordinatorLayout, "Ha habido un problema al exportar los datos.", Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.error));
                    snackbar.show();
                    // The helper is closed on this error path before returning and, below, on the
                    // success path.
                    db.close();
                    return;
                }

                db.close();

                Snackbar snackbar = Snackbar.make(((SettingsActivity) getActivity()).coordinatorLayout, "Backup exportado correctamente.", Snackbar.LENGTH_SHORT);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.success));
                TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
        }

        /**
         * Returns the display name of a content URI if the provider reports one, and otherwise the
         * last path segment. The result can be null when the URI has no path.
         */
        public String getFileName(Uri uri) {
            String result = null;
            // Only content URIs are queried, and only the DISPLAY_NAME column of the first row is
            // read. The cursor is closed in the finally block even if the column is missing.
            if (uri.getScheme().equals("content")) {
                Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Fallback for non-content URIs or when the query returns no row or a null name. For
            // example, the path /storage/x/cartera_v1.2.bbk gives cartera_v1.2.bbk, and a path
            // without a slash is returned whole.
            if (result == null) {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
            return result;
        }

        /**
         * Only starts the create-document picker; the actual writing happens in onActivityResult
         * when request code 2 comes back with RESULT_OK.
         */
        private void exportDatabase() {

            StocksDatabaseHelper db = new StocksDatabaseHelper(getActivity());

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/octet-stream");
            // Suggests the helper's backup file name as the document title, which the user may
            // still change in the picker.
            intent.putExtra(Intent.EXTRA_TITLE, db.backupFileName());
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DOWNLOADS);

            startActivityForResult(intent, 2);
        }

        /**
         * Shows the page in a WebView inside a dialog with a single close button, so the user
         * stays in the app.
         */
        private void showWebPage(String url, String title) {

            final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.build();

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.alert_dialog);

            builder.setTitle(title);

            WebView wv = new WebView(getActivity());
            wv.loadUrl(url);
            // Loading each followed link in the same view and returning true keeps navigation
            // inside this dialog's WebView instead of handing the link to another app.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);

                    return true;
                }
            });

            builder.setView(wv);
            builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }

        /**
         * Fills in the static summaries and attaches the click handlers. It runs for each
         * instance, so the findPreference calls assume every listed key exists in the inflated
         * screen.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The build date is a fixed timestamp in epoch milliseconds, formatted as
            // day/month/year for the summary below.
            Date date = new Date(1697575367403L);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            String buildDate = dateFormat.format(date);

            //Ocultar si no hay anuncios
            boolean isVisible = App.getInstance().firebaseRemoteConfig.getBoolean("settings_disable_ads_visibility");

            // When the remote flag is false, both the ad-disabling preference and its category are
            // hidden, so the option cannot be reached.
            if (!isVisible) {
                findPreference("CatOtros").setVisible(false);
                findPreference("pref_key_disable_ads").setVisible(false);
            }

            //Mostrar versión y fecha de compilación
            findPreference("pref_key_version").setSummary("La Bolsa v" + AppUtils.getVersionName(requireActivity()));
            // Shows the formatted build date as the summary of pref_key_build_date.
            findPreference("pref_key_build_date").setSummary(buildDate);


            // Logs a changelog_view event and shows a loading dialog. Like every handler here it
            // returns false, which lets the preference's default click handling run too.
            findPreference("pref_key_changelog").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                    loadingDialog.build();

                    new LoadingDialog(getActivity()).build().show();

                    AppUtils.logEvent(getActivity(), "changelog_view");
                    return false;
                }
            });


            // Logs the event and then starts the export picker through exportDatabase.
            findPreference("pref_key_export_db").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.logEvent(getActivity(), "ExportDatabase");
                    exportDatabase();
                    return false;
                }
            });


            // The picker accepts any MIME type and opens in Downloads. The file is checked only
            // afterwards, by its .bbk extension and version suffix, in onActivityResult.
            findPreference("pref_key_import_db").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    AppUtils.logEvent(getActivity(), "ImportDatabase");

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DOWNLOADS);

                    startActivityForResult(intent, 1);

                    return false;
                }
            });


            // Logs the event and opens the privacy policy page in the WebView dialog.
            findPreference("pref_key_private_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    AppUtils.logEvent(getActivity(), "PrivatePolicy");
                    showWebPage("http://api.example/politica-privacidad", "Pol\u00edtica de privacidad");

                    return false;
                }
            });


            // Logs the event and opens the terms page in the same WebView dialog.
            findPreference("pref_key_tos").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    AppUtils.logEvent(getActivity(), "TermsAndConditions");
                    showWebPage("http://api.example/terminos-condiciones", "T\u00e9rminos y condiciones");

                    return false;
                }
            });

        }

    }
}

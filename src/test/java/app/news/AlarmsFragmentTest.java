/*
 * Robolectric UI tests that launch MainActivity while TestSupport's local market server runs,
 * switch to the alarms screen and drive its dialogs, rows, sort menu and permission snackbar.
 * Alarms are seeded and checked through AlarmDao directly, so each test compares what the screen
 * shows with what is stored. The helpers idle the main looper after each click, so dialogs,
 * snackbars and list changes have appeared before they are read.
 */
package app.news;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.TestSupport;
import com.dranevo.labolsa.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import alarms.Alarm;
import app.dao.AlarmDao;
import app.portfolio.AppUtils;

/** Alarmas: add, edit, delete and sort alarms, and the notification permission request. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsFragmentTest {
    /**
     * Local HTTP server from TestSupport.startMarket; it is created before each test and stopped
     * after it.
     */
    private HttpServer server;
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final AlarmDao dao = new AlarmDao(ctx);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startMarket();
        dao.open();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private void open(boolean granted) {
        // Granting before launch means the activity finds POST_NOTIFICATIONS already held;
        // open(false) leaves it denied, which triggers the request tested last.
        if (granted) shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the alarms entry by calling the navigation listener directly instead of opening
        // the drawer.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().findItem(R.id.nav_alarms));
        // Waits until App holds more than 30 IBEX stocks and more than 40 continuous-market
        // stocks, so the stock spinner and the proximity sort see loaded quotes.
        TestSupport.idleUntil(() -> App.getInstance().hasMoreThan30Stocks() && App.getInstance().hasMoreThan40Extended());
    }

    private long insert(String name, String symbol, double value, String created) throws Exception {
        // Seeded alarms are all enabled, one-shot, PRICE_ABOVE stock alarms; only name, symbol,
        // value and creation date vary.
        Alarm alarm = new Alarm(name, symbol, value, true, false, Alarm.AlarmType.PRICE_ABOVE, Alarm.AlarmCategory.Stock);
        // A fixed creation date gives the date sort known values to order.
        alarm.setCreationDate(AppUtils.parseDate(created));
        return dao.insert(alarm);
    }

    private AlertDialog dialog() {
        // Idling lets the posted dialog appear before the latest one is fetched.
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // 800 ms lets the snackbar raised by the click show before its text is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        return TestSupport.snackbarText(activity);
    }

    private AlertDialog addDialog(String value) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.alarmValueInput)).setText(value);
        return d;
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Binds a fresh holder for the position instead of reading laid-out children, so rows can
        // be read without a layout pass.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount(); i++)
            names.add(((TextView) row(i).findViewById(R.id.quoteName)).getText().toString());
        return names;
    }

    @Test
    public void addsAnEnabledOneShotAlarmFromTheDialog() {
        open(true);
        // An empty value fails the missing-fields check; "7,x" passes it but fails number parsing.
        assertEquals("Rellena todos los campos.", press(addDialog(""), BUTTON_POSITIVE));
        assertEquals("Valores inválidos.", press(addDialog("7,x"), BUTTON_POSITIVE));

        // "3,5 €" is accepted with a comma decimal and a currency sign, and is stored as 3.5.
        AlertDialog d = addDialog("3,5 €");
        ((Spinner) d.findViewById(R.id.marketSpinner)).setSelection(1);
        // Idling after the market change lets the stock spinner refill before it is searched.
        shadowOf(getMainLooper()).idle();
        Spinner stocks = d.findViewById(R.id.stockSpinner);
        // Finds the entry by its label; if "Ercros - ECR" is absent, the default selection stays
        // and the symbol check fails.
        for (int i = 0; i < stocks.getCount(); i++)
            if (stocks.getItemAtPosition(i).equals("Ercros - ECR")) stocks.setSelection(i);
        ((Spinner) d.findViewById(R.id.alarmTypeSpinner)).setSelection(1);
        assertEquals("Alarma añadida correctamente.", press(d, BUTTON_POSITIVE));

        assertEquals(Arrays.asList("Ercros"), names());
        Alarm alarm = (Alarm) dao.findAll().get(0);
        assertEquals("ECR", alarm.getSymbol());
        assertEquals(Alarm.AlarmType.PRICE_BELOW, alarm.getType());
        assertEquals(3.5, alarm.getValue(), 0);
        assertTrue(alarm.isEnabled());
        // A new alarm from the dialog starts enabled and not recurring.
        assertFalse(alarm.isRecurring());
    }

    @Test
    public void editsAndDeletesAnAlarm() throws Exception {
        long id = insert("Banco Santander", "SAN", 5, "01/03/2025");
        open(true);
        row(0).performClick();
        AlertDialog d = dialog();
        // In edit mode the stock chooser is hidden, so an alarm's stock cannot be changed.
        assertEquals(View.GONE, d.findViewById(R.id.stockLayout).getVisibility());
        // The stored value 5 is shown as "5.0".
        assertEquals("5.0", ((EditText) d.findViewById(R.id.alarmValueInput)).getText().toString());
        ((EditText) d.findViewById(R.id.alarmValueInput)).setText("8");
        ((CheckBox) d.findViewById(R.id.enabledCheck)).setChecked(false);
        ((CheckBox) d.findViewById(R.id.recurringCheck)).setChecked(true);
        assertEquals("Alarma actualizada correctamente.", press(d, BUTTON_POSITIVE));
        Alarm alarm = dao.findById(id);
        assertEquals(8, alarm.getValue(), 0);
        assertFalse(alarm.isEnabled());
        assertTrue(alarm.isRecurring());

        row(0).performClick();
        // The neutral button deletes; once the only alarm is gone, the empty view shows.
        assertEquals("Alarma eliminada.", press(dialog(), BUTTON_NEUTRAL));
        assertNull(dao.findById(id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    private List<String> sortBy(int option) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionSort, 0);
        AlertDialog d = dialog();
        // The option is the checked list position: 0 sorts by name, 1 by proximity and 2 by
        // creation date.
        d.getListView().setItemChecked(option, true);
        press(d, BUTTON_POSITIVE);
        // The choice is saved as its index, as a string, under pref_key_alarms_order.
        assertEquals(String.valueOf(option), AppUtils.getStringPref(ctx, "pref_key_alarms_order", null));
        return names();
    }

    @Test
    public void sortsByNameProximityAndCreationDate() throws Exception {
        // Prices: SAN 6.212, ACS 45.8, ACX 10.12
        insert("Banco Santander", "SAN", 7, "05/11/2026");
        insert("ACS", "ACS", 50, "25/01/2026");
        insert("Acerinox", "ACX", 10.5, "17/12/2026");
        open(true);
        // The launch order is by creation date: ACS 25/01, Banco Santander 05/11, Acerinox 17/12,
        // all in 2026.
        List<String> byDate = Arrays.asList("ACS", "Banco Santander", "Acerinox");
        assertEquals(byDate, names());
        // "Acerinox" before "ACS" shows the name sort is not a plain case-sensitive comparison,
        // which would put "ACS" first because 'C' sorts before 'c'.
        assertEquals(Arrays.asList("Acerinox", "ACS", "Banco Santander"), sortBy(0));
        // Closest absolute gap first: Acerinox |10.5-10.12|=0.38, Santander |7-6.212|=0.788, ACS
        // |50-45.8|=4.2; relative gaps would put ACS second.
        assertEquals(Arrays.asList("Acerinox", "Banco Santander", "ACS"), sortBy(1));
        // Option 2 gives back the launch order, so creation date is the default.
        assertEquals(byDate, sortBy(2));
    }

    @Test
    public void asksForNotificationPermissionWithASnackbar() {
        // Launching without the permission makes the activity request it and show a snackbar whose
        // action opens the app's details settings page.
        open(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertEquals("Se requieren permisos para enviar notificaciones", TestSupport.snackbarText(activity));
        TestSupport.snackbarAction(activity).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Result 0 is PackageManager.PERMISSION_GRANTED; after it the snackbar is dismissed, so no
        // snackbar text is found.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(TestSupport.snackbarText(activity));
    }
}

/*
 * Holds the app's process-wide state: a static instance, Firebase Remote Config, user flags such
 * as night mode and ads, and cached market lists of stocks, indexes, risers, fallers and volumes.
 * onCreate runs once per process; it sets the instance, reads preferences, applies the theme,
 * configures networking and schedules periodic sync. Screens then read the lists through getters
 * that return copies. loadFromJson fills four of the lists and the optional "ibex" object from one
 * QuoteData response, and setters replace the others wholesale.
 */
package com.dranevo.labolsa;

import android.app.Application;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dranevo.labolsa.jobs.AlarmSyncJob;


import com.dranevo.labolsa.data.QuoteData;

import java.util.ArrayList;
import java.util.List;

import app.portfolio.AppUtils;
import app.portfolio.ListSorter;
import app.portfolio.StockParser;

import org.json.JSONException;

import feed.Stock;

import com.dranevo.labolsa.task.RequestManager;

import startup.AppInitializer;

public class App extends Application {
    public FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Stays null until a response containing "ibex" is loaded, which is what isIbexLoaded checks.
     */
    private QuoteData ibex;
    private final ArrayList risers = new ArrayList<>();
    private final ArrayList fallers = new ArrayList<>();
    private final ArrayList volumes = new ArrayList<>();

    public boolean adsEnabled = true;
    public boolean syncEnabled = true;
    public boolean dataLoaded = false;
    public boolean nightMode = false;
    public boolean isLargeScreen = false;

    public static String formatMax3Decimals = "#,##0.###";
    public static String formatMax2Decimals = "#,##0.##";
    public static String formatMax1Decimal = "#,##0.#";
    public static String formatMax4Decimals = "#,##0.####";
    public static String formatPlainMax2Decimals = "#.##";
    public static String formatFixed2Decimals = "#,##0.00";
    public static String formatFixed1Decimal = "#,##0.0";
    public static String formatInteger = "#,##0";

    private static App instance = null;

    private ArrayList stocks = new ArrayList();
    private ArrayList indexes = new ArrayList();
    private ArrayList extendedStocks = new ArrayList();

    /**
     * The client setting is switched off through RequestManager, and any failure is printed and
     * sent to Crashlytics so that app startup continues.
     */
    private void disableConscrypt() {
        try {
            RequestManager.getInstance(getApplicationContext()).getClient().getSettings().setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    public void applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public QuoteData getIbex() {
        return ibex;
    }

    public ArrayList getIndexes() {
        return new ArrayList(indexes);
    }

    /**
     * Searches only the extended list, by exact code match, and returns null when nothing matches.
     */
    public Stock getStockByCode(String code) {
        for (Stock stock : (ArrayList<Stock>) getInstance().getExtendedStocks()) {
            if (stock.getCode().equals(code))
                return stock;
        }

        return null;
    }

    /**
     * Sorts a copy, so the cached lists keep their order; a stock named "Foo" with code "ABC.MC"
     * becomes "Foo - ABC".
     */
    public List getStockNames(boolean extended) {
        ArrayList list;

        if (extended)
            list = new ArrayList(extendedStocks);
        else
            list = new ArrayList(stocks);

        ListSorter.sortByName(list);

        List names = new ArrayList();
        for (Stock stock : (ArrayList<Stock>) list) {
            names.add(stock.getName() + " - " + stock.getCode().replace(".MC", ""));
        }

        return names;
    }

    /**
     * Each getter returns a new list, so callers can modify it without touching the cache, though
     * the Stock objects inside are shared.
     */
    public ArrayList getFallers() {
        return new ArrayList(this.fallers);
    }

    public ArrayList getStocks() {
        return new ArrayList(stocks);
    }

    public ArrayList getExtendedStocks() {
        return new ArrayList(extendedStocks);
    }

    public ArrayList getRisers() {
        return new ArrayList(risers);
    }

    public ArrayList getVolumes() { return new ArrayList(volumes); }

    public boolean hasIndexes() {
        return indexes.size() > 0;
    }

    public boolean hasMoreThan30Stocks() { return stocks.size() > 30; }

    public boolean hasMoreThan40Extended() { return extendedStocks.size() > 40; }

    public boolean isIbexLoaded() { return ibex != null; }

    public boolean isExtendedLoaded() { return extendedStocks.size() > 0; }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list show up here.
     */
    public void setIndexes(ArrayList items) {
        indexes = items;
    }

    public void setStocks(ArrayList stocks) {
        this.stocks = stocks;
    }

    public void setExtendedStocks(ArrayList stocks) {
        this.extendedStocks = stocks;
    }

    /**
     * dataLoaded is set before parsing, so it reads true even if a JSONException stops the fill
     * part-way; lists filled before the failing key keep their entries and ibex keeps its old
     * value.
     */
    public void loadFromJson(QuoteData data) {
        dataLoaded = true;

        try {
            StockParser.fillStockList(stocks, data.get("stocks").getAsArray());

            StockParser.fillStockList(risers, data.get("subidas").getAsArray());
            StockParser.fillStockList(fallers, data.get("bajadas").getAsArray());
            StockParser.fillStockList(volumes, data.get("volumen").getAsArray());

            // The "ibex" key is optional, while the other four are read unconditionally.
            if (data.has("ibex")) {
                ibex = data.get("ibex").getAsObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reasserts the saved theme, so the stored preference rather than the new configuration
        // decides night mode.
        applyNightMode();
    }

	@Override
	public void onCreate() {
		super.onCreate();
        // Set first so that code running during the rest of startup can reach getInstance.
        instance = this;

        AppInitializer.initialize(getApplicationContext());

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(12 * 60 * 60) // seconds
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Night mode defaults to on when the preference is unset; the ads flag is the inverse of
        // the disable-ads preference, which defaults to false.
        nightMode = AppUtils.getBooleanPref(getApplicationContext(), "pref_key_night_mode", true);
        adsEnabled = !AppUtils.getBooleanPref(getApplicationContext(), "pref_key_disable_ads", false);

        // Must come after the preference read above, or the default field value would be applied.
        applyNightMode();

        disableConscrypt();

        isLargeScreen = getResources().getBoolean(R.bool.largeScreen);

        AlarmSyncJob.schedulePeriodic(getApplicationContext());
	}
}

/*
 * Shows a detail screen for one quote: a single stock, an index or the market. It has a header
 * with price and change, an info panel of rows fetched over HTTP, and a tab strip of line charts
 * over time ranges. onCreate reads the intent extras to pick one of three modes (index, market or
 * stock), sets quoteUrl and fills the header from that mode's data; onPostCreate then calls
 * loadStockData, whose Ion callback runs onDataLoaded, populateInfoRows and showState.
 * StockPagerAdapter builds one StockChartFragment per range; each fetches its own chart with
 * automatic retries and, on tap, opens a larger chart, sometimes after an interstitial the
 * activity preloaded. A favourites DAO opened in onCreate backs the menu toggle and is closed in
 * onDestroy.
 */
package com.dranevo.labolsa.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;

import app.chart.ChartService;
import app.dao.FavoriteDao;
import app.portfolio.ApiUrls;
import app.portfolio.AppUtils;
import app.portfolio.PriceFormatter;
import app.portfolio.Row;
import app.portfolio.RowRenderer;
import app.portfolio.SnackbarStyler;

import alarms.Favorite;
import feed.IndexItem;
import feed.Stock;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds the mode flags and data that the inner StockPagerAdapter reads directly; the static
 * StockChartFragment reaches the activity only through requireActivity casts, and only to use
 * interstitialAd.
 */
public class StockInfoActivity extends AppCompatActivity {


    /**
     * Set only in stock mode, from the "STOCK" extra; it stays null for index and market, which is
     * why populateInfoRows and the header check it before use.
     */
    private Stock stockData;
    /**
     * Comes from the "SYM" extra; it is the key for the favourites DAO, and in stock mode it also
     * builds quoteUrl.
     */
    private String symbol;


    /**
     * Every number in the header and the info rows goes through this formatter, so its locale
     * decides which decimal separator the screen shows.
     */
    private final DecimalFormat numberFormat = new DecimalFormat(App.formatMax3Decimals);
    /**
     * True only when the intent carries IS_INDEX; then indexData supplies the header, and the
     * chart tabs get the index's own symbols.
     */
    private boolean isIndex = false;
    private String stockName;

    private FavoriteDao favoritesDb;


    /////////////////////// AUXILIAR INFO TAB ///////////////////////////
    private AdView adView;
    /**
     * Rows pile up across calls to populateInfoRows, so onDataLoaded clears them before a second
     * pass; onPostCreate loads only while the list is empty.
     */
    private final ArrayList<Row> infoRows = new ArrayList<>();
    /**
     * Set only in index mode, from the serializable "INDEX" extra; the header and the adapter read
     * price, changePercent, changeAbs, lastUpdate and the two symbols from it.
     */
    private IndexItem indexData;
    /**
     * contentLayout, loadingLayout and errorView are switched by showState so that one of the
     * three is visible at a time.
     */
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private TextView errorView;

    /**
     * True only in market mode, which is checked before the stock branch when the header is
     * filled.
     */
    private boolean isMarket = false;
    /**
     * Parsed from the IBEX_STATUS extra string; the header reads its price, change, change_abs,
     * date and hour keys, and the adapter reads change and price.
     */
    private JsonObject ibexStatus;


    /**
     * Endpoint for the info panel: marketUrl(symbol) for index and market, stockUrl for a stock.
     */
    private String quoteUrl;
    private String marketSymbol;
    /**
     * Filled by the load callback in onCreate and set to null on load failure. openBigChart in a
     * fragment shows it and drops the reference after dismissal or a failed show, so each loaded
     * ad is shown at most once.
     */
    private InterstitialAd interstitialAd;


    /**
     * Probes the formatter by formatting 0.1: "0.1" gives true, "0,1" gives false, and false makes
     * localizeNumber swap separators. It must stay declared after numberFormat, because field
     * initializers run in order and numberFormat would still be null here.
     */
    private final boolean usesDotDecimal = numberFormat.format(0.1).contains(".");
    /**
     * Anchor for the favourite Snackbars in onOptionsItemSelected.
     */
    private CoordinatorLayout coordinatorLayout;


    /**
     * The three display states that showState maps to view visibility.
     */
    public enum LoadState { LOADING, ERROR, SUCCESS }

    /**
     * Builds a minimal quote from stockData for when the server quote cannot be used; it needs
     * stockData, so onDataLoaded calls it only in stock mode. Open is price minus change, for
     * example price 10.5 and change 0.3 give 10.2; populateInfoRows then derives the same 10.2 as
     * the last close.
     */
    private JsonObject buildFallbackQuote() {
        JsonObject quote = new JsonObject();
        quote.addProperty("price", stockData.getPrice());
        quote.addProperty("diff_abs", stockData.getChangeAbs());
        quote.addProperty("open", stockData.getPrice() - stockData.getChangeAbs());
        quote.addProperty("volume", stockData.getVolume());
        return quote;
    }

    /**
     * Swaps '.' and ',' through a temporary '_' so the two swaps do not collapse into one
     * character. For example, "1,234.5" becomes "1,234_5", then "1.234_5", then "1.234,5". Server
     * strings pass through unchanged when the locale already uses a dot. Any '_' already in the
     * input comes out as ','.
     */
    private String localizeNumber(String value) {
        if (usesDotDecimal) return value;
        return value.replace(".", "_").replace(",", ".").replace("_", ",");
    }

    /**
     * Shows the spinner first, so a slow request never leaves stale rows or an old error on
     * screen, then fetches quoteUrl as JSON and passes the result to onDataLoaded.
     */
    private void loadStockData() {
        showState(LoadState.LOADING);

        Ion.with(this)
                .load(quoteUrl)
                .asJsonObject()
                .setCallback((error, quote) -> onDataLoaded(error, quote));
    }


    /**
     * A network error goes straight to the error state. A quote that fails to render is retried
     * once with buildFallbackQuote in stock mode. Index and market have no stockData to fall back
     * on.
     */
    private void onDataLoaded(Exception error, JsonObject quote) {
        if (error != null) {
            error.printStackTrace();
            showState(LoadState.ERROR);
            return;
        }

        // populateInfoRows throws if "price" or "diff_abs" is missing, because get returns null
        // and getAsDouble is called on it; that sends control to the fallback.
        try {
            populateInfoRows(quote);
            showState(LoadState.SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            if (isIndex || isMarket) {
                showState(LoadState.ERROR);
                return;
            }
            try {
                // Rows the failed pass appended are dropped before the fallback adds its own.
                infoRows.clear();
                populateInfoRows(buildFallbackQuote());
                showState(LoadState.SUCCESS);
            } catch (Exception e2) {
                e2.printStackTrace();
                showState(LoadState.ERROR);
            }
        }
    }

    /**
     * The first five rows are always added, with "-" as the placeholder. Capital, PER, EPS and
     * dividends are added only when has() holds for their own key. Rows accumulate in infoRows and
     * all of them are rendered into contentLayout.
     */
    private void populateInfoRows(JsonObject quote) {
        // The previous close is price minus the absolute change: price 10.5 and diff_abs 0.3 give
        // 10.2. A missing key here aborts the whole pass.
        String close      = numberFormat.format(quote.get("price").getAsDouble() - quote.get("diff_abs").getAsDouble());
        infoRows.add(new Row("Último cierre", close));
        String open;
        // Open is optional. Commas are dropped as grouping before parsing, so "1,234.5" becomes
        // 1234.5. A missing or unparsable value shows "-" and does not fail the pass.
        if (quote.has("open")) {
            try {
                open = numberFormat.format(Double.parseDouble(quote.get("open").getAsString().replace(",", "")));
            } catch (Exception e) {
                e.printStackTrace();
                open = "-";
            }
        } else {
            open = "-";
        }
        infoRows.add(new Row("Apertura", open));
        String range;
        // In stock mode the range comes from stockData's day low and high. If that formatting
        // throws, or in the other modes, the server's "range" string is localized and shown, or
        // "-" if it is absent.
        if (stockData != null) {
            try {
                range = String.format("%s - %s", numberFormat.format(stockData.getDayLow()), numberFormat.format(stockData.getDayHigh()));
            } catch (Exception e) {
                e.printStackTrace();
                range = quote.has("range") ? localizeNumber(quote.get("range").getAsString()) : "-";
            }
        } else {
            range = quote.has("range") ? localizeNumber(quote.get("range").getAsString()) : "-";
        }
        infoRows.add(new Row("Rango diario", range));
        // The year range and volume are shown as the server sends them, with only the separators
        // localized; a missing key gives "-".
        String yearRange  = quote.has("range_year") ? localizeNumber(quote.get("range_year").getAsString()) : "-";
        infoRows.add(new Row("Rango anual", yearRange));
        String volume     = quote.has("volume") ? localizeNumber(quote.get("volume").getAsString()) : "-";
        infoRows.add(new Row("Volumen / Media", volume));

        // Capital, PER and EPS rows appear only when their key is present, so the row count varies
        // between five and nine.
        if (quote.has("capital")) {
            String capital = localizeNumber(quote.get("capital").getAsString());
            infoRows.add(new Row("Capital", capital));
        }
        if (quote.has("pe")) {
            String per = localizeNumber(quote.get("pe").getAsString());
            infoRows.add(new Row("PER", per));
        }
        if (quote.has("eps")) {
            String eps = localizeNumber(quote.get("eps").getAsString());
            infoRows.add(new Row("Beneficio por acción", eps));
        }
        if (quote.has("yield")) {
            String yield = "-";
            // Only the part after the first "/" is shown, with "%": "0.50/3.2" shows "3.2%"
            // ("3,2%" with a comma locale). A value with no slash still adds the row, as "-".
            String[] yieldParts = quote.get("yield").getAsString().split("/");
            if (yieldParts.length > 1) yield = localizeNumber(yieldParts[1]) + "%";
            infoRows.add(new Row("Dividendos (RPD)", yield));
        }

        // Renders every row now in infoRows into contentLayout.
        RowRenderer renderer = new RowRenderer(this, infoRows, 13, 13, true);
        renderer.renderRows(contentLayout);
    }

    /**
     * Sets all three views on each call, so the result does not depend on the previous state.
     */
    private void showState (LoadState state) {
        switch (state) {
            case LOADING:
                errorView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            case ERROR:
                errorView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                break;
            case SUCCESS:
                errorView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Portrait is locked unless the user preference is on, and the preference defaults to off.
        // The request comes before super.onCreate.
        if (!AppUtils.getBooleanPref(this, "pref_rotation_enabled", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // Cargamos la vista
        setContentView(R.layout.activity_stock_info);
        // Looked up right after setContentView; the Snackbars need it.
        coordinatorLayout = findViewById(R.id.main_container);
        AppUtils.logScreen(this, "StockInfoActivity");


        // Opened here and closed in onDestroy; onCreateOptionsMenu reopens it if it has been
        // closed meanwhile.
        favoritesDb = new FavoriteDao(this);
        favoritesDb.open();

        // Obtenemos datos del intent
        Bundle extras = getIntent().getExtras();
        // Without extras no mode is set up: symbol, stockData, indexData and ibexStatus all stay
        // null.
        if (extras != null) {
            symbol = extras.getString("SYM");
            stockName = extras.getString("STOCK_NAME");

            // Index mode takes precedence when both flags are set, and it fetches through the
            // market endpoint.
            if (extras.getBoolean("IS_INDEX", false)) {
                indexData = (IndexItem) extras.getSerializable("INDEX");
                isIndex = true;

                quoteUrl = ApiUrls.marketUrl(symbol);
            } else if (extras.getBoolean("IS_MARKET", false)) {
                quoteUrl = ApiUrls.marketUrl(symbol);
                // This symbol is used for the chart tabs; quoteUrl drives the info rows.
                marketSymbol = "^IBEX";
                isMarket = true;
                ibexStatus = new JsonParser()
                        .parse(Objects.requireNonNull(extras.getString("IBEX_STATUS")))
                        .getAsJsonObject();
            } else {
                // Stock mode: the ".MC" suffix is removed before the URL is built, so "ABC.MC"
                // requests "ABC".
                stockData = (Stock) extras.getSerializable("STOCK");
                quoteUrl = ApiUrls.stockUrl(symbol.replace(".MC", ""));
            }

        }

        // These header views are local because they are filled only once, below.
        ViewPager mViewPager = findViewById(R.id.container);
        TabLayout tabLayout = findViewById(R.id.tabs);
        ImageView indicatorIcon = findViewById(R.id.indicatorIcon);
        TextView price = findViewById(R.id.price);
        TextView escenario = findViewById(R.id.escenario);
        TextView escenarioAbs = findViewById(R.id.escenarioAbs);
        TextView fecha = findViewById(R.id.fecha);
        TextView hora = findViewById(R.id.hora);

        // These three must be bound before onPostCreate, whose loadStockData calls showState on
        // them.
        errorView = findViewById(R.id.errorText);
        loadingLayout = findViewById(R.id.loadingLayout);
        contentLayout = findViewById(R.id.contentLayout);

        // Preload interstitial ad for big chart
        InterstitialAd.load(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Kept on the activity so a chart fragment can show it before opening the
                        // big chart.
                        interstitialAd = ad;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        // A null reference makes openBigChart skip the ad and open the chart
                        // directly.
                        interstitialAd = null;
                    }
                });



        // The toolbar is optional in the layout; when present it gets an up arrow and stockName as
        // the title.
        Toolbar mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(stockName);

        }

        // RELLENAMOS LA INFO BÁSICA DEL HEADER
        if (isMarket) {
            // VARIACIÓN
            price.setText(numberFormat.format(ibexStatus.get("price").getAsDouble()));
            // The percentage gets a literal "%"; negative values already carry "-" from the
            // formatter.
            escenario.setText(String.format("%s%%", numberFormat.format(ibexStatus.get("change").getAsDouble())));
            escenarioAbs.setText(numberFormat.format(ibexStatus.get("change_abs").getAsDouble()));
            fecha.setText(ibexStatus.get("date").getAsString());
            hora.setText(ibexStatus.get("hour").getAsString());

            // Zero change gives grey text and a neutral icon, negative gives red and a down arrow,
            // positive gives green, an up arrow and a "+" prefix added to the text set above, so
            // "1.25%" becomes "+1.25%".
            if (ibexStatus.get("change").getAsDouble() == 0) {
                escenario.setTextColor(ContextCompat.getColor(this, R.color.greyText));
                escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.greyText));
                indicatorIcon.setImageResource(R.drawable.ic_remove_black_48px);
                indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.indigo));
            } else {
                if (ibexStatus.get("change").getAsDouble() < 0) {
                    escenario.setTextColor(ContextCompat.getColor(this, R.color.colorNegative));
                    escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.colorNegative));
                    indicatorIcon.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                    indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.rojo));
                } else {
                    escenario.setTextColor(ContextCompat.getColor(this, R.color.colorPositive));
                    escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.colorPositive));
                    indicatorIcon.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                    indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.verde));
                    escenarioAbs.setText(String.format("+%s", escenarioAbs.getText()));
                    escenario.setText(String.format("+%s", escenario.getText()));
                }
            }
        } else if (stockData != null) {
            // Stock mode adds "€" to the price and the absolute change; the sign colouring follows
            // changePercent, not the absolute change.
            price.setText(String.format("%s€", numberFormat.format(stockData.getPrice())));
            escenario.setText(String.format("%s%%", numberFormat.format(stockData.getChangePercent())));
            escenarioAbs.setText(String.format("%s€", numberFormat.format(stockData.getChangeAbs())));
            fecha.setText(stockData.getDate());
            hora.setText(stockData.getHour());
            if (stockData.getChangePercent() == 0) {
                escenario.setTextColor(ContextCompat.getColor(this, R.color.greyText));
                escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.greyText));
                indicatorIcon.setImageResource(R.drawable.ic_remove_black_48px);
                indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.indigo));
            } else {
                if (stockData.getChangePercent() < 0) {
                    escenario.setTextColor(ContextCompat.getColor(this, R.color.colorNegative));
                    escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.colorNegative));
                    indicatorIcon.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                    indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.rojo));
                } else {
                    escenario.setTextColor(ContextCompat.getColor(this, R.color.colorPositive));
                    escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.colorPositive));
                    indicatorIcon.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                    indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.verde));
                    escenarioAbs.setText(String.format("+%s", escenarioAbs.getText()));
                    escenario.setText(String.format("+%s", escenario.getText()));
                }
            }
        } else if (isIndex) {
            // Index mode formats lastUpdate into separate date ("dd/MM/yyyy") and time ("HH:mm")
            // strings in the device locale.
            price.setText(numberFormat.format(indexData.price));
            escenario.setText(String.format("%s%%", numberFormat.format(indexData.changePercent)));
            escenarioAbs.setText(numberFormat.format(indexData.changeAbs));

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            fecha.setText(dateFormat.format(indexData.lastUpdate));
            hora.setText(hourFormat.format(indexData.lastUpdate));
            if (indexData.changePercent == 0) {
                escenario.setTextColor(ContextCompat.getColor(this, R.color.greyText));
                escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.greyText));
                indicatorIcon.setImageResource(R.drawable.ic_remove_black_48px);
                indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.indigo));
            } else {
                if (indexData.changePercent < 0) {
                    escenario.setTextColor(ContextCompat.getColor(this, R.color.colorNegative));
                    escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.colorNegative));
                    indicatorIcon.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                    indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.rojo));
                } else {
                    escenario.setTextColor(ContextCompat.getColor(this, R.color.colorPositive));
                    escenarioAbs.setTextColor(ContextCompat.getColor(this, R.color.colorPositive));
                    indicatorIcon.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                    indicatorIcon.setColorFilter(ContextCompat.getColor(this, R.color.verde));
                    escenarioAbs.setText(String.format("+%s", escenarioAbs.getText()));
                    escenario.setText(String.format("+%s", escenario.getText()));
                }
            }
        }




        // Set up ViewPager and tabs
        tabLayout.setTabTextColors(Color.parseColor("#80FFFFFF"), Color.WHITE);
        // Page titles come from getPageTitle through setupWithViewPager below.
        StockPagerAdapter mPagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With five pages kept on each side, up to all seven chart fragments can be alive at once;
        // each still loads its data only when shown, except "5d".
        mViewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(mViewPager);



        // The banner is hidden on failure and shown on success, so a failed load leaves no empty
        // slot.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                super.onAdFailedToLoad(error);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        };

        // The listener is attached before loadAd, so it receives the first result.
        adView = findViewById(R.id.adView);
        adView.setAdListener(adListener);

        // Initiate a generic request to load it with an ad

        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has bound the views and set quoteUrl; it skips the fetch when rows
        // are already present.
        if (infoRows.size() == 0)
            loadStockData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The favourite and notes menu exists only in stock mode; index and market screens get no
        // extra items.
        if (!isMarket && !isIndex) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_stock, menu);

            MenuItem favorite = menu.findItem(R.id.menu_item_like);

            // Check if this stock is saved as favorite
            if (favoritesDb == null) {
                favoritesDb = new FavoriteDao(this);
                favoritesDb.open();
            } else if (!favoritesDb.db.isOpen()) {
                favoritesDb.open();
            }
            // A filled heart means the symbol is already saved as a favourite.
            favorite.setIcon(favoritesDb.exists(symbol) ?
                    R.drawable.ic_favorite_black_36dp : R.drawable.ic_favorite_border_black_36dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Releases the DAO opened in onCreate and the banner's resources.
        favoritesDb.close();
        if (adView != null) adView.destroy();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; other keys go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        Snackbar snackbar;

        // The toolbar's up arrow just finishes, which returns to the previous screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.menu_item_like) {
            String eventName;
            // Toggles the favourite: a saved symbol is deleted, otherwise a new Favorite with the
            // name, the current date and market "MC" is inserted. The icon, the Snackbar and the
            // analytics event all follow whichever branch ran.
            if (favoritesDb.exists(symbol)) {
                favoritesDb.deleteBySymbol(symbol);
                item.setIcon(R.drawable.ic_favorite_border_black_36dp);
                snackbar = SnackbarStyler.styleSnackbar(this,
                        Snackbar.make(coordinatorLayout, stockName + " eliminado de favoritos.", Snackbar.LENGTH_SHORT));
                snackbar.show();
                eventName = "stock_unlike";

            } else {
                Favorite favorite = new Favorite(symbol, stockName, new Date(), "MC");
                favoritesDb.insert(favorite);

                item.setIcon(R.drawable.ic_favorite_black_36dp);
                snackbar = SnackbarStyler.styleSnackbar(this,
                        Snackbar.make(coordinatorLayout, stockName + " añadido a favoritos.", Snackbar.LENGTH_SHORT));
                snackbar.show();
                eventName = "stock_like";
            }
            // Logs "stock_like" or "stock_unlike" with the symbol as the "stock_name" parameter.
            AppUtils.logEventWithParam(this, eventName, "stock_name", symbol);
            return true;

        } else if (itemId == R.id.menu_item_notes) {
            // Show the notes of this stock
            Intent intent = new Intent(this, NotesActivity.class);
            // Passes stockData's symbol and market. This item comes from menu_stock, which is
            // inflated only in stock mode, where stockData is set.
            intent.putExtra("symbol", stockData.getSymbol());
            intent.putExtra("market", stockData.getMarket());
            startActivity(intent);
        }
        return false;
    }

    @Override
    public void onPause() {

        // The banner pauses and resumes with the activity; it is null only before onCreate binds
        // it.
        if (adView != null)
            adView.pause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    /**
     * Takes all its inputs from the arguments bundle, so the system can recreate it with only the
     * no-argument constructor. Loading is lazy: onCreateView and setUserVisibleHint decide when
     * loadChart runs.
     */
    public static class StockChartFragment extends Fragment {
        private Context context;
        private double changePercent;
        private double price;
        private LineChart chart;
        private String symbolArg;
        private String stockNameArg;

        /**
         * Set only when network errors exhaust the automatic retries; it lets a later tab
         * selection try again.
         */
        private boolean retriesExhausted = false;

        /**
         * Counts automatic retries in this fragment. Only the retry button resets it; a successful
         * load does not.
         */
        private int retryCount = 0;
        private String range;
        /**
         * Records that the tab became visible before the view existed, so onCreateView starts the
         * load.
         */
        private boolean loadPending = false;
        /**
         * Set after a successful render; setUserVisibleHint uses it to avoid fetching again.
         */
        private boolean dataLoaded = false;

        private ProgressBar progressBar;
        private LinearLayout errorLayout;

        public StockChartFragment() {

        }


        /**
         * Needs context and chart to be set, so it runs from onCreateView after the view lookups.
         * The left axis is the only value axis; it leaves 10% padding top and bottom and does not
         * start at zero.
         */
        private void configureChart() {
            chart.getAxisLeft().setStartAtZero(false);
            chart.getAxisLeft().setGridColor(0x27888888);
            chart.getAxisLeft().setGridLineWidth(1.3f);
            chart.getAxisLeft().setDrawAxisLine(false);
            chart.getAxisLeft().setValueFormatter(new PriceFormatter());
            chart.getXAxis().setDrawAxisLine(false);
            chart.getAxisRight().setEnabled(false);
            chart.setTouchEnabled(true);
            chart.setPinchZoom(false);
            chart.setDescription("");
            chart.setNoDataTextDescription("");
            chart.setNoDataText("");
            chart.getAxisLeft().setSpaceTop(10f);
            chart.getAxisLeft().setSpaceBottom(10f);
            chart.getXAxis().setDrawGridLines(false);
            chart.setDrawGridBackground(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setSpaceBetweenLabels(8);
            xAxis.setTextColor(ContextCompat.getColor(context, R.color.grey_400));
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setGranularityEnabled(true);
            // With granularity 0.001, left-axis labels never step finer than 0.001, so small
            // ranges do not repeat the same label.
            leftAxis.setGranularity(0.001f);
            leftAxis.setTextColor(ContextCompat.getColor(context, R.color.grey_400));
            leftAxis.setLabelCount(5, false);

            // A press and release within 40 px on both axes counts as a tap: a 30 px drift still
            // opens the big chart, 50 px does not. Returning true consumes every event, so the
            // chart's own touch handling never receives them.
            chart.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            && Math.abs(downX - event.getX()) < 40 && Math.abs(downY - event.getY()) < 40) {
                        Log.d("graph", "graph_click" + event);
                        openBigChart();
                    }
                    return true;
                }
            });
        }

        /**
         * The bundle keys written here are the ones onCreate reads back.
         */
        public static StockChartFragment newInstance(
                String symbol, String range, String stockName, double changePercent, double price) {
            StockChartFragment fragment = new StockChartFragment();
            Bundle args = new Bundle();
            args.putString("symbol", symbol);
            args.putString("range", range);
            args.putString("stock_name", stockName);
            args.putDouble("change", changePercent);
            args.putDouble("price", price);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Copies the arguments into fields; context is the host activity and is used for colours,
         * Ion and intents.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            context = getActivity();
            symbolArg = getArguments() != null ? getArguments().getString("symbol") : null;
            range = getArguments().getString("range");
            stockNameArg = getArguments().getString("stock_name");
            changePercent = getArguments().getDouble("change");
            price = getArguments().getDouble("price");
        }

        /**
         * After a network error it retries until retryCount is 3: the counter goes 0, 1, 2, 3, and
         * the fourth failure shows the error layout, so four requests are made in all. A parse
         * failure follows the same count but sends the response text and the exception to
         * Crashlytics when it gives up, and it leaves retriesExhausted false.
         */
        private void handleLoadResult(String symbolArg, String range, Exception error, String responseText) {
            String logMessage;
            String logTag;
            if (error != null) {
                error.printStackTrace();
                if (retryCount >= 3) {
                    retriesExhausted = true;
                    errorLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                retryCount++;
                logTag = "StockDataRetry";
                logMessage = "retry " + retryCount;
            } else {
                try {
                    // Parsing and rendering share one try, so an exception in either counts as a
                    // failed attempt.
                    LineData lineData = ChartService.parseLineData(symbolArg, responseText, range);
                    populateChartData(lineData);
                    progressBar.setVisibility(View.GONE);
                    chart.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    dataLoaded = true;
                    return;
                } catch (Exception e) {
                    if (retryCount >= 3) {
                        errorLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().setCustomKey("json", responseText);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    }
                    retryCount++;
                    logTag = "StockDataJsonRetry";
                    logMessage = "retry " + retryCount;
                }
            }
            // Reached only when a retry is due; success and give-up return earlier.
            Log.d(logTag, logMessage);
            loadChart(symbolArg, range);
        }

        /**
         * The user agent comes from remote config and the URL from ChartService. A timeout after
         * 8000 ms reaches handleLoadResult as an error, and so uses up a retry.
         */
        public void loadChart(String symbolArg, String range) {
            String userAgent = App.getInstance().firebaseRemoteConfig.getString("yahoo_user_agent");

            String url = ChartService.buildUrl(symbolArg, range);
            Ion.with(context).load(url)
                    .userAgent(userAgent)
                    .setTimeout(8000)
                    .asString()
                    .setCallback((error, responseText) -> handleLoadResult(symbolArg, range, error, responseText));
        }

        /**
         * Styles the first data set as a filled line without points or value labels. It is
         * coloured by the sign of changePercent: indigo for zero, red for negative, green for
         * positive.
         */
        private void populateChartData(LineData lineData) {
            // Ajustes del data set...
            LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
            lineDataSet.setLineWidth(2f);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setCircleRadius(0f);
            lineDataSet.setDrawValues(false);


            if (changePercent == 0) {
                lineDataSet.setFillColor(ContextCompat.getColor(context, R.color.indigo));
                lineDataSet.setColor(ContextCompat.getColor(context, R.color.indigo));
            } else {
                if (changePercent < 0) {
                    lineDataSet.setFillColor(ContextCompat.getColor(context, R.color.rojo));
                    lineDataSet.setColor(ContextCompat.getColor(context, R.color.rojo));
                } else {
                    lineDataSet.setFillColor(ContextCompat.getColor(context, R.color.verde));
                    lineDataSet.setColor(ContextCompat.getColor(context, R.color.verde));
                }
            }

            try {
                // When lineData.getXVals() is empty, a single entry is added at the price cached in App,
                // or 0 when the stock is unknown. Prices below 1, including that 0, also get a 0 minimum
                // on the left axis.
                if (lineData.getXVals().size() == 0) {
                    lineData.addXValue("");
                    Stock stock = App.getInstance().getStockByCode(symbolArg);
                    float precio = 0;
                    if (stock != null) precio = (float) stock.getPrice();

                    lineData.addEntry(new Entry(precio, 0), 0);


                    if (precio < 1) chart.getAxisLeft().setAxisMinValue(0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // Data goes in after the empty-data fix above; invalidate makes the chart redraw with
            // it.
            chart.setData(lineData);


            chart.getLegend().setEnabled(false);

            chart.invalidate();
        }

        /**
         * The extras carry symbol, name, range and price to BigChartActivity. With the
         * remote-config flag on and an ad loaded, the chart opens from the ad callback after the
         * ad is dismissed or fails to show; otherwise it opens at once.
         */
        public void openBigChart() {
            Intent intent = new Intent(context, BigChartActivity.class);
            intent.putExtra("SYM", symbolArg);
            intent.putExtra("STOCK_NAME", stockNameArg);
            intent.putExtra("RANGE", range);
            intent.putExtra("PRICE", price);
            if (App.getInstance().firebaseRemoteConfig.getBoolean("show_big_chart_ad")
                    && ((StockInfoActivity) requireActivity()).interstitialAd != null) {
                ((StockInfoActivity) requireActivity()).interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                ((StockInfoActivity) requireActivity()).interstitialAd = null;
                                startActivity(intent);
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                ((StockInfoActivity) requireActivity()).interstitialAd = null;
                                startActivity(intent);
                            }
                        });
                ((StockInfoActivity) requireActivity()).interstitialAd.show(requireActivity());
            } else {
                startActivity(intent);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // inflate and get view
            View view = inflater.inflate(R.layout.chart_view, container, false);
            // chart, progressBar and errorLayout must be bound before configureChart and loadChart
            // use them.
            chart = view.findViewById(R.id.chart);
            progressBar = view.findViewById(R.id.progressBar);

            Button btnRetry = view.findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(this::onRetryClick);

            errorLayout = view.findViewById(R.id.errorLayout);

            configureChart();

            // The "5d" tab always loads as soon as its view exists; the others load here only if
            // they became visible before the view was created.
            if (loadPending || range.equals("5d")) {
                loadChart(symbolArg, range);
            }
            return view;
        }

        /**
         * Resets the counter to give three fresh automatic retries, and swaps the error layout for
         * the spinner before fetching.
         */
        private void onRetryClick(View v) {
            retryCount = 0;
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadChart(symbolArg, range);
        }

        /**
         * On becoming visible, a fragment without a view marks itself pending; one with a view
         * fetches again unless data is already loaded, or fetches regardless if retries ran out on
         * network errors.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                if (getView() == null) {
                    loadPending = true;
                } else if (retriesExhausted || !dataLoaded) {
                    loadChart(symbolArg, range);
                }
            }
        }
    }

    /**
     * Seven tabs. The count comes from titles, so any new title needs a matching case in getItem().
     * Range codes differ from titles: "1a"→"1y", "2a"→"2y", "máx"→"my". Position 0 and any
     * unmapped position fall back to "1d".
     */
    public class StockPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"1d", "5d", "1m", "6m", "1a", "2a", "máx"};

        public StockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Chart inputs depend on the mode. Indexes use googleSymbol only when the remote config
         * "chart_indexes_provider" is exactly "google", else defaultSymbol. Market uses
         * marketSymbol. A stock uses stockData's symbol, change and price.
         */
        @NonNull
        @Override
        public Fragment getItem(int position) {

            String symb = null;
            double changePercent = 0;
            double precio = 0;
            if (isIndex) {
                if (App.getInstance().firebaseRemoteConfig
                        .getString("chart_indexes_provider")
                        .equals("google")) {
                    symb = indexData.googleSymbol;
                } else {
                    symb = indexData.defaultSymbol;
                }
                changePercent = indexData.changePercent;
                precio = indexData.price;
            } else if (isMarket) {
                symb = marketSymbol;
                changePercent = ibexStatus.get("change").getAsDouble();
                precio = ibexStatus.get("price").getAsDouble();
            } else {
                symb = stockData.getSymbol();
                changePercent = stockData.getChangePercent();
                precio = stockData.getPrice();
            }
            String range;
            switch (position) {
                case 1: range = "5d"; break;
                case 2: range = "1m"; break;
                case 3: range = "6m"; break;
                case 4: range = "1y"; break;
                case 5: range = "2y"; break;
                case 6: range = "my"; break;
                default: range = "1d"; break;
            }

            // Every tab shares the same symbol, name, change and price; only the range differs.
            return StockChartFragment.newInstance(symb, range, stockName, changePercent, precio);
        }

        @Override
        public int getCount() {
            return titles.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}

/*
 * Builds the home screen of the market view. It shows an IBEX card with price, range, change and a
 * position gauge, three rows of three mini charts fed from the App singleton's risers, fallers and
 * volume lists, and a banner ad. onStart first paints whatever the App already holds, without
 * animation, then always calls loadData, whose success callback re-reads the same App lists and
 * repaints with the gauge animated. Load errors raise a retry snackbar, and while nothing has ever
 * loaded the content is replaced by an error layout. The ad is created in onCreateView, paused in
 * onStop, resumed in onStart and destroyed in onDestroy.
 */
package app.news;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.activities.StockInfoActivity;
import app.portfolio.AppUtils;
import app.portfolio.SnackbarStyler;
import callbacks.DataCallback;
import com.dranevo.labolsa.chart.ChartFactory;
import com.dranevo.labolsa.data.QuoteData;
import feed.Stock;
import fetch.IbexRepository;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Must be hosted by a MainActivity, because the toolbar setup and all three list buttons cast
 * getActivity() to it.
 */
public class HomeFragment extends Fragment {

    private CoordinatorLayout rootLayout;
    private ProgressBar progressBar;
    /**
     * updateIbex fills these card labels; priceText and changeText are also recoloured by the sign
     * of the change.
     */
    private TextView dateText, priceText, minText, maxText, changeText;
    private LinearLayout errorLayout;
    /**
     * Filled from getRisers(); bindCharts draws its first three entries as STOCK charts in the
     * chart_b views.
     */
    private ArrayList stocks = new ArrayList<>();
    /**
     * Filled from getFallers(); its first three entries go to the chart_c views as STOCK charts.
     */
    private ArrayList stocksByChange = new ArrayList<>();
    /**
     * Filled from getVolumes(); its first three entries are drawn as VOLUME charts in the chart_d
     * views.
     */
    private ArrayList stocksByVolume = new ArrayList<>();
    private ScrollView scrollView;
    private View stockChart0, stockChart1, stockChart2, changeChart0, changeChart1, changeChart2,
            volumeChart0, volumeChart1, volumeChart2;
    /**
     * Quote read by updateIbex under the keys price, change, min, max, date and hour; it stays
     * null until onStart or a successful load copies it from the App.
     */
    private QuoteData ibexData;
    /**
     * Parses the quote's date string, which must be day/month/year, or updateIbex throws
     * ParseException before the gauge is touched.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Display form of that parsed date, a day number and abbreviated month in the default locale,
     * followed by the hour string.
     */
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
    private final DecimalFormat priceFormat = new DecimalFormat(App.formatMax3Decimals);
    private AdView adView;
    /**
     * Moved along the gauge through its leftMarginPercent, so it must sit in a
     * PercentRelativeLayout, since updateIbex casts its layout params to that type.
     */
    private ImageView gaugeImage;
    /**
     * Its widthPercent marks where the previous close lies in the day's range; its params are cast
     * to PercentFrameLayout.
     */
    private View gaugeMarker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed so that onCreateOptionsMenu is called and the refresh action shows up.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_home_layout_a, container, false);

        Toolbar myToolbar = view.findViewById(R.id.my_toolbar);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The toolbar is installed as the action bar only when this layout has one; the drawer
        // toggle is then synced with the host activity.
        if (myToolbar != null) {
            activity.setSupportActionBar(myToolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setHomeActionContentDescription(R.string.ic_menub);
            myToolbar.setTitleTextAppearance(getActivity(), R.style.ToolbarTextAppearance);
            myToolbar.setTitle("Inicio");

            ((MainActivity) activity).syncDrawerToggle();
        }

        rootLayout = view.findViewById(R.id.coordinatorLayout);

        AppUtils.logScreen(getActivity(), "HomeFragment");

        scrollView = view.findViewById(R.id.scrollView);
        errorLayout = view.findViewById(R.id.errorConnection);

        progressBar = view.findViewById(R.id.progressBar_d);
        priceText = view.findViewById(R.id.textViewIbexLast);
        minText = view.findViewById(R.id.textViewIbexMin);
        maxText = view.findViewById(R.id.textViewIbexMax);
        changeText = view.findViewById(R.id.textViewIbexPercent);
        dateText = view.findViewById(R.id.textViewIbexDate);

        gaugeImage = view.findViewById(R.id.imageIbex);

        stockChart0 = view.findViewById(R.id.chart_b1);
        stockChart1 = view.findViewById(R.id.chart_b2);
        stockChart2 = view.findViewById(R.id.chart_b3);
        changeChart0 = view.findViewById(R.id.chart_c1);
        changeChart1 = view.findViewById(R.id.chart_c2);
        changeChart2 = view.findViewById(R.id.chart_c3);

        volumeChart0 = view.findViewById(R.id.chart_d1);
        volumeChart1 = view.findViewById(R.id.chart_d2);
        volumeChart2 = view.findViewById(R.id.chart_d3);

        AppCompatButton increasingButton = view.findViewById(R.id.buttonIncreasing);
        AppCompatButton decreasingButton = view.findViewById(R.id.buttonDecreasing);
        AppCompatButton volumeButton = view.findViewById(R.id.buttonVolume);

        // Each list button opens the order screen in one mode, decreasing, increasing or volume;
        // invalidating the options menu first makes the host rebuild it for the new screen.
        decreasingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity) getActivity()).getDelegate().invalidateOptionsMenu();
                ((MainActivity) getActivity()).openOrderFragment("decreasing");
            }
        });

        increasingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity) getActivity()).getDelegate().invalidateOptionsMenu();
                ((MainActivity) getActivity()).openOrderFragment("increasing");
            }
        });

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity) getActivity()).getDelegate().invalidateOptionsMenu();
                ((MainActivity) getActivity()).openOrderFragment("volume");
            }
        });

        RelativeLayout ibexLayout = view.findViewById(R.id.ibexCard);

        gaugeMarker = view.findViewById(R.id.gaugeMarker);

        // With IBEX data present, a tap opens the detail screen for the index; otherwise it only
        // triggers a reload that shows no success snackbar.
        ibexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getIbex() != null) {

                    Intent intent = new Intent(getActivity(), StockInfoActivity.class);

                    // StockInfoActivity receives the symbol and display name, IS_MARKET set to
                    // true, and the cached quote's string form as IBEX_STATUS.
                    intent.putExtra("SYM", "INDEXBME:IB");
                    intent.putExtra("STOCK_NAME", "IBEX35");
                    intent.putExtra("IS_MARKET", true);
                    intent.putExtra("IBEX_STATUS", App.getInstance().getIbex().toString());

                    // The scale-up transition starts from the tapped card's own bounds, from its
                    // top-left corner to its full width and height.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());

                    ContextCompat.startActivity(getActivity(), intent, options.toBundle());
                } else {
                    Log.d("error", "No hay datos sobre el ibex");
                    loadData(false);
                }
            }
        });

        // The ad of a view this one replaces is released here; the last one in onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        // Looked up again on every onCreateView; the listener below captures the field, so it
        // always acts on the current ad view.
        adView = view.findViewById(R.id.adViewHome);

        // Hiding or showing the ad changes the layout, so the gauge is laid out again to re-apply
        // its percent params.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                adView.setVisibility(View.GONE);
                gaugeImage.requestLayout();
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                gaugeImage.requestLayout();
            }
        });

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        return view;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Paused here and resumed in onStart.
        if (adView != null) {
            adView.pause();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (adView != null) {
            adView.resume();
        }

        // With data already in the App, the screen is painted from that cache at once and without
        // gauge animation. Any exception there, such as a list with fewer than three entries or a
        // bad date, is printed and sent to Crashlytics, and the spinner and scroll view keep their
        // current visibility.
        if (App.getInstance().dataLoaded) {
            try {
                stocks = App.getInstance().getRisers();
                stocksByChange = App.getInstance().getFallers();
                stocksByVolume = App.getInstance().getVolumes();
                ibexData = App.getInstance().getIbex();

                updateIbex(false);
                bindCharts(stocks, stocksByChange, stocksByVolume);

                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();

                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // Nothing cached yet, so the spinner stays up until loadData's callback swaps it for
            // the content or the error layout.
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        // Runs in both branches, so fresh data is fetched even after the cached values were
        // painted.
        loadData(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the refresh action is handled here; it passes true so that a confirmation snackbar
        // follows a successful load.
        if (item.getItemId() == R.id.action_refresh_0) {
            loadData(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_c, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Starts a load through IbexRepository, passing this fragment, and reacts in the callback. The
     * callback reads the new values back from the App singleton and does not use its result list.
     * showResult decides only whether a success snackbar appears.
     */
    private void loadData(final boolean showResult) {

        IbexRepository.getInstance().load(this, new DataCallback() {
            @Override
            public void onError(Exception e) {

                // The content is replaced by the error layout only when nothing has ever loaded;
                // otherwise the older data stays on screen under the snackbar.
                if (!App.getInstance().dataLoaded) {
                    errorLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                }

                Snackbar snackbar = Snackbar.make(rootLayout, "Error de conexión.",
                                Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(getActivity(), R.color.colorTen))
                        .setAction("Reintentar", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry brings the spinner back only in the no-data state, undoing the
                        // error layout shown above before loading again.
                        if (!App.getInstance().dataLoaded) {
                            progressBar.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                        loadData(false);
                    }
                });
                // Without any data the snackbar stays until the user retries; with older data it
                // goes away after the long duration.
                if (!App.getInstance().dataLoaded) {
                    snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                }

                SnackbarStyler.styleSnackbar(getActivity(), snackbar).show();

                e.printStackTrace();
            }

            @Override
            public void onSuccess(ArrayList result) {
                // Same copy from the App as in onStart, but here updateIbex is asked to animate
                // the gauge.
                stocks = App.getInstance().getRisers();
                stocksByChange = App.getInstance().getFallers();
                stocksByVolume = App.getInstance().getVolumes();
                ibexData = App.getInstance().getIbex();

                // A date or gauge failure is only printed, so the charts and the visibility
                // changes below still run.
                try {
                    updateIbex(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Not wrapped: bindCharts needs at least three entries in each list, or the
                // exception leaves this callback.
                bindCharts(stocks, stocksByChange, stocksByVolume);

                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                if (showResult) {
                    Snackbar snackbar = SnackbarStyler.styleSnackbar(getActivity(),
                            Snackbar.make(rootLayout, "Datos actualizados correctamente.",
                                    Snackbar.LENGTH_SHORT));

                    // The gauge is laid out again once the confirmation snackbar is dismissed.
                    snackbar.addCallback(new Snackbar.Callback() {

                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);

                            gaugeImage.requestLayout();
                        }
                    });

                    snackbar.show();
                }
            }
        });
    }

    /**
     * Fills the nine chart views, three per row, each with a new ChartFactory built around one
     * Stock: risers and fallers get STOCK charts and volumeLeaders gets VOLUME charts. Positions 0
     * to 2 of each list are read, so any list shorter than three throws IndexOutOfBoundsException,
     * and every element read must be a Stock.
     */
    private void bindCharts(
            ArrayList risers,
            ArrayList fallers,
            ArrayList volumeLeaders) {

        ChartFactory factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) risers.get(0))
                .type(ChartFactory.ChartType.STOCK)
                .build();
        factory.into(stockChart0);

        factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) risers.get(1))
                .type(ChartFactory.ChartType.STOCK)
                .build();
        factory.into(stockChart1);

        factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) risers.get(2))
                .type(ChartFactory.ChartType.STOCK)
                .build();
        factory.into(stockChart2);

        factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) fallers.get(0))
                .type(ChartFactory.ChartType.STOCK)
                .build();
        factory.into(changeChart0);

        factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) fallers.get(1))
                .type(ChartFactory.ChartType.STOCK)
                .build();
        factory.into(changeChart1);

        factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) fallers.get(2))
                .type(ChartFactory.ChartType.STOCK)
                .build();
        factory.into(changeChart2);

        factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) volumeLeaders.get(0))
                .type(ChartFactory.ChartType.VOLUME)
                .build();
        factory.into(volumeChart0);

        factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) volumeLeaders.get(1))
                .type(ChartFactory.ChartType.VOLUME)
                .build();
        factory.into(volumeChart1);

        factory = new ChartFactory.Builder()
                .context(getActivity())
                .stock((Stock) volumeLeaders.get(2))
                .type(ChartFactory.ChartType.VOLUME)
                .build();
        factory.into(volumeChart2);
    }

    /**
     * Writes the quote's numbers and date into the card, colours price and change by sign, then
     * places the gauge marker and image. With animate the image slides to its new place; otherwise
     * it jumps there. It throws ParseException when the date field does not match dd/MM/yyyy.
     */
    private void updateIbex(boolean animate) throws ParseException {
        double lastValue = ibexData.get("price").asDouble();
        double changeValue = ibexData.get("change").asDouble();
        double min = ibexData.get("min").asDouble();
        double max = ibexData.get("max").asDouble();

        priceText.setText(priceFormat.format(lastValue));
        minText.setText(priceFormat.format(min));
        maxText.setText(priceFormat.format(max));

        Date date = dateFormat.parse(ibexData.get("date").asString());

        dateText.setText(shortDateFormat.format(date) + " " + ibexData.get("hour").asString());

        String change = priceFormat.format(changeValue) + "%";

        // Zero counts as a rise, so 0% is drawn in colorTen like any gain; only negative changes
        // use colorSixteen.
        if (changeValue >= 0) {
            changeText.setText(change);
            priceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTen));
            changeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTen));
        } else {
            changeText.setText(change);
            priceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSixteen));
            changeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSixteen));
        }

        // The gauge is placed only when both bounds are positive and price, max and min are not
        // all equal. Otherwise the image goes to 0.48, the middle of the 0 to 0.96 range used
        // below.
        if (max > 0 && min > 0 && (lastValue != max || max != min)) {
            // previous close relative to the day's range
            double top = max - lastValue / (1 + changeValue / 100);
            double measure = max - min;
            // scale works out to (previousClose - min) / (max - min). For example, max 10200, min
            // 9800, price 10100 and change 1% give a previous close of 10000, top 200, measure 400
            // and scale 0.5.
            double scale = 1 - top / measure;

            PercentFrameLayout.LayoutParams params = (PercentFrameLayout.LayoutParams) gaugeMarker.getLayoutParams();

            // A previous close below the day's low gives a negative scale, which is clamped to
            // zero width.
            params.getPercentLayoutInfo().widthPercent = (float) ((scale < 0.0) ? 0.0 : scale);

            gaugeMarker.requestLayout();

            // current price relative to the day's range
            double newScale = (1 - (max - lastValue) / measure) * 0.96;

            // With the numbers above, newScale is (1 - 100/400) * 0.96 = 0.72. The animated path
            // starts from the image's current leftMarginPercent, so a later load slides from the
            // old spot to the new one.
            if (animate) {
                final PercentLayoutHelper.PercentLayoutInfo info = ((PercentRelativeLayout.LayoutParams) gaugeImage.getLayoutParams()).getPercentLayoutInfo();
                ValueAnimator anim = ValueAnimator.ofFloat(info.leftMarginPercent, (float) newScale);
                anim.setInterpolator(new DecelerateInterpolator(1.25f));

                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        info.leftMarginPercent = (Float) va.getAnimatedValue();
                        gaugeImage.requestLayout();
                    }
                });
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The image is given a hardware layer only while the animation runs; the
                        // layer is dropped again on cancel or end.
                        gaugeImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        gaugeImage.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        gaugeImage.setLayerType(View.LAYER_TYPE_NONE, null);
                        // Writing the target again on end leaves leftMarginPercent at newScale
                        // whatever the last update frame set.
                        info.leftMarginPercent = (float) newScale;
                        gaugeImage.requestLayout();
                    }
                });

                // Slides for 1300 ms, slowing down towards the end.
                anim.setDuration(1300);
                anim.start();
            } else {
                ((PercentRelativeLayout.LayoutParams) gaugeImage.getLayoutParams()).getPercentLayoutInfo().leftMarginPercent = (float) newScale;
                gaugeImage.requestLayout();
            }
        } else {
            ((PercentRelativeLayout.LayoutParams) gaugeImage.getLayoutParams()).getPercentLayoutInfo().leftMarginPercent = 0.48f;
            gaugeImage.requestLayout();
        }
    }
}

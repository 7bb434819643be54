/*
 * Shows a searchable list of news gathered from a fixed set of RSS feeds that the user picks in a
 * dialog. The picked feed names are stored in a preference as a comma-joined list. onCreateView
 * reads that list back, and it drives fetchNews, which clears the lists and asks RequestManager
 * for each selected feed. FeedLoadTask parses each response off the main thread and merges the
 * result into the adapter. A fetch counter lets both the network callback and the task drop
 * results from a fetch that a newer one has replaced. Typing in the search view filters allItems,
 * the items kept from the current fetch.
 */
package app.news;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.classes.RecyclerViewEmptySupport;

import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.IntegerIds;
import app.resources.MenuIds;
import app.resources.PluralsIds;
import app.resources.RawIds;
import app.resources.StringIds;

import app.adapters.NewsAdapter;
import app.holder.ResponseType;
import app.portfolio.AppUtils;
import com.dranevo.labolsa.decoration.DividerDecoration;
import feed.NewsItem;
import com.dranevo.labolsa.task.RequestManager;

import text.TextNormalizer;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private View emptyView;
    private RecyclerViewEmptySupport recyclerView;
    private NewsAdapter adapter;
    /**
     * Parallel to sourceUrls and selectedSources: index i names the feed whose address is
     * sourceUrls[i]. These names are also what the preference stores and what parseFeed compares
     * against.
     */
    private final CharSequence[] sourceNames = new CharSequence[]{"Bolsamanía", "El Economista", "El Español", "El País", "Europa Press", "Expansión mercados", "Expansión portada"};
    /**
     * The list handed to the adapter's constructor; showResults checks membership in it and
     * updateEmptyState uses its size.
     */
    private final ArrayList<NewsItem> items = new ArrayList<>();
    /**
     * Items of the current fetch that the adapter accepted. Search filters this list, and
     * fetchNews clears it before each fetch.
     */
    private final ArrayList<NewsItem> allItems = new ArrayList<>();
    private final CharSequence[] sourceUrls = new CharSequence[]{"http://www.bolsamania.com/rss/generarRss2.php", "https://www.eleconomista.es/rss/rss-seleccion-ee.php", "https://www.elespanol.com/rss/invertia", "https://feeds.elpais.com/mrss-s/pages/ep/site/elpais.com/section/economia/portada", "http://www.europapress.es/rss/rss.aspx?ch=136", "http://estaticos.expansion.com/rss/mercados.xml", "http://estaticos.expansion.com/rss/portada.xml"};

    /**
     * One flag per source index; loadSelectedSources fills it and the picker dialog edits it in
     * place.
     */
    private boolean[] selectedSources = new boolean[sourceNames.length];
    /** Counts the fetches; responses and parse results of an earlier fetch are dropped. */
    private int fetchCount;

    /**
     * Runs on each checkbox change, so selectedSources already holds the new choice before confirm
     * or cancel is pressed.
     */
    private void onSourceToggled(DialogInterface dialog, int which, boolean isChecked) {
        selectedSources[which] = isChecked;
    }

    /**
     * Persists the choice first so loadSelectedSources sees it next time, then refetches with the
     * progress bar shown.
     */
    private void onSourcesConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        saveSelectedSources();
        fetchNews(true);
    }

    /**
     * Restores the flags copied when the dialog opened, undoing every toggle made since.
     */
    private void onSourcesCancelled(boolean[] snapshot, DialogInterface dialog, int which) {
        dialog.dismiss();
        selectedSources = snapshot.clone();
    }

    /**
     * The snapshot is taken before the dialog can toggle anything, so cancel has a state to return
     * to. Returning true marks the menu click as handled.
     */
    private boolean showSourcePicker(final MenuItem item) {
        boolean[] snapshot = selectedSources.clone();
        new AlertDialog.Builder(requireActivity(), PluralsIds.dialogTheme)
                .setMultiChoiceItems(sourceNames, selectedSources, this::onSourceToggled)
                .setPositiveButton(RawIds.confirm, this::onSourcesConfirmed)
                .setTitle("Fuentes")
                .setNegativeButton(RawIds.cancel, (dialog, which) -> onSourcesCancelled(snapshot, dialog, which))
                .show();
        return true;
    }

    /**
     * On the swipe-to-refresh path the layout shows its own spinner, so the progress bar stays
     * hidden.
     */
    private void onRefresh() {
        fetchNews(false);
    }

    // Load selected sources; return value: number of news sources selected
    private int loadSelectedSources() {
        // A missing preference means no choice was ever saved, so all 7 sources are selected and 7
        // is returned.
        String sources = AppUtils.getStringPref(getActivity(), "pref_news_sources_3", null);
        if (sources == null) {
            Arrays.fill(selectedSources, true);
            return selectedSources.length;
        }
        // Matching is by name and ignores case, and a saved name that matches no entry is skipped.
        // For "El País,Europa Press" indices 3 and 4 are set and 2 is returned. An empty saved
        // string splits into one empty name, matches nothing and gives 0.
        Arrays.fill(selectedSources, false);
        List<String> savedSources = new ArrayList<>(Arrays.asList(sources.split(",")));
        int n = 0;
        for (String source : savedSources) {
            for (int i = 0; i < sourceNames.length; i++) {
                if (sourceNames[i].toString().equalsIgnoreCase(source)) {
                    selectedSources[i] = true;
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /**
     * Joins the selected names with commas in index order; indices 0 and 3 give "Bolsamanía,El
     * País".
     */
    private void saveSelectedSources() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedSources.length; i++) {
            if (selectedSources[i]) {
                sb.append(sourceNames[i]);
                sb.append(",");
            }
        }
        StringBuilder trimmed = sb;
        // Drops the trailing comma. With no source selected the empty string is stored, which
        // loadSelectedSources reads as zero sources rather than all of them.
        if (!sb.toString().equals("")) {
            trimmed = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        AppUtils.setStringPref(getActivity(), "pref_news_sources_3", trimmed.toString());
    }

    private ArrayList<NewsItem> filterItems(final ArrayList<NewsItem> candidates, final String query) {
        // Query, title and source are each lowercased and passed through TextNormalizer before the
        // substring test, so all sides are compared in the same form. An empty query is contained
        // in every string, so every candidate is returned.
        String normalizedQuery = TextNormalizer.normalize(query.toLowerCase());
        ArrayList<NewsItem> result = new ArrayList<>();
        for (NewsItem item : candidates) {
            String normalizedTitle = TextNormalizer.normalize(item.getTitle().toLowerCase());
            String normalizedSource = TextNormalizer.normalize(item.getSource().toLowerCase());
            if (normalizedTitle.contains(normalizedQuery) || normalizedSource.contains(normalizedQuery)) {
                result.add(item);
            }
        }
        // Order comes from NewsItem's natural ordering.
        Collections.sort(result);
        return result;
    }

    private void updateEmptyState() {
        // Hides the progress bar in every case; the empty view shows only when the adapter list
        // has no items.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void fetchNews(boolean showProgressBar) {
        // Earlier results are cleared before the new requests go out, because each feed's response
        // is appended as it arrives. Those still pending from an earlier fetch are dropped.
        final int fetch = ++fetchCount;
        emptyView.setVisibility(View.GONE);
        if (showProgressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        adapter.clearItems();
        allItems.clear();
        // With no source selected no callback will ever arrive, so the empty state is shown right
        // away.
        if (countSelectedSources() == 0) {
            updateEmptyState();
        }
        boolean requested = false;
        for (int i = 0; i < sourceNames.length; i++) {
            String sourceName = sourceNames[i].toString();
            if (selectedSources[i]) {
                // sourceName is a fresh local in each iteration, so each callback reports its own
                // feed's name.
                RequestManager
                        .with(this)
                        .load(sourceUrls[i].toString())
                        .setTimeout(7500)
                        .setResponseType(ResponseType.TEXT)
                        .setCallback((e, result) -> { if (fetch == fetchCount) onFeedFetched(sourceName, e, (String) result); });
                requested = true;
            }
        }
        // Without any request no callback would clear the swipe spinner, so it is stopped here.
        if (!requested) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Used by fetchNews to detect an empty selection.
     */
    private int countSelectedSources() {
        int n = 0;
        for (boolean selected : selectedSources) {
            if (selected) {
                n++;
            }
        }
        return n;
    }

    private void onFeedFetched(String sourceName, Exception e, String result) {
        // The first response of a fetch, success or failure, stops the swipe spinner.
        refreshLayout.setRefreshing(false);
        if (e != null) {
            // A cancelled request is silent. Any other error is logged and the empty state is
            // refreshed, which shows the empty view if no items have arrived yet.
            if (!(e instanceof CancellationException)) {
                e.printStackTrace();
                updateEmptyState();
            }
        } else {
            // Parsing runs on a background thread. The feed name goes in as the second parameter
            // so parseFeed can apply per-source rules.
            new FeedLoadTask().execute(result, sourceName);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.news, menu);
        final MenuItem sourcesItem = menu.findItem(StringIds.actionSources);
        final MenuItem searchItem = menu.findItem(StringIds.actionSearch);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Buscar...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView, since filtering already
                // happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each change filters the full allItems list rather than what is shown, so
                // deleting characters brings items back.
                ArrayList<NewsItem> filteredItems = filterItems(allItems, query);
                adapter.setItems(filteredItems);
                recyclerView.scrollToPosition(0);
                return true;
            }
        });
        sourcesItem.setOnMenuItemClickListener(item -> showSourcePicker(item));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(IntegerIds.fragmentNews, container, false);
        // Needed for onCreateOptionsMenu to run, which wires up search and the source picker.
        setHasOptionsMenu(true);
        AppUtils.logScreen(getActivity(), "NewsFragment");
        Toolbar toolbar = (Toolbar) rootView.findViewById(StringIds.toolbar);
        AppCompatActivity act = (AppCompatActivity) getActivity();
        // The host activity is cast to MainActivity only when the layout has a toolbar.
        if (toolbar != null) {
            act.setSupportActionBar(toolbar);
            act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            act.getSupportActionBar().setDisplayShowHomeEnabled(true);
            act.getSupportActionBar().setDisplayShowTitleEnabled(true);
            act.getSupportActionBar().setTitle("Noticias");
            toolbar.setTitleTextAppearance(getActivity(), PluralsIds.toolbarTitle);
            toolbar.setTitle("Noticias");
            ((MainActivity) act).syncDrawerToggle();
        }
        progressBar = (ProgressBar) rootView.findViewById(StringIds.progressBar);
        emptyView = rootView.findViewById(StringIds.emptyView);
        recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(StringIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), ContextCompat.getDrawable(requireActivity(), DrawableIds.divider)));
        // The adapter is built over items, the same list that the empty-state and merge code read.
        adapter = new NewsAdapter(items, IntegerIds.newsRow, getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(StringIds.swipeRefresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireActivity(), ColorIds.refreshFirst), ContextCompat.getColor(requireActivity(), ColorIds.refreshSecond));
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // loadSelectedSources must run before fetchNews because it fills selectedSources. With
        // none selected the empty view is shown without fetching.
        if (loadSelectedSources() > 0) {
            fetchNews(true);
        } else {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Parses one feed's XML into NewsItems off the main thread and merges them on the main thread;
     * one task is created per successful response.
     */
    private class FeedLoadTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {

        /**
         * Names the NewsItem field the next text event fills. It is set to IGNORETAG at each item
         * start, so the switch below never sees null once an item exists.
         */
        private FeedTag currentTag;
        /**
         * Captured when onFeedFetched creates the task. If another fetch starts while parsing,
         * onPostExecute discards the result.
         */
        private final int fetch = fetchCount;

        private ArrayList<NewsItem> parseFeed(String... params) {
            String xml = params[0];
            String source = params[1];
            if (source.equals("Bolsamanía")) {
                // This turns content:encoded into a plain content element and escapes every
                // ampersand. An existing "&amp;" becomes "&amp;amp;", which the parser reads back
                // as "&amp;", and the title step below turns that into "&".
                xml = xml.replaceAll(":encoded>", ">").replaceAll("&", "&amp;");
            }
            // The RSS pubDate layout is day name, day, month name, year, time and zone offset. The
            // English locale lets day and month names parse regardless of the device language.
            DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            ArrayList<NewsItem> newsitems = new ArrayList<>();
            NewsItem newsitem = null;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // Namespace awareness makes getName return local names, so a prefixed element such
                // as media:content matches "content".
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(xml));
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // A new item starts with its source set. Text before the first item, such
                        // as the channel title, is ignored because newsitem is still null.
                        if (xpp.getName().equals("item")) {
                            newsitem = new NewsItem();
                            newsitem.source = source;
                            currentTag = FeedTag.IGNORETAG;
                        } else if (xpp.getName().equals("title")) {
                            currentTag = FeedTag.TITLE;
                        } else if (xpp.getName().equals("guid") && !source.equals("Finanzas")) {
                            currentTag = FeedTag.LINK;
                        } else if (xpp.getName().equals("link") && source.equals("Finanzas")) {
                            currentTag = FeedTag.LINK;
                        } else if (xpp.getName().equals("pubDate")) {
                            currentTag = FeedTag.DATE;
                        } else if (xpp.getName().equals("content")) {
                            currentTag = FeedTag.THUMBNAIL;
                            if (newsitem != null) {
                                newsitem.thumbnailUrl = xpp.getAttributeValue(null, "url");
                            }
                        } else if ((source.equals("Cinco Días") || source.equals("Europa Press") || source.equals("Bolsamanía")) && xpp.getName().equals("enclosure")) {
                            currentTag = FeedTag.THUMBNAIL;
                            if (newsitem != null) {
                                newsitem.thumbnailUrl = xpp.getAttributeValue(null, "url");
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xpp.getName().equals("item")) {
                            try {
                                // The date comes from the accumulated pubDate text. If that text
                                // is missing or does not fit the pattern, the item gets the
                                // current time instead of being dropped.
                                newsitem.date = formatter.parse(newsitem.getDateText().trim());
                            } catch (Exception e) {
                                newsitem.date = new Date();
                                e.printStackTrace();
                            }
                            // Items without a link or a title are skipped.
                            if (newsitem.getLink() != null && newsitem.getTitle() != null)
                                newsitems.add(newsitem);
                        } else {
                            // Any other closing tag stops further text from being attributed to
                            // the last field.
                            currentTag = FeedTag.IGNORETAG;
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        // Whitespace-only text trims to empty and is skipped by the length checks
                        // below.
                        String content = xpp.getText().trim();
                        if (newsitem != null) {
                            switch (currentTag) {
                                case DATE:
                                    if (content.length() != 0) {
                                        // Date and link text are appended rather than replaced in
                                        // case the value arrives in more than one text event.
                                        if (newsitem.dateText != null) {
                                            content = newsitem.dateText + content;
                                        }
                                        newsitem.dateText = content;
                                    }
                                    break;
                                case LINK:
                                    if (content.length() != 0) {
                                        if (newsitem.link != null) {
                                            content = newsitem.link + content;
                                        }
                                        newsitem.link = content;
                                    }
                                    break;
                                case TITLE:
                                    if (content.length() != 0) {
                                        // Only the first non-empty title text is kept. Any &amp;
                                        // and &quot; left in it become & and a double quote.
                                        if (newsitem.title == null) {
                                            content = content.replace("&amp;", "&").replace("&quot;", "\"");
                                            newsitem.title = content;
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newsitems;
        }

        protected void showResults(ArrayList<NewsItem> newsitems) {
            // This runs on the main thread once per feed. The new items go to the adapter and are
            // also added to allItems, those it took (recent, not shown yet), so that search can see them.
            adapter.insertRecent(newsitems);
            for (NewsItem item : newsitems) {
                if (items.contains(item)) {
                    allItems.add(item);
                }
            }
            recyclerView.scrollToPosition(0);
            updateEmptyState();
        }

        @Override
        protected ArrayList<NewsItem> doInBackground(String... params) {
            return parseFeed(params);
        }

        @Override
        protected void onPostExecute(ArrayList<NewsItem> result) {
            // Results of a task started for an earlier fetch are dropped here.
            if (fetch == fetchCount) showResults(result);
        }
    }

    /**
     * Parse states for parseFeed; only TITLE, DATE and LINK receive text.
     */
    private enum FeedTag {
        TITLE, DATE, LINK, CONTENT, GUID, IGNORETAG, THUMBNAIL
    }

}

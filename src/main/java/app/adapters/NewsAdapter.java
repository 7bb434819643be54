package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dranevo.labolsa.App;
import com.dranevo.labolsa.activities.WebViewActivity;

import app.resources.StringIds;

import feed.NewsItem;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * News list
 */

public class NewsAdapter extends RecyclerView.Adapter {

	private final ArrayList<NewsItem> items;
	final Context context;
	private InterstitialAd interstitialAd;
    private final int layoutId;
    private final boolean showAds;

	/**
	 * The remote-config flag is read once, here. An interstitial starts loading right away,
	 * whether or not the flag is on.
	 */
	public NewsAdapter(ArrayList<NewsItem> items,
                       int layoutId, Context context) {
		this.items = items;
        this.layoutId = layoutId;
		this.context = context;
        showAds = App.getInstance().firebaseRemoteConfig.getBoolean("show_news_interstitial_ad");
        loadInterstitialAd();
    }

	// Insert a new item to the RecyclerView on a predefined position
	private void insertItem(int position, NewsItem data) {
		// Each change to items is paired with the matching notify call, so RecyclerView positions
		// stay in step with the list.
		items.add(position, data);
		notifyItemInserted(position);
	}

	// Add data that is new
    private void addMissing(ArrayList<NewsItem> myModel) {
        // Add data that is new
        int nItems = myModel.size();
        // Runs after removeMissing, so every entry of items is also in myModel, and each earlier
        // myModel entry is already present. items therefore holds at least i elements, and index i
        // is in range.
        for (int i = 0; i < nItems; i++) {
            NewsItem model = myModel.get(i);
            if (!items.contains(model)) {
                insertItem(i, model);
            }
        }
    }

	// Reorder the items
    private void reorder(ArrayList<NewsItem> myModel) {

        // Reorder the items
        for (int toPosition = myModel.size() - 1; toPosition >= 0; toPosition--) {
            NewsItem model = myModel.get(toPosition);
            final int fromPosition = items.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

	// Remove data that we no longer need
    private void removeMissing(ArrayList<NewsItem> myModel) {
        // Remove data that we no longer need
        for (int i = items.size() - 1; i >= 0; i--) {
            final NewsItem model = items.get(i);
            if (!myModel.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void openArticle(NewsItem item, View v) {

        Intent intent = new Intent(context, WebViewActivity.class);

        String url = item.getUrl();
        String source = item.getAuthor();
        String title = item.getTitle();

        intent.putExtra("url", url);
        intent.putExtra("author", source);
        intent.putExtra("title", title);
        // With ads on and an ad loaded, the article opens only from NewsAdCallback, after the ad
        // closes or fails to show. With no ad loaded, a new load starts and the article opens at
        // once.
        if (showAds) {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new NewsAdCallback(this, intent));
                // This cast requires the adapter's context to be an Activity whenever an ad is
                // shown.
                interstitialAd.show((Activity) context);
                // An ad is shown once; NewsAdCallback loads the next one.
                interstitialAd = null;
                return;
            }
            loadInterstitialAd();
        }
        context.startActivity(intent);
    }

    private void onImageError(NewsItem item, NewsViewHolder viewHolder, Exception e) {

        bindSource(item.getAuthor(), viewHolder);
    }

	final void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {

                        interstitialAd = ad;
                        Log.d("news_ad", "Ad loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        // With no ad held, the next openArticle goes straight to the article and
                        // starts another load.
                        interstitialAd = null;
                        Log.d("news_ad", "Ad failed to load");
                    }
                });

	}

	// Move a item to a new position on the RecyclerView
	private void moveItem(int fromPosition, int toPosition) {
		// Remove followed by add matches notifyItemMoved: the item ends at toPosition, and the
		// items in between shift by one.
		final NewsItem model = items.remove(fromPosition);
		items.add(toPosition, model);
		notifyItemMoved(fromPosition, toPosition);
	}

	// Helper method to remove a item from the RecyclerView
	private NewsItem removeItem(int position) {
		final NewsItem model = items.remove(position);
		notifyItemRemoved(position);
		return model;
	}

	public void insertRecent(ArrayList<NewsItem> myModelList) {

		// Both values are whole days since the epoch in UTC, so age counts day boundaries, not
		// hours. For example, day 1000 against day 993 gives 7 and is kept; day 992 gives 8 and is
		// skipped.
		long today = new Date().getTime() / 1000 / 60 / 60 / 24;

		for (int i = 0; i < myModelList.size(); i++) {
			NewsItem model = myModelList.get(i);

			long newsItemDay = model.date.getTime() / 1000 / 60 / 60 / 24;
			long newsTimePassed = (today - newsItemDay);

			// if it's too old or if it already exists, don't insert it
			boolean isAlreadyContained = false;
			// Duplicates are matched by URL here, while setItems compares items with equals.
			for (NewsItem item : items) {
				if (item.getUrl().equals(model.getUrl())) {
					isAlreadyContained = true;
					break;
				}
			}

			if (newsTimePassed < 8 && !isAlreadyContained) {

				// Insertion keeps items ordered newest first.
				if (items.size() == 0) {

					insertItem(0, model);

				} else if (items.size() == 1) {

					// a single item: newer goes before it, otherwise after it
					if (model.date.after(items.get(0).date))
						insertItem(0, model);
					else
						insertItem(1, model);

				} else if (model.date.before(items.get(items.size() - 1).date)) {

					// older than the last item
					insertItem(items.size(), model);

				} else {

					boolean inserted = false;
					// The new item goes before the first strictly older item, so items with an
					// equal date stay ahead of it.
					for (int j = 0; j < items.size(); j++) {
						NewsItem checkItem = items.get(j);
						if (model.date.after(checkItem.date)) {
							insertItem(j, model);
							inserted = true;
							break;
						}
					}

					// if it wasn't inserted on the for loop, then it's the older
					// thus, it's the last item
					if (!inserted)
						insertItem(items.size(), model);
				}

			}
		}

	}

	/**
	 * The order matters: addMissing relies on removeMissing having left only entries of
	 * myModelList, and reorder relies on all of them being present.
	 */
	public void setItems(ArrayList<NewsItem> myModelList) {
		removeMissing(myModelList);
		addMissing(myModelList);
		reorder(myModelList);
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	// Inflate the view based on the viewType provided.
	@Override
	public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflate the item layout using the parent's context
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);
		// Return a new holder instance
		return new NewsViewHolder(itemView);
	}

	/**
	 * source must be non-null, because a switch on a null String throws. Unknown names keep the
	 * bar's current background.
	 */
	public void bindSource(String source, NewsViewHolder viewHolder) {

		viewHolder.source.setVisibility(View.VISIBLE);
		viewHolder.source.setText(source);

		switch (source) {
			case "Bolsamanía" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#fc611e"));
			case "Cinco Días" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#008EA5"));
			case "Expansión mercados" ->
					viewHolder.sourceBar.setBackgroundColor(Color.parseColor("#1C5E1C"));
			case "Finanzas" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#ed1d24"));
			case "El Economista" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#CC5200"));
			case "Expansión portada" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#1C5E1C"));
			case "Europa Press" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#CC0000"));
			case "El País" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#36aeff"));
			case "Invertia" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#b12223"));
			case "El Español" -> viewHolder.sourceBar.setBackgroundColor(Color
                    .parseColor("#ca3e46"));
		}

		// Clears any image left in the bar, so only the color shows.
		viewHolder.sourceBar.setImageDrawable(null);
	}

	// Populate data into the item through holder
	public void bind(NewsViewHolder viewHolder, int position) {
		// Get the data model based on position
		NewsItem item = items.get(position);

		// Set item items based on your views and data model
		viewHolder.title.setText(item.getTitle());
		// The time is shown relative to now, with a minimum resolution of one second.
		viewHolder.time.setText(DateUtils.getRelativeTimeSpanString(item.getDate().getTime(),
                new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

		viewHolder.subtitle.setText(item.getAuthor());

		viewHolder.itemView.setOnClickListener(view -> openArticle(item, view));

		// Image rows hide the source label. onImageError brings the label and color back through
		// bindSource.
		if (item.getImageUrl() != null) {

			viewHolder.sourceBar.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.source.setVisibility(View.GONE);
			Ion.with(context).load(item.getImageUrl()).
                    withBitmap().centerCrop().intoImageView(viewHolder.sourceBar)
                    .fail(e -> onImageError(item, viewHolder, e));

		} else {

			bindSource(item.getAuthor(), viewHolder);
		}
	}

	// Return the item count
	@Override
	public int getItemCount() {
		return items == null? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bind((NewsViewHolder) holder, position);
	}

	// Store reference to item items and to each of it's container objects
	static class NewsViewHolder extends RecyclerView.ViewHolder {

		TextView title;
		TextView time;
		ImageView sourceBar;
		TextView source;
		TextView subtitle;

        NewsViewHolder(View itemView) {
            // Stores the item into the View.
            super(itemView);

            // Look up each item through its ID.
            title = (TextView) itemView.findViewById(StringIds.newsTitle);
            time = (TextView) itemView.findViewById(StringIds.newsTime);
            sourceBar = (ImageView) itemView.findViewById(StringIds.newsSourceBar);
            source = (TextView) itemView.findViewById(StringIds.newsSource);
            subtitle = (TextView) itemView.findViewById(StringIds.newsSubtitle);
        }
	}
}

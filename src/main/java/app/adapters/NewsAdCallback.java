/*
 * Attached to an interstitial ad just before it is shown, holding the article intent. Whether the
 * ad is dismissed or fails to show, it asks the adapter to load the next ad and then starts that
 * intent through the adapter's context, so the article opens either way.
 */
package app.adapters;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class NewsAdCallback extends FullScreenContentCallback {

    final NewsAdapter adapter;
    final Intent intent;

    NewsAdCallback(NewsAdapter adapter, Intent intent) {

        this.adapter = adapter;
        this.intent = intent;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        Log.d("news_ad", "Ad dismissed fullscreen content.");

        // Reload an ad next time
        adapter.loadInterstitialAd();
        adapter.context.startActivity(intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

        Log.d("news_ad", "Ad failed to show");
        adapter.loadInterstitialAd();
        adapter.context.startActivity(intent);
    }

}

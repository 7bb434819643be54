/*
 * Displays one news article in a WebView, taking its url, author and title from the launching
 * intent's extras and showing the author in the toolbar. A WebChromeClient drives the progress
 * bar. From the second title callback on, it also overwrites the stored title and url with those
 * of the page now shown, so the open-in-browser and share actions act on whatever page the user
 * has navigated to. The back key walks the WebView history before closing. onCreate reads newsUrl
 * without a null check when it configures and loads the page, so the intent must carry a "url"
 * string extra.
 */
package com.dranevo.labolsa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.portfolio.AppUtils;
import app.resources.IntegerIds;
import app.resources.MenuIds;
import app.resources.StringIds;

public class WebViewActivity extends AppCompatActivity {

  private WebView webView;
  /**
   * Made visible just before the share chooser is started and hidden again right after.
   */
  private FrameLayout shareOverlay;
  private ProgressBar progressBar;
  /**
   * Starts as the "url" extra and is replaced in onReceivedTitle after navigation; both menu
   * actions read the current value.
   */
  private String newsUrl;
  private String newsTitle;
  private String newsAuthor;
  /**
   * False until the first title callback arrives; that callback belongs to the page loaded from
   * the extras, so its title and url are not stored.
   */
  private boolean titleReceived;

  private FirebaseAnalytics analytics;
  private static final String NEWS_URL_CHANGED = "ChangedNews";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(IntegerIds.webViewLayout);

    titleReceived = false;
    analytics = FirebaseAnalytics.getInstance(this);
    shareOverlay = findViewById(StringIds.shareFrame);

    Bundle extras = getIntent().getExtras();

    // Without extras, url, author and title all stay null.
    if (extras != null) {
      newsUrl = (String) extras.get("url");
      newsAuthor = (String) extras.get("author");
      newsTitle = (String) extras.get("title");
    }
    progressBar = findViewById(StringIds.progressBar);

    AppUtils.logScreen(this, "WebViewActivity");

    Toolbar toolbar = findViewById(StringIds.toolbar);

    if (toolbar != null) {
      setSupportActionBar(toolbar);

      // These calls only run when the layout has a toolbar, which setSupportActionBar has just
      // installed as the action bar.
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(true);

      getSupportActionBar().setTitle(newsAuthor);
    }

    webView = findViewById(StringIds.webView);

    // Create WebChromeClient to show progress and to be able to share correctly news
    WebChromeClient chromeClient = new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        // A new load that starts after the bar was hidden at 100 makes the bar visible again.
        if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
          progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        progressBar.setProgress(progress);

        if (progress == 100) {
          progressBar.setVisibility(ProgressBar.GONE);
        }
      }

      // Get the changed article title and url to correctly share intent
      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (!titleReceived) {
          Log.d(NEWS_URL_CHANGED, "First time loading news, ignore url and title");
          // The flag is never reset, so every later title replaces the stored values, including
          // one reached by going back.
          titleReceived = true;
        } else {
          // Empty or null titles are skipped, leaving the previous title and url in place.
          if (!TextUtils.isEmpty(title)) {
            newsTitle = title;
            newsUrl = view.getUrl();

            // For this author the title is cut at the first pipe; split takes a regex, so the pipe
            // is escaped. "Bolsa sube | Mercados" becomes "Bolsa sube " with its trailing space.
            if (newsAuthor.equals("Cinco Días") && newsTitle.contains("|")) {
              String[] titlePieces = newsTitle.split("\\|");

              // A title such as "Titular|" splits into one piece because split drops trailing
              // empty strings, so it is kept whole, pipe included.
              if (titlePieces.length > 1) {
                newsTitle = titlePieces[0];
              }
            }
          }
        }
      }
    };

    webView.setWebChromeClient(chromeClient);

    // Configure WebView settings
    WebSettings webSettings = webView.getSettings();
      // Enable JavaScript only for Rankia
    webSettings.setJavaScriptEnabled(newsUrl.contains("rankia"));
      // Old Android mobile browser user-agent
    webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

      // Pre-accept the cookie notice on Rankia
    CookieManager.getInstance().setCookie("http://www.rankia.com/", "ok_cookies=1");

    // Pinch zoom works, but no on-screen zoom buttons are drawn.
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setMinimumFontSize(14);

    // A plain WebViewClient keeps followed links inside this WebView instead of handing them to
    // another app.
    webView.setWebViewClient(new WebViewClient());
    // Together with the wide viewport, pages lay out at their own width and open zoomed out to fit
    // the screen.
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);

    // The page is loaded last so the clients, settings and cookie above apply to the first
    // request.
    webView.loadUrl(newsUrl);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(MenuIds.webViewMenu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back steps through the pages visited in the WebView before it closes the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    }

    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }

    // Back with no history left closes the activity.
    finish();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();

    // The toolbar's up arrow closes the activity, the same as back.
    if (itemId == android.R.id.home) {
      finish();
      return true;
    } else if (itemId == StringIds.openInBrowser) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // Opens the current newsUrl in whatever app handles ACTION_VIEW for it, such as a browser.
      intent.setData(Uri.parse(newsUrl));
      startActivity(intent);

      return true;
    } else if (itemId == StringIds.share) {
      shareOverlay.setVisibility(View.VISIBLE);

      String shareIntentText;

      // The quoted title plus its trailing space is capped at 100 characters. A 120-character
      // title gives 123 characters, so the first 100 are kept (the opening quote and 99 title
      // characters) and `..."` plus a space is appended.
      if (("\"" + newsTitle + "\" ").length() > 100) {
        shareIntentText = ("\"" + newsTitle + "\" ").substring(0, 100) + "...\" ";
      } else {
        shareIntentText = "\"" + newsTitle + "\" ";
      }

      // The final text is the quoted title, a space, the url, then a blank line and the signature.
      shareIntentText = shareIntentText + newsUrl + " \n\nVía La Bolsa IBEX35";

      // Create intent to Share news with other users
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, shareIntentText);
      startActivity(Intent.createChooser(shareIntent, "Compartir noticia"));

      // startActivity returns without waiting for the user to pick a target, so the overlay is
      // hidden almost at once.
      shareOverlay.setVisibility(View.GONE);

      // User clicked on the share button in the web view, so log the event on analytics
      Bundle params = new Bundle();
      // The logged item id is the title at share time, which may belong to a page reached after
      // the first one.
      params.putString(FirebaseAnalytics.Param.ITEM_ID, newsTitle);
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "News");

      analytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
    }

    // Share and any unrecognised item both end here and return false.
    return false;
  }
}

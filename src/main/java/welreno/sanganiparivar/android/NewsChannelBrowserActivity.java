/*
 * Shows a single web page passed in by intent, loading every followed link in the same WebView and
 * refreshing the action-bar menu on each page start, finish or error. The refreshed menu tints the
 * first item by the current URL's bookmark state and enables the back and forward items only when
 * the history allows. A touch listener pins single-finger gestures to their starting x and
 * consumes multi-finger ones.
 */
package welreno.sanganiparivar.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import util.AppUtils;

/**
 * In-app browser for the "URL" and "NewsName" extras that the news tabs send, with a bookmark
 * toggle and back/forward menu items.
 */
@SuppressWarnings("Deprecated")
public class NewsChannelBrowserActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * title starts empty and is replaced by the NewsName extra.
     */
    private String url, title = "";
    private ProgressBar progressBar;
    private RelativeLayout contentLayout;
    /**
     * x of the latest ACTION_DOWN, reused for the move, up and cancel events that follow it.
     */
    private float touchX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entry animation; onPause plays the reverse pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        setContentView(R.layout.activity_newschannel_webview);

        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("URL");
            title = bundle.getString("NewsName");
        } else {
            AppUtils.showToast("Something went wrong, Try again later !", this);
            onBackPressed();
        }
        getSupportActionBar().setTitle(title);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        contentLayout = (RelativeLayout) findViewById(R.id.main_content);

        setupWebView();
        // Loaded after setupWebView, so the first page already goes through the clients and
        // settings below.
        webView.loadUrl(url);
    }

    private void setupWebView() {
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Invalidating the menu reruns onCreateOptionsMenu and onPrepareOptionsMenu, so
                // the bookmark tint and back/forward states follow the page being loaded.
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        });

        // Cache and history are cleared so back navigation starts from the first page loaded here.
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Single-finger gestures keep the x where they started; multi-finger events are consumed here
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result;
                // Returning true consumes multi-finger events, so they are not passed on to the
                // WebView.
                if (event.getPointerCount() > 1) {
                    result = true;
                } else {
                    result = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            touchX = event.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_MOVE: {
                            // Rewrites the x of later events to the down position, so only
                            // vertical motion reaches the WebView. For example, a touch that goes
                            // down at x=120 and moves to (300, 500) is delivered as (120, 500).
                            event.setLocation(touchX, event.getY());
                            break;
                        }
                    }
                }
                return result;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browser, menu);
        // Items are read by position in R.menu.browser: 0 is the bookmark, 1 back, 2 forward. The
        // bookmark icon is accent-tinted when the current URL is bookmarked and white otherwise.
        if (AppUtils.isBookmarked(this, webView.getUrl())) {
            AppUtils.tintMenuIcon(getApplicationContext(), menu.getItem(0), R.color.colorAccent);
        } else {
            AppUtils.tintMenuIcon(getApplicationContext(), menu.getItem(0), android.R.color.white);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disabled items are also dimmed to alpha 130 out of 255 so their state is visible.
        if (!webView.canGoBack()) {
            menu.getItem(1).setEnabled(false);
            menu.getItem(1).getIcon().setAlpha(130);
        } else {
            menu.getItem(1).setEnabled(true);
            menu.getItem(1).getIcon().setAlpha(255);
        }
        if (!webView.canGoForward()) {
            menu.getItem(2).setEnabled(false);
            menu.getItem(2).getIcon().setAlpha(130);
        } else {
            menu.getItem(2).setEnabled(true);
            menu.getItem(2).getIcon().setAlpha(255);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        if (item.getItemId() == R.id.action_bookmark) {
            // The bookmark is toggled and then re-queried to pick the message; invalidating the
            // menu updates the icon tint.
            AppUtils.toggleBookmark(this, webView.getUrl());
            String message;
            if (AppUtils.isBookmarked(this, webView.getUrl())) {
                message = webView.getTitle() + " is Bookmarked!";
            } else {
                message = webView.getTitle() + " removed!";
            }
            Snackbar.make(contentLayout, message, Snackbar.LENGTH_LONG).show();
            invalidateOptionsMenu();
        }

        if (item.getItemId() == R.id.action_back) {
            goBack();
        }

        if (item.getItemId() == R.id.action_forward) {
            goForward();
        }
        // The checks above are independent ifs, and super is called for every item, including home
        // after finish.
        return super.onOptionsItemSelected(item);
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Keeps a context but overrides nothing, so the WebView gets default WebChromeClient
     * behaviour.
     */
    private class BrowserChromeClient extends WebChromeClient {
        Context context;

        public BrowserChromeClient(Context context) {
            this.context = context;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_translate);
    }
}

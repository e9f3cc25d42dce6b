/*
 * A screen that shows the web page whose address comes from AppConfig.getAmazonUrl in a WebView,
 * with a back icon that closes it. Other code opens it through the shared LAUNCHER. onCreate must
 * assign the webView field before calling openUrl, because openUrl reads that field. openUrl first
 * installs a client that sends non-http links to other apps, then applies the settings, and only
 * then loads the page.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import logging.ErrorLogger;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public final class AmazonActivity extends AppCompatActivity {
    /**
     * The only instance, because AmazonLauncher's constructor is private.
     */
    public static final AmazonLauncher LAUNCHER = new AmazonLauncher();
    private WebView webView;

    public static final class AmazonLauncher {
        private AmazonLauncher() {
        }

        /**
         * Any exception thrown while starting, such as when no activity can handle the intent, is
         * printed instead of thrown, so the caller never sees a failure.
         */
        public final void start(Activity activity) {
            try {
                Intent intent = new Intent(activity, AmazonActivity.class);
                if (activity == null) {
                    return;
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final void openUrl(String url) {
        try {
            // webSettings is null when the layout has no webView. Each setter below is guarded, so
            // in that case the settings are skipped.
            WebSettings webSettings = webView != null ? webView.getSettings() : null;
            if (webView != null) {
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView browser, String pageUrl) {
                        // Links that are not web pages are handed to other apps.
                        if (!TextUtils.isEmpty(pageUrl) && !pageUrl.startsWith("http")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
                                AmazonActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                // When no app takes the plain VIEW intent, the link is parsed
                                // again as an intent URI, such as one with the intent: scheme, and
                                // started from there.
                                try {
                                    Intent fallback = Intent.parseUri(pageUrl, 0);
                                    // Web content must not target specific components.
                                    fallback.addCategory(Intent.CATEGORY_BROWSABLE);
                                    fallback.setComponent(null);
                                    fallback.setSelector(null);
                                    AmazonActivity.this.startActivity(fallback);
                                } catch (Exception fallbackError) {
                                    fallbackError.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                            // Returning true means the WebView never tries to load the non-web
                            // link itself, whether or not another app opened it.
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(browser, pageUrl);
                    }


                    @Override
                    public void onPageStarted(WebView browser, String pageUrl, Bitmap favicon) {
                        super.onPageStarted(browser, pageUrl, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView browser, String pageUrl) {
                        super.onPageFinished(browser, pageUrl);
                    }


                    @Override
                    public void onReceivedError(WebView browser, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        super.onReceivedError(browser, webResourceRequest, webResourceError);
                    }

                    @Override
                    public void onReceivedHttpError(WebView browser, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                        super.onReceivedHttpError(browser, webResourceRequest, webResourceResponse);
                    }

                });
            }
            if (webSettings != null) {
                webSettings.setNeedInitialFocus(false);
            }
            if (webSettings != null) {
                webSettings.setAppCacheEnabled(true);
            }
            if (webSettings != null) {
                webSettings.setLoadWithOverviewMode(true);
            }
            if (webSettings != null) {
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            }
            if (webSettings != null) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            if (webSettings != null) {
                webSettings.setDatabaseEnabled(true);
            }
            if (webSettings != null) {
                // Every load goes to the network and the cache is not read.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            if (webSettings != null) {
                webSettings.setSupportMultipleWindows(true);
            }
            if (webSettings != null) {
                webSettings.setBlockNetworkImage(false);
            }
            if (webSettings != null) {
                webSettings.setAllowContentAccess(true);
            }
            if (webSettings != null) {
                // With these three set to false, file pages cannot be loaded, and no page loaded
                // from a file can reach other files or origins.
                webSettings.setAllowFileAccess(false);
            }
            if (webSettings != null) {
                webSettings.setAllowFileAccessFromFileURLs(false);
            }
            if (webSettings != null) {
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            if (webSettings != null) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
            if (webSettings != null) {
                webSettings.setLoadsImagesAutomatically(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webSettings != null) {
                // An https page will not load http images or scripts. The method exists only from
                // API 21, so older devices skip it.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            if (webSettings != null) {
                webSettings.setDomStorageEnabled(true);
            }
            if (webSettings != null) {
                webSettings.setJavaScriptEnabled(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookies are allowed for this WebView only, and only on API 21 and
                // later.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
            }
            if (webView != null) {
                // Loading comes last, so the very first request already uses the client and
                // settings set above.
                webView.loadUrl(url);
            }
        } catch (Throwable throwable) {
            // Any failure during setup or loading is logged instead of ending the activity.
            ErrorLogger.log(throwable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amazon);
        // The back icon closes the screen, returning to whatever started it.
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        this.webView = findViewById(R.id.webView);
        String url = AppConfig.getAmazonUrl();
        // Whatever getAmazonUrl returns is passed straight to the WebView without being checked
        // here.
        openUrl(url);
    }
}

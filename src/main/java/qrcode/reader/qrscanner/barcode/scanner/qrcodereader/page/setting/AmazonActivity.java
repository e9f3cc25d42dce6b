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

import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.ErrorLogger;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public final class AmazonActivity extends AppCompatActivity {
    public static final AmazonLauncher LAUNCHER = new AmazonLauncher(null);
    private WebView webView;

    public static final class AmazonLauncher {
        private AmazonLauncher() {
        }

        public /* synthetic */ AmazonLauncher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null activity makes this a silent no-op, and any failure to start is printed, not
         * thrown.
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

    /**
     * All settings and the client are applied before loading, so the first page already uses them.
     * A missing WebView skips everything, and any thrown error is logged and swallowed.
     */
    private final void openUrl(String str) {
        try {
            WebView webView = this.webView;
            WebSettings webSettings2 = webView != null ? webView.getSettings() : null;
            WebView webView2 = this.webView;
            if (webView2 != null) {
                webView2.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView3, String str2) {
                        // Links that are not web pages are handed to other apps.
                        if (!TextUtils.isEmpty(str2) && !str2.startsWith("http")) {
                            try {
                                // A plain VIEW intent is tried first. If starting it throws, the
                                // link is parsed as an intent URI instead.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str2));
                                AmazonActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    Intent fallback = Intent.parseUri(str2, 0);
                                    // Web content must not target specific components.
                                    fallback.addCategory(Intent.CATEGORY_BROWSABLE);
                                    fallback.setComponent(null);
                                    fallback.setSelector(null);
                                    AmazonActivity.this.startActivity(fallback);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                            // True is returned even when both launches fail, so non-web links are
                            // never loaded inside the WebView.
                            return true;
                        }
                        // Web links and empty ones fall through to the default, which lets the
                        // WebView load them itself.
                        return super.shouldOverrideUrlLoading(webView3, str2);
                    }


                    @Override
                    public void onPageStarted(WebView webView3, String str2, Bitmap bitmap) {
                        super.onPageStarted(webView3, str2, bitmap);
                    }

                    @Override
                    public void onPageFinished(WebView webView3, String str2) {
                        super.onPageFinished(webView3, str2);
                    }


                    @Override
                    public void onReceivedError(WebView webView3, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        super.onReceivedError(webView3, webResourceRequest, webResourceError);
                    }

                    @Override
                    public void onReceivedHttpError(WebView webView3, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                        super.onReceivedHttpError(webView3, webResourceRequest, webResourceResponse);
                    }

                });
            }
            if (webSettings2 != null) {
                webSettings2.setNeedInitialFocus(false);
            }
            if (webSettings2 != null) {
                webSettings2.setAppCacheEnabled(true);
            }
            if (webSettings2 != null) {
                webSettings2.setLoadWithOverviewMode(true);
            }
            if (webSettings2 != null) {
                webSettings2.setJavaScriptCanOpenWindowsAutomatically(true);
            }
            if (webSettings2 != null) {
                webSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            if (webSettings2 != null) {
                webSettings2.setDatabaseEnabled(true);
            }
            if (webSettings2 != null) {
                // Mode 2 is LOAD_NO_CACHE, so every load goes to the network and the cache is not
                // read.
                webSettings2.setCacheMode(2);
            }
            if (webSettings2 != null) {
                webSettings2.setSupportMultipleWindows(true);
            }
            if (webSettings2 != null) {
                webSettings2.setBlockNetworkImage(false);
            }
            if (webSettings2 != null) {
                webSettings2.setAllowContentAccess(true);
            }
            if (webSettings2 != null) {
                // File access is off in all three forms, so pages cannot read local files through
                // file: URLs.
                webSettings2.setAllowFileAccess(false);
            }
            if (webSettings2 != null) {
                webSettings2.setAllowFileAccessFromFileURLs(false);
            }
            if (webSettings2 != null) {
                webSettings2.setAllowUniversalAccessFromFileURLs(false);
            }
            if (webSettings2 != null) {
                webSettings2.setMediaPlaybackRequiresUserGesture(false);
            }
            if (webSettings2 != null) {
                webSettings2.setLoadsImagesAutomatically(true);
            }
            // Below API 21 this setting and the third-party cookie call are skipped. From 21 on,
            // HTTPS pages never load HTTP subresources.
            if (Build.VERSION.SDK_INT >= 21 && webSettings2 != null) {
                webSettings2.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            if (webSettings2 != null) {
                webSettings2.setDomStorageEnabled(true);
            }
            if (webSettings2 != null) {
                webSettings2.setJavaScriptEnabled(true);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // Third-party cookies are accepted for this WebView, so embedded content from
                // other domains can set and read cookies.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
            }
            WebView webView3 = this.webView;
            if (webView3 != null) {
                webView3.loadUrl(str);
            }
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    private static final void onBackClicked(AmazonActivity amazonActivity, View view) {
        amazonActivity.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_amazon);
        final AmazonActivity amazonActivity = this;
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AmazonActivity.onBackClicked(amazonActivity, view);
            }
        });
        // The field must be set before openUrl, which reads it, or nothing loads.
        this.webView = (WebView) findViewById(R.id.webView);
        String url = AppConfig.getAmazonUrl();
        openUrl(url);
    }
}

/*
 * Handles WebView SSL errors by checking the failing certificate against fingerprint data from
 * DigitalGovCerts. The page load goes ahead only when CertChecker.verify accepts the error against
 * that fingerprint, and is cancelled otherwise.
 */
package ads.banner;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import security.CertChecker;
import security.CertData;

/**
 * WebView client that accepts an SSL error only if it verifies against the known certificate data
 */
public abstract class SslWebViewClient extends WebViewClient {
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        final CertData certData = DigitalGovCerts.getCertData();
        // With no certificate data there is nothing to compare against, so the load is cancelled
        // and the reason is logged.
        if (certData == null) {
            Logger.log("MyTargetWebViewClient: can't verify ssl Error \u2013 certData is null");
            handler.cancel();
            return;
        }

        if (CertChecker.verify(error, certData.fingerprint)) {
            handler.proceed();
        } else {
            Logger.log("MyTargetWebViewClient: ssl error not verified");
            handler.cancel();
        }
    }
}

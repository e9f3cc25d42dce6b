/*
 * Static holder that loads certificate data once per process through CertLoader, and applies its
 * SSL context's socket factory to HTTPS connections.
 */
package ads.banner;

import android.content.Context;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public abstract class DigitalGovCerts {
    public static boolean initialized;
    public static ads.certs.CertData certData;

    public static ads.certs.CertData getCertData() {
        return certData;
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        certData = new ads.certs.CertLoader().load(context);
        if (certData == null) {
            Logger.warn("DigitalGovCertsUtils: can't init digital gov certs \u2013 certData is null");
        }
        // Set even when loading returned null, so a failed load is not retried and
        // applyCertificates then does nothing.
        initialized = true;
    }

    public static void applyCertificates(HttpURLConnection connection) {
        if (certData == null) {
            return;
        }

        // Plain HTTP connections are left untouched; errors while setting the factory are logged,
        // not thrown.
        if (connection instanceof HttpsURLConnection) {
            try {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                httpsURLConnection.setSSLSocketFactory(certData.sslContext.getSocketFactory());
            } catch (Throwable e) {
                Logger.error("DigitalGovCertsUtils: can't setSSLSocketFactory to httpsURLConnection"
                        + e.getMessage());
            }
        }
    }
}

/*
 * Static helpers that turn strings into transport forms: Base64 decoding, deflate-then-Base64
 * packing of a string or a parameter map, and a lowercase hex MD5 digest. Each helper catches
 * every Throwable and returns null or the empty string instead of throwing.
 */
package ads.banner;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

public abstract class EncryptionUtils {
    public static String base64Decode(String base64) {
        try {
            // The decoded bytes are read with the platform default charset; bad input gives null.
            return new String(Base64.decode(base64, Base64.DEFAULT));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Joins the entries as key, '=', then the URL-encoded value, with '&' between
     * entries. The result is deflated and then Base64-encoded without line breaks. Entries with
     * null values are skipped and leave no extra separator. Keys are not encoded. Returns "" on
     * any failure.
     */
    public static String encodeParams(Map params) {
        // The deflater writes into the Base64 stream, which writes into the byte buffer, so bytes
        // are compressed before they are encoded.
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(new Base64OutputStream(byteArrayOutputStream, Base64.NO_WRAP))) {
            boolean first = true;
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String value = (String) entry.getValue();
                if (value != null) {
                    String key = (String) entry.getKey();
                    String encoded = UrlUtils.encode(value);
                    if (first) {
                        first = false;
                    } else {
                        deflaterOutputStream.write('&');
                    }
                    // Key bytes use the platform default charset.
                    deflaterOutputStream.write(key.getBytes());
                    deflaterOutputStream.write('=');
                    deflaterOutputStream.write(encoded.getBytes());
                }
            }
            // Closed here, before toString, to flush the last compressed block and the Base64
            // padding into the buffer; the try-with-resources close comes only after the return
            // value is built.
            deflaterOutputStream.close();
            return byteArrayOutputStream.toString();
        } catch (Throwable e) {
            Logger.log("EncryptionUtils: Cannot encode message - " + e.getMessage());
            return "";
        }
    }

    public static String buildBidderToken(String data) {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(new Base64OutputStream(byteArrayOutputStream, Base64.NO_WRAP))) {
            // The whole string is compressed at once using default-charset bytes; a null data
            // string ends in the catch and gives "".
            deflaterOutputStream.write(data.getBytes());
            deflaterOutputStream.close();
            return byteArrayOutputStream.toString();
        } catch (Throwable e) {
            Logger.log("EncryptionUtils: Cannot obtain bidder token - " + e.getMessage());
            return "";
        }
    }

    public static String md5(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            messageDigest.update(text.getBytes(StandardCharsets.UTF_8));
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // %02X on a byte prints its unsigned value as two hex digits, so -1 becomes "FF"
                // and 10 becomes "0A"; the result is 32 characters before lowercasing.
                sb.append(String.format("%02X", digest[i]));
            }
            return sb.toString().toLowerCase(Locale.ROOT);
        } catch (Throwable ignored) {
            return null;
        }
    }
}

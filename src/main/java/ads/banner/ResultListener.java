/*
 * Single-method callback interface that receives a Payload through onResult.
 */
package ads.banner;

public interface ResultListener {

    void onResult(Payload payload);
}

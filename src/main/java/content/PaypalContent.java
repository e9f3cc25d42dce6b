package content;

import model.QrContentType;

/**
 * Paypal codes: a link, or an ID turned into https://www.paypal.me/<ID>.
 */
public class PaypalContent extends ProfileContent {

    public PaypalContent() {
        super(QrContentType.Paypal, "paypal.", "https://www.paypal.me/");
    }
}

package content;

import model.QrContentType;

/**
 * Website codes from the Create tab's input: the code holds the URL as typed.
 */
public class QrContentBuilder extends TextContent {

    @Override
    public void build() {
        super.build();
        setFormat(QrContentType.Website);
    }
}

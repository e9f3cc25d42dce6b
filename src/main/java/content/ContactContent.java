package content;

import model.QrContentType;
import scan.ScanResult;

/**
 * Contact codes: a vCard 3.0 with the fields that are filled in. vCard rather than MECARD,
 * because MECARD readers need a name and the form allows a card without one.
 */
public class ContactContent extends ScanResult {
    private String name;
    private String phone;
    private String email;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void build() {
        setRawContent(vCard(""));
        setFormat(QrContentType.Contact);
    }

    /**
     * The card with name, phone and e-mail, then moreLines. Name "Ann", phone "555" give
     * "BEGIN:VCARD\nVERSION:3.0\nN:Ann\nFN:Ann\nTEL:555\nEND:VCARD".
     */
    String vCard(String moreLines) {
        return "BEGIN:VCARD\nVERSION:3.0\n" + ContentLines.line("N:", name) + ContentLines.line("FN:", name)
                + ContentLines.line("TEL:", phone) + ContentLines.line("EMAIL:", email) + moreLines + "END:VCARD";
    }
}

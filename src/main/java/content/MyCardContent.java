package content;

import model.QrContentType;

/**
 * The user's own card: the contact's vCard plus organization, address, birthday (yyyyMMdd) and
 * notes.
 */
public class MyCardContent extends ContactContent {
    private String organization;
    private String birthday;
    private String address;
    private String notes;

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * The address is one free text, so it goes in ADR's street part (after the empty post-office
     * box and extended parts).
     */
    public void generate() {
        setRawContent(vCard(ContentLines.line("ORG:", organization) + ContentLines.line("ADR:;;", address)
                + ContentLines.line("BDAY:", birthday) + ContentLines.line("NOTE:", notes)));
        setFormat(QrContentType.MyCard);
    }
}

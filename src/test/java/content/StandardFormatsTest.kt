/*
 * Builds code texts with each standard content builder and checks the exact raw text wherever its
 * encoding matters. It then parses the text back through the app's ResultParser into the ZXing
 * ParsedResult subclass for that format. parse asserts the builder's kind and the parsed type and
 * returns ZXing's fields, which each test casts to the class it expects. The cases cover escaping
 * of reserved characters, fields that are dropped or left empty, and how all-day and timed dates
 * are read back.
 */
package content

import com.google.zxing.client.result.AddressBookParsedResult
import com.google.zxing.client.result.CalendarParsedResult
import com.google.zxing.client.result.EmailAddressParsedResult
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.SMSParsedResult
import com.google.zxing.client.result.TelParsedResult
import com.google.zxing.client.result.URIParsedResult
import com.google.zxing.client.result.WifiParsedResult
import C2.TelephoneContent
import android.app.Activity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import parser.ResultViewConfig
import resids.ScanResultModel
import types.ResultType
import model.QrContentType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import scan.ScanResult
import java.text.SimpleDateFormat
import java.util.Locale

/** What the built code texts parse back to through the app's parser (the standard formats). */
@RunWith(RobolectricTestRunner::class)
class StandardFormatsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    /** The built content's kind, then its raw text through the app's parser: its type, and ZXing's fields. */
    private fun parse(content: ScanResult, kind: QrContentType, type: ResultType): ParsedResult {
        assertEquals(kind, content.format)
        // Every text is wrapped as a QR-code scan with id 0, so only the text itself decides the
        // parsed type.
        val model = ScanResultModel(0, resids.BarcodeFormat.QR_CODE, content.rawContent)
        val parsed = parser.ResultParser.parse(activity, model, ResultViewConfig())
        assertEquals(type, parsed.info().type())
        return parsed.info().fields
    }

    @Test
    fun textAsTypedAndWebsiteAsUrl() {
        val text = TextContent().apply { setText("Hello, world\nline 2"); build() }
        val parsed = parse(text, QrContentType.Text, ResultType.TEXT)
        assertEquals("Hello, world\nline 2", parsed.displayResult)

        // A URL given to the plain builder comes out as the Website kind and parses as a URI.
        val site = QrContentBuilder().apply { setText("https://example.com/a?b=1"); build() }
        assertEquals("https://example.com/a?b=1", (parse(site, QrContentType.Website, ResultType.URI) as URIParsedResult).uri)
    }

    @Test
    fun wifiForEachEncryptionWithEscapedFields() {
        val wpa = WifiContent().apply {
            setSsid("Home;Net"); setPassword("p:a\\ss"); setEncryption(WifiContent.WifiEncryption.WPA); build()
        }
        // In the WIFI: form, ;, : and \ are escaped with a backslash, so Home;Net becomes
        // Home\;Net and p:a\ss becomes p\:a\\ss. The final ;; ends the record, and parsing undoes
        // the escapes.
        assertEquals("WIFI:T:WPA;S:Home\\;Net;P:p\\:a\\\\ss;;", wpa.rawContent)
        val parsed = parse(wpa, QrContentType.WiFi, ResultType.WIFI) as WifiParsedResult
        assertEquals(listOf("WPA", "Home;Net", "p:a\\ss"), listOf(parsed.networkEncryption, parsed.ssid, parsed.password))

        val wep = WifiContent().apply { setSsid("Cafe"); setPassword("k"); setEncryption(WifiContent.WifiEncryption.WEP); build() }
        assertEquals("WEP", (parse(wep, QrContentType.WiFi, ResultType.WIFI) as WifiParsedResult).networkEncryption)

        // The password the form still passes for an open network is left out.
        val open = WifiContent().apply { setSsid("Lobby"); setPassword("stale"); setEncryption(WifiContent.WifiEncryption.NONE); build() }
        // NONE is written as T:nopass with no P: field, so the stale password never reaches the
        // code.
        assertEquals("WIFI:T:nopass;S:Lobby;;", open.rawContent)
        assertNull((parse(open, QrContentType.WiFi, ResultType.WIFI) as WifiParsedResult).password)
    }

    @Test
    fun contactAndMyCardAsVCard() {
        val contact = ContactContent().apply { setName("Ann Lee"); setPhone("+1 555 0100"); setEmail("ann@example.com"); build() }
        val card = parse(contact, QrContentType.Contact, ResultType.ADDRESSBOOK) as AddressBookParsedResult
        assertArrayEquals(arrayOf("Ann Lee"), card.names)
        assertArrayEquals(arrayOf("+1 555 0100"), card.phoneNumbers)
        assertArrayEquals(arrayOf("ann@example.com"), card.emails)

        // No name: still a contact.
        val nameless = ContactContent().apply { setName(""); setPhone("5550100"); setEmail(""); build() }
        // With an empty name and email, the text still parses as an address-book entry, and the
        // phone is its only field checked.
        assertArrayEquals(arrayOf("5550100"), (parse(nameless, QrContentType.Contact, ResultType.ADDRESSBOOK) as AddressBookParsedResult).phoneNumbers)

        val mine = MyCardContent().apply {
            // The comma, semicolon and newline are characters a vCard reserves. The assertions
            // below require each to come back unchanged.
            setName("Bo"); setOrganization("Acme, Inc."); setPhone("555"); setEmail("bo@example.com")
            setBirthday("19900305"); setAddress("1 Main St; Springfield"); setNotes("Line 1\nLine 2"); generate()
        }
        val my = parse(mine, QrContentType.MyCard, ResultType.ADDRESSBOOK) as AddressBookParsedResult
        assertEquals("Acme, Inc.", my.org)
        assertEquals("19900305", my.birthday)
        assertArrayEquals(arrayOf("1 Main St; Springfield"), my.addresses)
        assertEquals("Line 1\nLine 2", my.note)
    }

    @Test
    fun emailAsMailtoWithOrWithoutAddress() {
        val full = EmailContent().apply { setAddress("ann@example.com"); setSubject("Hi & bye"); setBody("See you at 5"); build() }
        // Subject and body are percent-encoded. Spaces become %20 rather than +, and & becomes
        // %26, so it cannot end the subject parameter.
        assertEquals("mailto:ann@example.com?subject=Hi%20%26%20bye&body=See%20you%20at%205", full.rawContent)
        val mail = parse(full, QrContentType.Email, ResultType.EMAIL_ADDRESS) as EmailAddressParsedResult
        assertArrayEquals(arrayOf("ann@example.com"), mail.tos)
        assertEquals("Hi & bye", mail.subject)
        assertEquals("See you at 5", mail.body)

        // Before the form expands only the address is set.
        val bare = EmailContent().apply { setAddress("ann@example.com"); build() }
        // There is no query part when neither subject nor body was set.
        assertEquals("mailto:ann@example.com", bare.rawContent)

        val noAddress = EmailContent().apply { setAddress(""); setSubject("Hi"); setBody(""); build() }
        // With no address the text still parses as an email, carrying only the subject.
        val parsed = parse(noAddress, QrContentType.Email, ResultType.EMAIL_ADDRESS)
        assertEquals("Hi", (parsed as EmailAddressParsedResult).subject)
    }

    @Test
    fun smsAndPhone() {
        val sms = SmsContent().apply { setPhone(" 5550100 "); setMessage("On my way: 5 min"); generate() }
        // The spaces around the number are trimmed, while the colon inside the message survives,
        // as the parsed body confirms.
        assertEquals("SMSTO:5550100:On my way: 5 min", sms.rawContent)
        val message = parse(sms, QrContentType.Sms, ResultType.SMS) as SMSParsedResult
        assertArrayEquals(arrayOf("5550100"), message.numbers)
        assertEquals("On my way: 5 min", message.body)

        val tel = TelephoneContent().apply { setPhone("+1-555-0100"); build() }
        // The number keeps its plus and its dashes.
        assertEquals("+1-555-0100", (parse(tel, QrContentType.Tel, ResultType.TEL) as TelParsedResult).number)
    }

    @Test
    fun calendarAllDayAndTimed() {
        val allDay = CalendarContent().apply {
            setTitle("Trip; day 1"); setStart("20240305"); setEnd("20240306"); setLocation(""); setDescription("Bring, snacks"); build()
        }
        // A date with no time part is written with VALUE=DATE, which marks the event as all-day.
        assertTrue(allDay.rawContent.contains("DTSTART;VALUE=DATE:20240305\n"))
        val trip = parse(allDay, QrContentType.Calendar, ResultType.CALENDAR) as CalendarParsedResult
        // The semicolon in the title and the comma in the description both survive the round trip.
        assertEquals("Trip; day 1", trip.summary)
        assertEquals("Bring, snacks", trip.description)
        assertTrue(trip.isStartAllDay)

        val timed = CalendarContent().apply {
            setTitle("Call"); setStart("20240305T090507"); setEnd("20240305T100507"); setLocation("Room 2"); setDescription(""); build()
        }
        val call = parse(timed, QrContentType.Calendar, ResultType.CALENDAR) as CalendarParsedResult
        assertFalse(call.isStartAllDay)
        assertEquals("Room 2", call.location)
        val local = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH)
        assertEquals(local.parse("20240305T090507").time, call.startTimestamp)
        assertEquals(local.parse("20240305T100507").time, call.endTimestamp)
    }
}

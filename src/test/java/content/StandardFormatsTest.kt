package content

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.result.AddressBookParsedResult
import com.google.zxing.client.result.CalendarParsedResult
import com.google.zxing.client.result.EmailAddressParsedResult
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.SMSParsedResult
import com.google.zxing.client.result.TelParsedResult
import com.google.zxing.client.result.URIParsedResult
import com.google.zxing.client.result.WifiParsedResult
import C2.TelephoneContent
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

/** What the built code texts parse back to with ZXing's result parsers (the standard formats). */
class StandardFormatsTest {

    /** The built content's kind, then its raw text through ZXing. */
    private fun parse(content: ScanResult, kind: QrContentType): ParsedResult {
        assertEquals(kind, content.format)
        return ResultParser.parseResult(Result(content.rawContent, null, null, BarcodeFormat.QR_CODE))
    }

    @Test
    fun textAsTypedAndWebsiteAsUrl() {
        val text = TextContent().apply { setText("Hello, world\nline 2"); build() }
        val parsed = parse(text, QrContentType.Text)
        assertEquals(ParsedResultType.TEXT, parsed.type)
        assertEquals("Hello, world\nline 2", parsed.displayResult)

        val site = QrContentBuilder().apply { setText("https://example.com/a?b=1"); build() }
        assertEquals("https://example.com/a?b=1", (parse(site, QrContentType.Website) as URIParsedResult).uri)
    }

    @Test
    fun wifiForEachEncryptionWithEscapedFields() {
        val wpa = WifiContent().apply {
            setSsid("Home;Net"); setPassword("p:a\\ss"); setEncryption(WifiContent.WifiEncryption.WPA); build()
        }
        assertEquals("WIFI:T:WPA;S:Home\\;Net;P:p\\:a\\\\ss;;", wpa.rawContent)
        val parsed = parse(wpa, QrContentType.WiFi) as WifiParsedResult
        assertEquals(listOf("WPA", "Home;Net", "p:a\\ss"), listOf(parsed.networkEncryption, parsed.ssid, parsed.password))

        val wep = WifiContent().apply { setSsid("Cafe"); setPassword("k"); setEncryption(WifiContent.WifiEncryption.WEP); build() }
        assertEquals("WEP", (parse(wep, QrContentType.WiFi) as WifiParsedResult).networkEncryption)

        // The password the form still passes for an open network is left out.
        val open = WifiContent().apply { setSsid("Lobby"); setPassword("stale"); setEncryption(WifiContent.WifiEncryption.NONE); build() }
        assertEquals("WIFI:T:nopass;S:Lobby;;", open.rawContent)
        assertNull((parse(open, QrContentType.WiFi) as WifiParsedResult).password)
    }

    @Test
    fun contactAndMyCardAsVCard() {
        val contact = ContactContent().apply { setName("Ann Lee"); setPhone("+1 555 0100"); setEmail("ann@example.com"); build() }
        val card = parse(contact, QrContentType.Contact) as AddressBookParsedResult
        assertArrayEquals(arrayOf("Ann Lee"), card.names)
        assertArrayEquals(arrayOf("+1 555 0100"), card.phoneNumbers)
        assertArrayEquals(arrayOf("ann@example.com"), card.emails)

        // No name: still a contact.
        val nameless = ContactContent().apply { setName(""); setPhone("5550100"); setEmail(""); build() }
        assertArrayEquals(arrayOf("5550100"), (parse(nameless, QrContentType.Contact) as AddressBookParsedResult).phoneNumbers)

        val mine = MyCardContent().apply {
            setName("Bo"); setOrganization("Acme, Inc."); setPhone("555"); setEmail("bo@example.com")
            setBirthday("19900305"); setAddress("1 Main St; Springfield"); setNotes("Line 1\nLine 2"); generate()
        }
        val my = parse(mine, QrContentType.MyCard) as AddressBookParsedResult
        assertEquals("Acme, Inc.", my.org)
        assertEquals("19900305", my.birthday)
        assertArrayEquals(arrayOf("1 Main St; Springfield"), my.addresses)
        assertEquals("Line 1\nLine 2", my.note)
    }

    @Test
    fun emailAsMailtoWithOrWithoutAddress() {
        val full = EmailContent().apply { setAddress("ann@example.com"); setSubject("Hi & bye"); setBody("See you at 5"); build() }
        assertEquals("mailto:ann@example.com?subject=Hi%20%26%20bye&body=See%20you%20at%205", full.rawContent)
        val mail = parse(full, QrContentType.Email) as EmailAddressParsedResult
        assertArrayEquals(arrayOf("ann@example.com"), mail.tos)
        assertEquals("Hi & bye", mail.subject)
        assertEquals("See you at 5", mail.body)

        // Before the form expands only the address is set.
        val bare = EmailContent().apply { setAddress("ann@example.com"); build() }
        assertEquals("mailto:ann@example.com", bare.rawContent)

        val noAddress = EmailContent().apply { setAddress(""); setSubject("Hi"); setBody(""); build() }
        val parsed = parse(noAddress, QrContentType.Email)
        assertEquals(ParsedResultType.EMAIL_ADDRESS, parsed.type)
        assertEquals("Hi", (parsed as EmailAddressParsedResult).subject)
    }

    @Test
    fun smsAndPhone() {
        val sms = SmsContent().apply { setPhone(" 5550100 "); setMessage("On my way: 5 min"); generate() }
        assertEquals("SMSTO:5550100:On my way: 5 min", sms.rawContent)
        val message = parse(sms, QrContentType.Sms) as SMSParsedResult
        assertArrayEquals(arrayOf("5550100"), message.numbers)
        assertEquals("On my way: 5 min", message.body)

        val tel = TelephoneContent().apply { setPhone("+1-555-0100"); build() }
        assertEquals("+1-555-0100", (parse(tel, QrContentType.Tel) as TelParsedResult).number)
    }

    @Test
    fun calendarAllDayAndTimed() {
        val allDay = CalendarContent().apply {
            setTitle("Trip; day 1"); setStart("20240305"); setEnd("20240306"); setLocation(""); setDescription("Bring, snacks"); build()
        }
        assertTrue(allDay.rawContent.contains("DTSTART;VALUE=DATE:20240305\n"))
        val trip = parse(allDay, QrContentType.Calendar) as CalendarParsedResult
        assertEquals("Trip; day 1", trip.summary)
        assertEquals("Bring, snacks", trip.description)
        assertTrue(trip.isStartAllDay)

        val timed = CalendarContent().apply {
            setTitle("Call"); setStart("20240305T090507"); setEnd("20240305T100507"); setLocation("Room 2"); setDescription(""); build()
        }
        val call = parse(timed, QrContentType.Calendar) as CalendarParsedResult
        assertFalse(call.isStartAllDay)
        assertEquals("Room 2", call.location)
        val local = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH)
        assertEquals(local.parse("20240305T090507").time, call.startTimestamp)
        assertEquals(local.parse("20240305T100507").time, call.endTimestamp)
    }
}

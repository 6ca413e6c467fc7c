package bluetooth.ptdevice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TagDecodingTest {

    @Test
    public void readerFieldsBecomeTagNumbers() {
        assertEquals("999123456789012", DeviceManager.ReaderThread.createFromPair("FDXB", "141A99BEDCF90080").render());
        assertEquals("999123456789012", DeviceManager.ReaderThread.createFromPair(" hdx", "141A99BEDCF90080").render());
        assertEquals("ABC006451797452", DeviceManager.ReaderThread.createFromPair("FDXM", "CC9D8E8001414243000000C891").render());
        assertEquals("123456789A", DeviceManager.ReaderThread.createFromPair("ID64", "123456789A").render());
        assertEquals("bar", DeviceManager.ReaderThread.createFromPair("Foo", "bar").render());
    }

    @Test
    public void transponderBitsRoundTrip() {
        PtTag tag = PtTag.fromString("999123456789012");
        assertEquals("999123456789012", LicenseKey.decodeBits(tag.encodeFull()).render());
    }
}

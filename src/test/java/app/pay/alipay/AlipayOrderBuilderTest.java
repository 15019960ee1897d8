/*
 * Checks that AlipayOrderBuilder parses a JSON order and renders it as a fixed sequence of
 * key="value" pairs, that bad JSON gives null and absent keys read as empty, and that Base64Codec
 * agrees with the JDK encoder, skips whitespace and refuses malformed input.
 */
package app.pay.alipay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AlipayOrderBuilderTest {

    private final AlipayOrderBuilder builder = AlipayOrderBuilder.getInstance();

    @Test
    public void buildsTheOrderStringOfAParsedOrder() {
        // The notify URL is given under notify_url; num is supplied but never appears in the
        // expected string.
        AlipayOrder order = builder.parseOrder("{\"tradeNo\":\"T100\",\"subject\":\"VIP\",\"body\":\"one month\","
                + "\"num\":\"2\",\"fee\":\"0.01\",\"sign\":\"a+b/c=\",\"notify_url\":\"http://h.example/n?x=1\"}");
        // Only notify_url and sign are percent-encoded ('+', '/', ':', '?' and '=' become %2B,
        // %2F, %3A, %3F and %3D), while the subject and body keep their plain text and space.
        assertEquals("partner=\"" + AlipayConfig.PARTNER_ID + "\"&out_trade_no=\"T100\"&subject=\"VIP\""
                + "&body=\"one month\"&total_fee=\"0.01\"&notify_url=\"http%3A%2F%2Fh.example%2Fn%3Fx%3D1\""
                + "&service=\"mobile.securitypay.pay\"&_input_charset=\"UTF-8\"&payment_type=\"1\""
                + "&seller_id=\"" + AlipayConfig.SELLER_EMAIL + "\"&it_b_pay=\"15d\"&sign=\"a%2Bb%2Fc%3D\""
                + "&sign_type=\"RSA\"", builder.buildOrderString(order));
    }

    @Test
    public void parseOrderOfBadJsonIsNullAndMissingKeysAreEmpty() {
        assertNull(builder.parseOrder("not json"));
        // The camel-case key notifyUrl is not read, so the notify URL comes back empty, the same
        // as the absent fee.
        AlipayOrder order = builder.parseOrder("{\"tradeNo\":\"T1\",\"notifyUrl\":\"x\"}");
        assertEquals("", order.getNotifyUrl());
        assertEquals("", order.getFee());
    }

    @Test
    public void base64RoundTripsEveryByte() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        // Trimming 0, 1 or 2 bytes gives lengths 256, 255 and 254, whose remainders mod 3 of 1, 0
        // and 2 cover two '=', no padding and one '='.
        for (int n = 0; n <= 2; n++) {
            byte[] raw = java.util.Arrays.copyOf(all, all.length - n);
            String encoded = Base64Codec.encode(raw);
            assertEquals(java.util.Base64.getEncoder().encodeToString(raw), encoded);
            assertArrayEquals(raw, Base64Codec.decode(encoded));
        }
        assertArrayEquals("hello".getBytes(), Base64Codec.decode(" aGVs\r\nbG8=\t"));
    }

    @Test
    public void base64DecodeRefusesMalformedInput() {
        assertNull(Base64Codec.decode("aGVsbG8"));
        assertNull(Base64Codec.decode("aG==bG8="));
        // The final '9' leaves nonzero bits after the last full byte, so the encoding is refused
        // even though its length and padding are valid.
        assertNull(Base64Codec.decode("aGVsbG9="));
        assertNull(Base64Codec.decode("aGVsbG=="));
        assertNull(Base64Codec.decode("aGV!bG8="));
        assertNull(Base64Codec.decode("aGVsbG\u00e9="));
    }
}

/*
 * Holds payment settings as public static mutable fields: a public-key string, a mobile gateway
 * address, and an on/off flag that starts false. Other code reads and writes them directly.
 */
package app.payment;

public class PaymentConfig {
    // RSA 公钥
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";
    // 支付宝移动网关
    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
    public static boolean enabled = false;
}

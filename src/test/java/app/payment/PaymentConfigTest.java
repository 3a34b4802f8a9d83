package app.payment;

import static org.junit.Assert.*;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.junit.Test;

import audio.config.TranslateConfig;

public class PaymentConfigTest {

    @Test
    public void settingsHoldAValidKeyAndDefaults() throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PaymentConfig.publicKey)));
        assertEquals(1024, key.getModulus().bitLength());
        assertTrue(PaymentConfig.gatewayUrl.startsWith("https://"));
        assertFalse(PaymentConfig.enabled);
        assertEquals(TranslateConfig.wavFormat, TranslateConfig.defaultFormat);
        assertEquals(16000, TranslateConfig.sampleRate);
    }
}

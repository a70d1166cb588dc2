/*
 * Checks that a ClientConfig with only its optional parts given reports the defaults from
 * ClientConfig, whether it is built or made with ImmutableClientConfig.of. Also checks that values
 * set through the builder or with-methods replace only those values, while the rest carry over.
 */
package com.palantir.remoting2.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.palantir.remoting2.config.service.Duration;
import com.palantir.remoting2.config.service.ProxyConfiguration;
import java.util.Optional;
import org.junit.Test;

public class ClientConfigTest {
    private static final ProxyConfiguration PROXY =
            new ProxyConfiguration.Builder().maybeHostAndPort("proxy.example:3128").build();

    /**
     * Used for both the built config and the config made with of, so each is checked against one
     * list of defaults.
     */
    private static void assertDefaults(ClientConfig config) {
        assertEquals(Duration.seconds(10), config.connectTimeout());
        assertEquals(Duration.minutes(10), config.readTimeout());
        assertEquals(Duration.minutes(10), config.writeTimeout());
        assertEquals(Integer.valueOf(0), config.maxNumRetries());
        assertFalse(config.enableGcmCipherSuites());
    }

    @Test
    public void builtOrMadeWithOfTakesEveryDefault() {
        ClientConfig built = new ClientConfig.Builder().build();
        assertDefaults(built);
        assertEquals(Optional.empty(), built.proxy());

        // of takes trustContext then proxy, the two abstract members, and every other value keeps
        // its default.
        ClientConfig made = ImmutableClientConfig.of(Optional.empty(), Optional.of(PROXY));
        assertDefaults(made);
        assertEquals(Optional.of(PROXY), made.proxy());
        // Equality compares values only, so of and the builder, given the same proxy, give equal
        // configs.
        assertEquals(made, new ClientConfig.Builder().proxy(PROXY).build());
    }

    @Test
    public void setValuesWinAndCopiesKeepTheRest() {
        ImmutableClientConfig config = new ClientConfig.Builder()
                .connectTimeout(Duration.seconds(3))
                .maxNumRetries(2)
                .enableGcmCipherSuites(true)
                .build();
        assertEquals(Duration.seconds(3), config.connectTimeout());
        assertEquals(Duration.minutes(10), config.readTimeout());
        assertEquals(Integer.valueOf(2), config.maxNumRetries());
        assertTrue(config.enableGcmCipherSuites());

        // Only proxy and readTimeout change; the 3-second connect timeout, 2 retries and GCM flag
        // come across from config.
        ImmutableClientConfig copy = config.withProxy(PROXY).withReadTimeout(Duration.seconds(7));
        assertEquals(Duration.seconds(3), copy.connectTimeout());
        assertEquals(Duration.seconds(7), copy.readTimeout());
        assertEquals(Integer.valueOf(2), copy.maxNumRetries());
        assertTrue(copy.enableGcmCipherSuites());
        // from loads every value of copy into a fresh builder, so building it again gives an equal
        // object.
        assertEquals(copy, new ClientConfig.Builder().from(copy).build());
    }
}

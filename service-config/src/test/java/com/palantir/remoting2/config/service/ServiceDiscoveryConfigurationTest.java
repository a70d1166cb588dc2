/*
 * Reads one service from JSON with every field set, checks each value, and checks that writing and
 * reading it back gives an equal object. It then reads a discovery file with two services to check
 * how getServices applies the top-level defaults. A service that sets a value keeps it, one that
 * omits it inherits the default, and a value with no default stays empty.
 */
package com.palantir.remoting2.config.service;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.google.common.collect.ImmutableList;
import com.palantir.remoting2.config.ssl.SslConfiguration;
import com.palantir.tokens.auth.BearerToken;
import java.net.Proxy;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import org.junit.Test;

public class ServiceDiscoveryConfigurationTest {
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new Jdk8Module());

    @Test
    public void serviceReadFromJson() throws Exception {
        // apiToken is a bare string, each timeout is text such as "1 seconds", and the security
        // path stays relative.
        ServiceConfiguration service = MAPPER.readValue("{\"apiToken\":\"abc\","
                + "\"security\":{\"trustStorePath\":\"certs/trust.jks\"},"
                + "\"connectTimeout\":\"1 seconds\",\"readTimeout\":\"2 minutes\",\"writeTimeout\":\"3 hours\","
                + "\"enableGcmCipherSuites\":true,\"uris\":[\"https://a.example\",\"https://b.example\"],"
                + "\"proxyConfiguration\":{\"type\":\"DIRECT\"}}", ServiceConfiguration.class);
        assertEquals(Optional.of(BearerToken.valueOf("abc")), service.apiToken());
        assertEquals(Optional.of(new SslConfiguration(Paths.get("certs/trust.jks"))), service.security());
        assertEquals(Optional.of(Duration.seconds(1)), service.connectTimeout());
        assertEquals(Optional.of(Duration.minutes(2)), service.readTimeout());
        assertEquals(Optional.of(Duration.valueOf("3 hours")), service.writeTimeout());
        assertEquals(Optional.of(true), service.enableGcmCipherSuites());
        assertEquals(ImmutableList.of("https://a.example", "https://b.example"), service.uris());
        assertEquals(Proxy.NO_PROXY, service.proxyConfiguration().get().toProxy());
        assertEquals(service, MAPPER.readValue(MAPPER.writeValueAsString(service), ServiceConfiguration.class));
    }

    @Test
    public void servicesTakeTheDefaultsTheyLeaveOut() throws Exception {
        // The top-level apiToken, connectTimeout and proxyConfiguration are read as the discovery
        // defaults; a omits all three, while b overrides connectTimeout and proxyConfiguration.
        ServiceDiscoveryConfiguration discovery = MAPPER.readValue("{\"apiToken\":\"t1\","
                + "\"connectTimeout\":\"5 seconds\",\"proxyConfiguration\":{\"hostAndPort\":\"proxy.example:3128\"},"
                + "\"services\":{\"a\":{\"uris\":[\"https://a.example\"]},"
                + "\"b\":{\"uris\":[\"https://b.example\"],\"connectTimeout\":\"1 minutes\","
                + "\"proxyConfiguration\":{\"type\":\"DIRECT\"}}}}", ServiceDiscoveryConfiguration.class);
        Map<String, ServiceConfiguration> services = discovery.getServices();

        ServiceConfiguration a = services.get("a");
        assertEquals(Optional.of(BearerToken.valueOf("t1")), a.apiToken());
        // a sets no connectTimeout, so it takes the 5-second default.
        assertEquals(Optional.of(Duration.seconds(5)), a.connectTimeout());
        assertEquals("proxy.example:3128", a.proxyConfiguration().get().hostAndPort());
        assertEquals(Proxy.Type.HTTP, a.proxyConfiguration().get().toProxy().type());
        assertEquals(ImmutableList.of("https://a.example"), a.uris());

        ServiceConfiguration b = services.get("b");
        assertEquals(Optional.of(BearerToken.valueOf("t1")), b.apiToken());
        // b's own 1 minute wins over the 5-second default, and its DIRECT proxy wins over the
        // default HTTP one.
        assertEquals(Optional.of(Duration.minutes(1)), b.connectTimeout());
        assertEquals(Proxy.NO_PROXY, b.proxyConfiguration().get().toProxy());
        // Neither the file nor b gives a readTimeout, so it stays empty rather than taking a
        // client default.
        assertEquals(Optional.empty(), b.readTimeout());
        // uris always come from the service itself, since getServices sets no default for them.
        assertEquals(ImmutableList.of("https://b.example"), b.uris());
    }
}

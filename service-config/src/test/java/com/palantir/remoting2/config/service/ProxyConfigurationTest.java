/*
 * Checks ProxyConfiguration both as JSON and as java.net.Proxy. A JSON proxy with only hostAndPort
 * is HTTP and maps to an unresolved address, and DIRECT maps to NO_PROXY. Each invalid combination
 * is rejected, whether it comes from the builder, from JSON or from a with-method.
 */
package com.palantir.remoting2.config.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import java.net.InetSocketAddress;
import java.net.Proxy;
import org.junit.Test;

public class ProxyConfigurationTest {
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new Jdk8Module());

    @Test
    public void httpProxyReadFromJsonGivesItsAddress() throws Exception {
        ProxyConfiguration proxy = MAPPER.readValue(
                "{\"hostAndPort\":\"proxy.example:3128\",\"credentials\":{\"username\":\"u\",\"password\":\"p\"}}",
                ProxyConfiguration.class);
        // The JSON gives no type, so type() falls back to HTTP.
        assertEquals(ProxyConfiguration.Type.HTTP, proxy.type());
        assertEquals("proxy.example:3128", proxy.hostAndPort());
        assertEquals(new BasicCredentials("u", "p"), proxy.credentials().get());
        Proxy javaProxy = proxy.toProxy();
        assertEquals(Proxy.Type.HTTP, javaProxy.type());
        InetSocketAddress address = (InetSocketAddress) javaProxy.address();
        // toProxy uses createUnresolved, so the host name is never looked up.
        assertTrue(address.isUnresolved());
        assertEquals("proxy.example", address.getHostString());
        assertEquals(3128, address.getPort());
        assertEquals(proxy, MAPPER.readValue(MAPPER.writeValueAsString(proxy), ProxyConfiguration.class));
    }

    @Test
    public void directProxyIsNoProxy() throws Exception {
        ProxyConfiguration built = new ProxyConfiguration.Builder().type(ProxyConfiguration.Type.DIRECT).build();
        assertEquals(Proxy.NO_PROXY, built.toProxy());
        assertEquals(built, MAPPER.readValue("{\"type\":\"DIRECT\"}", ProxyConfiguration.class));
    }

    @Test
    public void invalidProxyIsRejected() {
        // With nothing set the type is HTTP with no hostAndPort, which check rejects.
        assertThrows(IllegalArgumentException.class, () -> new ProxyConfiguration.Builder().build());
        // Through Jackson the rejection surfaces as ValueInstantiationException; here the
        // hostAndPort has no port.
        assertThrows(ValueInstantiationException.class,
                () -> MAPPER.readValue("{\"hostAndPort\":\"no-port\"}", ProxyConfiguration.class));
        assertThrows(IllegalArgumentException.class, () -> new ProxyConfiguration.Builder()
                .type(ProxyConfiguration.Type.DIRECT).maybeHostAndPort("proxy.example:3128").build());
        ImmutableProxyConfiguration direct = new ProxyConfiguration.Builder()
                .type(ProxyConfiguration.Type.DIRECT).build();
        // withType validates the new value too, so switching DIRECT to HTTP without a hostAndPort
        // fails.
        assertThrows(IllegalArgumentException.class, () -> direct.withType(ProxyConfiguration.Type.HTTP));
    }
}

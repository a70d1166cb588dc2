package com.palantir.remoting2.config.service;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;
import com.google.common.net.HostAndPort;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Optional;

/**
 * The proxy that a client goes through: none ({@code DIRECT}) or an HTTP proxy at a host and port.
 */
@JsonDeserialize(builder = ProxyConfiguration.Builder.class)
public abstract class ProxyConfiguration {

    public enum Type {
        DIRECT,
        HTTP
    }

    /** The proxy's address as "host:port"; read from JSON "hostAndPort". */
    public abstract Optional<String> maybeHostAndPort();

    public abstract Optional<BasicCredentials> credentials();

    public Type type() {
        return Type.HTTP;
    }

    /** The host-and-port of a proxy that has one. */
    public String hostAndPort() {
        return maybeHostAndPort().get();
    }

    /** The proxy as {@link java.net.Proxy}, without looking up the host's name. */
    public Proxy toProxy() {
        if (type() == Type.DIRECT) {
            return Proxy.NO_PROXY;
        }
        HostAndPort address = HostAndPort.fromString(hostAndPort());
        return new Proxy(Proxy.Type.HTTP,
                InetSocketAddress.createUnresolved(address.getHost(), address.getPort()));
    }

    /**
     * An HTTP proxy needs a host-and-port with a port; a direct one takes none.
     *
     * @throws IllegalArgumentException for any other combination
     */
    void check() {
        if (type() == Type.DIRECT) {
            Preconditions.checkArgument(!maybeHostAndPort().isPresent(),
                    "A DIRECT proxy takes no hostAndPort: %s", maybeHostAndPort().orElse(null));
        } else {
            Preconditions.checkArgument(maybeHostAndPort().isPresent(), "An HTTP proxy needs a hostAndPort");
            Preconditions.checkArgument(HostAndPort.fromString(maybeHostAndPort().get()).hasPort(),
                    "The hostAndPort of an HTTP proxy needs a port: %s", maybeHostAndPort().get());
        }
    }

    public static final class Builder extends ImmutableProxyConfiguration.Builder {}
}

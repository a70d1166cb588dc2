/*
 * Holds an HTTP client's optional trust context and proxy, along with five settings whose defaults
 * are the bodies of the methods below. The Builder is how callers make one, and any setting they
 * leave unset keeps its default.
 */
package com.palantir.remoting2.clients;

import com.palantir.remoting2.config.service.Duration;
import com.palantir.remoting2.config.service.ProxyConfiguration;
import com.palantir.remoting2.config.ssl.TrustContext;

import java.util.Optional;

/** The settings of an HTTP client; what is left unset takes the default given here. */
public abstract class ClientConfig {

    public abstract Optional<TrustContext> trustContext();

    public abstract Optional<ProxyConfiguration> proxy();

    public Duration connectTimeout() {
        return Duration.seconds(10);
    }

    public Duration readTimeout() {
        return Duration.minutes(10);
    }

    public Duration writeTimeout() {
        return Duration.minutes(10);
    }

    public Integer maxNumRetries() {
        return 0;
    }

    public boolean enableGcmCipherSuites() {
        return false;
    }

    /**
     * new ClientConfig.Builder().build() with nothing set gives every default above and an empty
     * proxy, as ClientConfigTest checks.
     */
    public static final class Builder extends ImmutableClientConfig.Builder {}
}

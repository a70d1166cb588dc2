/*
 * Declares one service's settings, each optional except the uris list. JSON is read through the
 * Builder below, and ServiceDiscoveryConfiguration fills absent values from its defaults through
 * the same Builder.
 */
package com.palantir.remoting2.config.service;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.palantir.remoting2.config.ssl.SslConfiguration;
import com.palantir.tokens.auth.BearerToken;

import java.util.List;
import java.util.Optional;

/** The settings of one service that a client calls, read from JSON. */
@JsonDeserialize(builder = ServiceConfiguration.Builder.class)
public abstract class ServiceConfiguration {

  public abstract Optional<BearerToken> apiToken();

  public abstract Optional<SslConfiguration> security();

  public abstract Optional<Duration> connectTimeout();

  public abstract Optional<Duration> readTimeout();

  /**
   * There is no discovery-wide default for writeTimeout, so a service that leaves it out keeps it
   * empty.
   */
  public abstract Optional<Duration> writeTimeout();

  public abstract Optional<Boolean> enableGcmCipherSuites();

  public abstract List<String> uris();

  public abstract Optional<ProxyConfiguration> proxyConfiguration();

  public static final class Builder extends ImmutableServiceConfiguration.Builder {}
}

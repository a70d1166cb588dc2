package com.palantir.remoting2.config.service;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.ImmutableMap;
import com.palantir.remoting2.config.ssl.SslConfiguration;
import com.palantir.tokens.auth.BearerToken;

import java.util.Map;
import java.util.Optional;

/**
 * The settings of several services, read from JSON, with defaults that apply to every service
 * that leaves them out.
 */
@JsonDeserialize(builder = ServiceDiscoveryConfiguration.Builder.class)
public abstract class ServiceDiscoveryConfiguration {

  public abstract Optional<BearerToken> defaultApiToken();

  public abstract Optional<SslConfiguration> defaultSecurity();

  /** The services as configured, without the defaults. */
  abstract Map<String, ServiceConfiguration> originalServices();

  public abstract Optional<ProxyConfiguration> defaultProxyConfiguration();

  public abstract Optional<Duration> defaultConnectTimeout();

  public abstract Optional<Duration> defaultReadTimeout();

  public abstract Optional<Boolean> defaultEnableGcmCipherSuites();

  /**
   * Each service by name, with the defaults filled in where the service leaves a value out. What
   * the service sets wins; its uris and writeTimeout are its own.
   */
  public Map<String, ServiceConfiguration> getServices() {
    ImmutableMap.Builder<String, ServiceConfiguration> services = ImmutableMap.builder();
    originalServices().forEach((name, service) -> services.put(name, new ServiceConfiguration.Builder()
        .apiToken(defaultApiToken())
        .security(defaultSecurity())
        .proxyConfiguration(defaultProxyConfiguration())
        .connectTimeout(defaultConnectTimeout())
        .readTimeout(defaultReadTimeout())
        .enableGcmCipherSuites(defaultEnableGcmCipherSuites())
        .from(service)
        .build()));
    return services.build();
  }

  public static final class Builder extends ImmutableServiceDiscoveryConfiguration.Builder {}
}

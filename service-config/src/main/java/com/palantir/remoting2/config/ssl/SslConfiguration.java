package com.palantir.remoting2.config.ssl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.nio.file.Path;
import java.util.Objects;

/** The TLS settings of a service: the trust store to check its certificates against. */
public final class SslConfiguration {
  /** Written as the path given, not made absolute, so that it reads back the same. */
  @JsonProperty
  @JsonSerialize(using = ToStringSerializer.class)
  private final Path trustStorePath;

  @JsonCreator
  public SslConfiguration(@JsonProperty("trustStorePath") Path trustStorePath) {
    this.trustStorePath = trustStorePath;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof SslConfiguration
        && Objects.equals(trustStorePath, ((SslConfiguration) other).trustStorePath);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(trustStorePath);
  }
}

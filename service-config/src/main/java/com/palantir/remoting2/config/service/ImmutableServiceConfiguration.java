package com.palantir.remoting2.config.service;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Optional;

/**
 * Immutable value for ServiceConfiguration. Every attribute except uris is stored as a nullable
 * field, where null means absent, and is wrapped in an Optional only when read. The uris field is
 * never null, because both the builder and the withUris methods always produce a list, even an
 * empty one.
 */
@SuppressWarnings({"all"})
final class ImmutableServiceConfiguration extends ServiceConfiguration {
  // Null here is the only encoding of an absent token. The Optional accessor and toString both
  // depend on that.
  private final com.palantir.tokens.auth.BearerToken apiToken;
  private final com.palantir.remoting2.config.ssl.SslConfiguration security;
  private final Duration connectTimeout;
  private final Duration readTimeout;
  private final Duration writeTimeout;
  private final Boolean enableGcmCipherSuites;
  private final ImmutableList<String> uris;
  private final ProxyConfiguration proxyConfiguration;

  // Stores the arguments exactly as given, with no checks. Every caller must pass a non-null uris
  // list, because equals, hashCode and uris() use it without a null guard.
  private ImmutableServiceConfiguration(
      com.palantir.tokens.auth.BearerToken apiToken,
      com.palantir.remoting2.config.ssl.SslConfiguration security,
      Duration connectTimeout,
      Duration readTimeout,
      Duration writeTimeout,
      Boolean enableGcmCipherSuites,
      ImmutableList<String> uris,
      ProxyConfiguration proxyConfiguration) {
    this.apiToken = apiToken;
    this.security = security;
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
    this.writeTimeout = writeTimeout;
    this.enableGcmCipherSuites = enableGcmCipherSuites;
    this.uris = uris;
    this.proxyConfiguration = proxyConfiguration;
  }

  /**
   * @return The value of the {@code apiToken} attribute
   */
  @Override
  @JsonProperty("apiToken")
  public Optional<com.palantir.tokens.auth.BearerToken> apiToken() {
    // A new Optional is made on each call. A null field gives Optional.empty(), never an Optional
    // holding null.
    return Optional.ofNullable(apiToken);
  }

  /**
   * @return The value of the {@code security} attribute
   */
  @Override
  @JsonProperty("security")
  public Optional<com.palantir.remoting2.config.ssl.SslConfiguration> security() {
    return Optional.ofNullable(security);
  }

  /**
   * @return The value of the {@code connectTimeout} attribute
   */
  @Override
  @JsonProperty("connectTimeout")
  public Optional<Duration> connectTimeout() {
    return Optional.ofNullable(connectTimeout);
  }

  /**
   * @return The value of the {@code readTimeout} attribute
   */
  @Override
  @JsonProperty("readTimeout")
  public Optional<Duration> readTimeout() {
    return Optional.ofNullable(readTimeout);
  }

  /**
   * @return The value of the {@code writeTimeout} attribute
   */
  @Override
  @JsonProperty("writeTimeout")
  public Optional<Duration> writeTimeout() {
    return Optional.ofNullable(writeTimeout);
  }

  /**
   * @return The value of the {@code enableGcmCipherSuites} attribute
   */
  @Override
  @JsonProperty("enableGcmCipherSuites")
  public Optional<Boolean> enableGcmCipherSuites() {
    return Optional.ofNullable(enableGcmCipherSuites);
  }

  /**
   * @return The value of the {@code uris} attribute
   */
  @Override
  @JsonProperty("uris")
  public ImmutableList<String> uris() {
    // Returned without a copy, since an ImmutableList cannot be changed by the caller.
    return uris;
  }

  /**
   * @return The value of the {@code proxyConfiguration} attribute
   */
  @Override
  @JsonProperty("proxyConfiguration")
  public Optional<ProxyConfiguration> proxyConfiguration() {
    return Optional.ofNullable(proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ServiceConfiguration#apiToken() apiToken} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for apiToken
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableServiceConfiguration withApiToken(com.palantir.tokens.auth.BearerToken value) {
    // A null argument throws NullPointerException with the message "apiToken". To clear the
    // attribute, use the Optional overload with an empty value.
    com.palantir.tokens.auth.BearerToken newValue = Preconditions.checkNotNull(value, "apiToken");
    // This compares references, not equals. Passing an equal but distinct token still produces a
    // new instance.
    if (this.apiToken == newValue) return this;
    return new ImmutableServiceConfiguration(
        newValue,
        this.security,
        this.connectTimeout,
        this.readTimeout,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link ServiceConfiguration#apiToken() apiToken} attribute.
   * A shallow reference equality check is used to prevent copying if the value wasn't changed.
   * @param optional A value for apiToken
   * @return A new ImmutableServiceConfiguration instance
   */
  public final ImmutableServiceConfiguration withApiToken(Optional<com.palantir.tokens.auth.BearerToken> optional) {
    // An empty Optional clears the attribute. If the attribute was already absent, null == null
    // and this instance is returned unchanged.
    com.palantir.tokens.auth.BearerToken value = optional.orElse(null);
    if (this.apiToken == value) return this;
    return new ImmutableServiceConfiguration(
        value,
        this.security,
        this.connectTimeout,
        this.readTimeout,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ServiceConfiguration#security() security} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for security
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableServiceConfiguration withSecurity(com.palantir.remoting2.config.ssl.SslConfiguration value) {
    // Rejects null in the same way as withApiToken. Absence can only be set through the Optional
    // overload.
    com.palantir.remoting2.config.ssl.SslConfiguration newValue = Preconditions.checkNotNull(value, "security");
    if (this.security == newValue) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        newValue,
        this.connectTimeout,
        this.readTimeout,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link ServiceConfiguration#security() security} attribute.
   * A shallow reference equality check is used to prevent copying if the value wasn't changed.
   * @param optional A value for security
   * @return A new ImmutableServiceConfiguration instance
   */
  public final ImmutableServiceConfiguration withSecurity(Optional<com.palantir.remoting2.config.ssl.SslConfiguration> optional) {
    com.palantir.remoting2.config.ssl.SslConfiguration value = optional.orElse(null);
    if (this.security == value) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        value,
        this.connectTimeout,
        this.readTimeout,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ServiceConfiguration#connectTimeout() connectTimeout} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for connectTimeout
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableServiceConfiguration withConnectTimeout(Duration value) {
    // A null Duration throws NullPointerException with the message "connectTimeout".
    Duration newValue = Preconditions.checkNotNull(value, "connectTimeout");
    if (this.connectTimeout == newValue) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        newValue,
        this.readTimeout,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link ServiceConfiguration#connectTimeout() connectTimeout} attribute.
   * A shallow reference equality check is used to prevent copying if the value wasn't changed.
   * @param optional A value for connectTimeout
   * @return A new ImmutableServiceConfiguration instance
   */
  public final ImmutableServiceConfiguration withConnectTimeout(Optional<Duration> optional) {
    Duration value = optional.orElse(null);
    if (this.connectTimeout == value) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        value,
        this.readTimeout,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ServiceConfiguration#readTimeout() readTimeout} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for readTimeout
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableServiceConfiguration withReadTimeout(Duration value) {
    Duration newValue = Preconditions.checkNotNull(value, "readTimeout");
    if (this.readTimeout == newValue) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        this.connectTimeout,
        newValue,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link ServiceConfiguration#readTimeout() readTimeout} attribute.
   * A shallow reference equality check is used to prevent copying if the value wasn't changed.
   * @param optional A value for readTimeout
   * @return A new ImmutableServiceConfiguration instance
   */
  public final ImmutableServiceConfiguration withReadTimeout(Optional<Duration> optional) {
    Duration value = optional.orElse(null);
    if (this.readTimeout == value) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        this.connectTimeout,
        value,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ServiceConfiguration#writeTimeout() writeTimeout} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for writeTimeout
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableServiceConfiguration withWriteTimeout(Duration value) {
    Duration newValue = Preconditions.checkNotNull(value, "writeTimeout");
    if (this.writeTimeout == newValue) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        this.connectTimeout,
        this.readTimeout,
        newValue,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link ServiceConfiguration#writeTimeout() writeTimeout} attribute.
   * A shallow reference equality check is used to prevent copying if the value wasn't changed.
   * @param optional A value for writeTimeout
   * @return A new ImmutableServiceConfiguration instance
   */
  public final ImmutableServiceConfiguration withWriteTimeout(Optional<Duration> optional) {
    Duration value = optional.orElse(null);
    if (this.writeTimeout == value) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        this.connectTimeout,
        this.readTimeout,
        value,
        this.enableGcmCipherSuites,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ServiceConfiguration#enableGcmCipherSuites() enableGcmCipherSuites} attribute.
   * An equals check is used to prevent copying if the value wasn't changed.
   * @param value A new value for enableGcmCipherSuites
   * @return A new ImmutableServiceConfiguration instance
   */
  public final ImmutableServiceConfiguration withEnableGcmCipherSuites(boolean value) {
    // Uses equals rather than ==, because the primitive is boxed here. Example: if the stored
    // value is absent, withEnableGcmCipherSuites(false) still returns a copy, since null is not
    // equal to false.
    Boolean newValue = value;
    if (Objects.equal(this.enableGcmCipherSuites, newValue)) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        this.connectTimeout,
        this.readTimeout,
        this.writeTimeout,
        newValue,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link ServiceConfiguration#enableGcmCipherSuites() enableGcmCipherSuites} attribute.
   * An equals check is used to prevent copying if the value wasn't changed.
   * @param optional A value for enableGcmCipherSuites
   * @return A new ImmutableServiceConfiguration instance
   */
  public final ImmutableServiceConfiguration withEnableGcmCipherSuites(Optional<Boolean> optional) {
    Boolean value = optional.orElse(null);
    // Objects.equal treats two nulls as equal. Clearing an attribute that is already absent
    // therefore returns this.
    if (Objects.equal(this.enableGcmCipherSuites, value)) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        this.connectTimeout,
        this.readTimeout,
        this.writeTimeout,
        value,
        this.uris,
        this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link ServiceConfiguration#uris() uris}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableServiceConfiguration withUris(String... elements) {
    // Always builds a new instance, even when the elements match the current list.
    // ImmutableList.copyOf throws NullPointerException if any element is null.
    ImmutableList<String> newValue = ImmutableList.copyOf(elements);
    return new ImmutableServiceConfiguration(this.apiToken, this.security, this.connectTimeout, this.readTimeout, this.writeTimeout, this.enableGcmCipherSuites, newValue, this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link ServiceConfiguration#uris() uris}.
   * A shallow reference equality check on the collection is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of uris elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableServiceConfiguration withUris(Iterable<String> elements) {
    // This matches only when the exact same list object is passed back, as in
    // withUris(config.uris()). An equal list from elsewhere is copied into a new instance.
    if (this.uris == elements) return this;
    ImmutableList<String> newValue = ImmutableList.copyOf(elements);
    return new ImmutableServiceConfiguration(this.apiToken, this.security, this.connectTimeout, this.readTimeout, this.writeTimeout, this.enableGcmCipherSuites, newValue, this.proxyConfiguration);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ServiceConfiguration#proxyConfiguration() proxyConfiguration} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for proxyConfiguration
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableServiceConfiguration withProxyConfiguration(ProxyConfiguration value) {
    // Null is rejected. An absent proxy configuration can only be set through the Optional
    // overload.
    ProxyConfiguration newValue = Preconditions.checkNotNull(value, "proxyConfiguration");
    if (this.proxyConfiguration == newValue) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        this.connectTimeout,
        this.readTimeout,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        newValue);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link ServiceConfiguration#proxyConfiguration() proxyConfiguration} attribute.
   * A shallow reference equality check is used to prevent copying if the value wasn't changed.
   * @param optional A value for proxyConfiguration
   * @return A new ImmutableServiceConfiguration instance
   */
  public final ImmutableServiceConfiguration withProxyConfiguration(Optional<ProxyConfiguration> optional) {
    ProxyConfiguration value = optional.orElse(null);
    if (this.proxyConfiguration == value) return this;
    return new ImmutableServiceConfiguration(
        this.apiToken,
        this.security,
        this.connectTimeout,
        this.readTimeout,
        this.writeTimeout,
        this.enableGcmCipherSuites,
        this.uris,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableServiceConfiguration} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    // Short circuit for instances of the same reference
    if (this == another) return true;

    // instanceof is also false for null, so equals(null) returns false without a separate check.
    if (!(another instanceof ImmutableServiceConfiguration)) {
      return false;
    }

    return equalTo((ImmutableServiceConfiguration) another);
  }

  private boolean equalTo(ImmutableServiceConfiguration another) {
    // Nullable attributes go through Objects.equal so that two absent values compare equal. uris
    // is compared directly because it is never null.
    return Objects.equal(apiToken, another.apiToken)
        && Objects.equal(security, another.security)
        && Objects.equal(connectTimeout, another.connectTimeout)
        && Objects.equal(readTimeout, another.readTimeout)
        && Objects.equal(writeTimeout, another.writeTimeout)
        && Objects.equal(enableGcmCipherSuites, another.enableGcmCipherSuites)
        && uris.equals(another.uris)
        && Objects.equal(proxyConfiguration, another.proxyConfiguration);
  }

  /**
   * Computes a hash code from attributes: {@code apiToken}, {@code security}, {@code connectTimeout}, {@code readTimeout}, {@code writeTimeout}, {@code enableGcmCipherSuites}, {@code uris}, {@code proxyConfiguration}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Guava's Objects.hashCode takes varargs, so each attribute is wrapped in a one-element array.
    // An absent attribute contributes 31, not 0. Example: with apiToken absent, h becomes 31 * 17
    // + 31 = 558. Overflow wraps silently. Any change to this formula must stay consistent with
    // equalTo.
    int h = 31;
    h = h * 17 + Objects.hashCode(apiToken);
    h = h * 17 + Objects.hashCode(security);
    h = h * 17 + Objects.hashCode(connectTimeout);
    h = h * 17 + Objects.hashCode(readTimeout);
    h = h * 17 + Objects.hashCode(writeTimeout);
    h = h * 17 + Objects.hashCode(enableGcmCipherSuites);
    // An empty uris list has hash 1.
    h = h * 17 + uris.hashCode();
    h = h * 17 + Objects.hashCode(proxyConfiguration);
    return h;
  }

  /**
   * Prints the immutable value {@code ServiceConfiguration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // omitNullValues leaves absent attributes out of the output. uris always appears, even when it
    // is empty. apiToken is printed with its own toString.
    return MoreObjects.toStringHelper("ServiceConfiguration")
        .omitNullValues()
        .add("apiToken", apiToken)
        .add("security", security)
        .add("connectTimeout", connectTimeout)
        .add("readTimeout", readTimeout)
        .add("writeTimeout", writeTimeout)
        .add("enableGcmCipherSuites", enableGcmCipherSuites)
        .add("uris", uris)
        .add("proxyConfiguration", proxyConfiguration)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link ServiceConfiguration} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable ServiceConfiguration instance
   */
  public static ImmutableServiceConfiguration copyOf(ServiceConfiguration instance) {
    // An instance that is already immutable is returned as is, so the result may be the same
    // reference as the argument.
    if (instance instanceof ImmutableServiceConfiguration) {
      return (ImmutableServiceConfiguration) instance;
    }
    // Any other implementation is rebuilt through its accessors. The values are taken from the
    // Optionals and the uris list it returns.
    return new ServiceConfiguration.Builder()
        .from(instance)
        .build();
  }

  /**
   * Builds instances of type {@link ImmutableServiceConfiguration ImmutableServiceConfiguration}.
   * Builder is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.
   */
  static class Builder {
    /**
     * Like the value fields, null means the attribute was never set or was cleared. build passes
     * these through unchanged.
     */
    private com.palantir.tokens.auth.BearerToken apiToken;
    private com.palantir.remoting2.config.ssl.SslConfiguration security;
    private Duration connectTimeout;
    private Duration readTimeout;
    private Duration writeTimeout;
    private Boolean enableGcmCipherSuites;
    /**
     * Starts as an empty builder, never null. build therefore always yields a list, empty when no
     * URIs were added.
     */
    private ImmutableList.Builder<String> uris = ImmutableList.builder();
    private ProxyConfiguration proxyConfiguration;

    /**
     * Creates a builder for {@link ServiceConfiguration ServiceConfiguration} instances.
     * <pre>
     * new ServiceConfiguration.Builder()
     *    .apiToken(com.palantir.tokens.auth.BearerToken) // optional {@link ServiceConfiguration#apiToken() apiToken}
     *    .security(com.palantir.remoting2.config.ssl.SslConfiguration) // optional {@link ServiceConfiguration#security() security}
     *    .connectTimeout(Duration) // optional {@link ServiceConfiguration#connectTimeout() connectTimeout}
     *    .readTimeout(Duration) // optional {@link ServiceConfiguration#readTimeout() readTimeout}
     *    .writeTimeout(Duration) // optional {@link ServiceConfiguration#writeTimeout() writeTimeout}
     *    .enableGcmCipherSuites(boolean) // optional {@link ServiceConfiguration#enableGcmCipherSuites() enableGcmCipherSuites}
     *    .addUris|addAllUris(String) // {@link ServiceConfiguration#uris() uris} elements
     *    .proxyConfiguration(ProxyConfiguration) // optional {@link ServiceConfiguration#proxyConfiguration() proxyConfiguration}
     *    .build();
     * </pre>
     */
    Builder() {
      // Only ServiceConfiguration.Builder may construct this builder. Calling new
      // ImmutableServiceConfiguration.Builder() directly throws. The casts to
      // ServiceConfiguration.Builder in every setter rely on this check.
      if (!(this instanceof ServiceConfiguration.Builder)) {
        throw new UnsupportedOperationException("Use: new ServiceConfiguration.Builder()");
      }
    }

    /**
     * Fill a builder with attribute values from the provided {@code ServiceConfiguration} instance.
     * Absent optional values will not replace present values.
     * Collection elements will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder from(ServiceConfiguration instance) {
      // A null instance throws NullPointerException with the message "instance".
      Preconditions.checkNotNull(instance, "instance");
      Optional<com.palantir.tokens.auth.BearerToken> apiTokenOptional = instance.apiToken();
      // Only present values are copied. A value already set on this builder survives when the
      // instance has that attribute absent. Example: connectTimeout(5s) followed by from(x) with
      // no connectTimeout still builds with 5s.
      if (apiTokenOptional.isPresent()) {
        apiToken(apiTokenOptional);
      }
      Optional<com.palantir.remoting2.config.ssl.SslConfiguration> securityOptional = instance.security();
      if (securityOptional.isPresent()) {
        security(securityOptional);
      }
      Optional<Duration> connectTimeoutOptional = instance.connectTimeout();
      if (connectTimeoutOptional.isPresent()) {
        connectTimeout(connectTimeoutOptional);
      }
      Optional<Duration> readTimeoutOptional = instance.readTimeout();
      if (readTimeoutOptional.isPresent()) {
        readTimeout(readTimeoutOptional);
      }
      Optional<Duration> writeTimeoutOptional = instance.writeTimeout();
      if (writeTimeoutOptional.isPresent()) {
        writeTimeout(writeTimeoutOptional);
      }
      Optional<Boolean> enableGcmCipherSuitesOptional = instance.enableGcmCipherSuites();
      if (enableGcmCipherSuitesOptional.isPresent()) {
        enableGcmCipherSuites(enableGcmCipherSuitesOptional);
      }
      // URIs are appended, not replaced. Calling from twice with the same instance lists each URI
      // twice.
      addAllUris(instance.uris());
      Optional<ProxyConfiguration> proxyConfigurationOptional = instance.proxyConfiguration();
      if (proxyConfigurationOptional.isPresent()) {
        proxyConfiguration(proxyConfigurationOptional);
      }
      // This cast cannot fail, because the constructor rejects any other builder type.
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceConfiguration#apiToken() apiToken} attribute.
     * @param apiToken The value for apiToken 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder apiToken(com.palantir.tokens.auth.BearerToken apiToken) {
      // Null is rejected here. Use the Optional overload to clear a value that was set before.
      this.apiToken = Preconditions.checkNotNull(apiToken, "apiToken");
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Sets or replaces the value for the {@link ServiceConfiguration#apiToken() apiToken} attribute.
     * @param apiToken The value for apiToken (may be empty)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("apiToken")
    public final ServiceConfiguration.Builder apiToken(Optional<com.palantir.tokens.auth.BearerToken> apiToken) {
      // Jackson binds the "apiToken" property through this overload. An empty Optional clears any
      // earlier value rather than leaving it in place.
      this.apiToken = apiToken.orElse(null);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceConfiguration#security() security} attribute.
     * @param security The value for security 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder security(com.palantir.remoting2.config.ssl.SslConfiguration security) {
      this.security = Preconditions.checkNotNull(security, "security");
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Sets or replaces the value for the {@link ServiceConfiguration#security() security} attribute.
     * @param security The value for security (may be empty)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("security")
    public final ServiceConfiguration.Builder security(Optional<com.palantir.remoting2.config.ssl.SslConfiguration> security) {
      // An empty Optional resets security to absent.
      this.security = security.orElse(null);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceConfiguration#connectTimeout() connectTimeout} attribute.
     * @param connectTimeout The value for connectTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder connectTimeout(Duration connectTimeout) {
      this.connectTimeout = Preconditions.checkNotNull(connectTimeout, "connectTimeout");
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Sets or replaces the value for the {@link ServiceConfiguration#connectTimeout() connectTimeout} attribute.
     * @param connectTimeout The value for connectTimeout (may be empty)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("connectTimeout")
    public final ServiceConfiguration.Builder connectTimeout(Optional<Duration> connectTimeout) {
      this.connectTimeout = connectTimeout.orElse(null);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceConfiguration#readTimeout() readTimeout} attribute.
     * @param readTimeout The value for readTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder readTimeout(Duration readTimeout) {
      this.readTimeout = Preconditions.checkNotNull(readTimeout, "readTimeout");
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Sets or replaces the value for the {@link ServiceConfiguration#readTimeout() readTimeout} attribute.
     * @param readTimeout The value for readTimeout (may be empty)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("readTimeout")
    public final ServiceConfiguration.Builder readTimeout(Optional<Duration> readTimeout) {
      this.readTimeout = readTimeout.orElse(null);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceConfiguration#writeTimeout() writeTimeout} attribute.
     * @param writeTimeout The value for writeTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder writeTimeout(Duration writeTimeout) {
      this.writeTimeout = Preconditions.checkNotNull(writeTimeout, "writeTimeout");
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Sets or replaces the value for the {@link ServiceConfiguration#writeTimeout() writeTimeout} attribute.
     * @param writeTimeout The value for writeTimeout (may be empty)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("writeTimeout")
    public final ServiceConfiguration.Builder writeTimeout(Optional<Duration> writeTimeout) {
      this.writeTimeout = writeTimeout.orElse(null);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceConfiguration#enableGcmCipherSuites() enableGcmCipherSuites} attribute.
     * @param enableGcmCipherSuites The value for enableGcmCipherSuites 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder enableGcmCipherSuites(boolean enableGcmCipherSuites) {
      // The primitive is boxed, so this overload can never store absent. Only the Optional
      // overload can clear the value.
      this.enableGcmCipherSuites = enableGcmCipherSuites;
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Sets or replaces the value for the {@link ServiceConfiguration#enableGcmCipherSuites() enableGcmCipherSuites} attribute.
     * @param enableGcmCipherSuites The value for enableGcmCipherSuites (may be empty)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("enableGcmCipherSuites")
    public final ServiceConfiguration.Builder enableGcmCipherSuites(Optional<Boolean> enableGcmCipherSuites) {
      this.enableGcmCipherSuites = enableGcmCipherSuites.orElse(null);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Adds one element to {@link ServiceConfiguration#uris() uris} list.
     * @param element A uris element
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder addUris(String element) {
      // ImmutableList.Builder throws NullPointerException on a null element. The failure happens
      // at this call, not at build.
      this.uris.add(element);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Adds elements to {@link ServiceConfiguration#uris() uris} list.
     * @param elements An array of uris elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder addUris(String... elements) {
      // A null element anywhere in the array throws at this call, in the same way as the
      // single-element add.
      this.uris.add(elements);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Sets or replaces all elements for {@link ServiceConfiguration#uris() uris} list.
     * @param elements An iterable of uris elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("uris")
    public final ServiceConfiguration.Builder uris(Iterable<String> elements) {
      // Starts a fresh builder so that the given elements replace earlier addUris calls instead of
      // extending them. Jackson binds "uris" here, so a JSON list replaces rather than appends.
      this.uris = ImmutableList.builder();
      return addAllUris(elements);
    }

    /**
     * Adds elements to {@link ServiceConfiguration#uris() uris} list.
     * @param elements An iterable of uris elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder addAllUris(Iterable<String> elements) {
      // Appends to whatever is already present. Null elements are rejected as they are added.
      this.uris.addAll(elements);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceConfiguration#proxyConfiguration() proxyConfiguration} attribute.
     * @param proxyConfiguration The value for proxyConfiguration 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServiceConfiguration.Builder proxyConfiguration(ProxyConfiguration proxyConfiguration) {
      this.proxyConfiguration = Preconditions.checkNotNull(proxyConfiguration, "proxyConfiguration");
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Sets or replaces the value for the {@link ServiceConfiguration#proxyConfiguration() proxyConfiguration} attribute.
     * @param proxyConfiguration The value for proxyConfiguration (may be empty)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("proxyConfiguration")
    public final ServiceConfiguration.Builder proxyConfiguration(Optional<ProxyConfiguration> proxyConfiguration) {
      this.proxyConfiguration = proxyConfiguration.orElse(null);
      return (ServiceConfiguration.Builder) this;
    }

    /**
     * Builds a new {@link ImmutableServiceConfiguration ImmutableServiceConfiguration}.
     * @return An immutable instance of ServiceConfiguration
     */
    public ImmutableServiceConfiguration build() {
      // No attribute is required, so a builder with nothing set yields all values absent and an
      // empty uris list. uris.build() takes a snapshot, so calling addUris after build does not
      // affect instances already built.
      return new ImmutableServiceConfiguration(
          apiToken,
          security,
          connectTimeout,
          readTimeout,
          writeTimeout,
          enableGcmCipherSuites,
          uris.build(),
          proxyConfiguration);
    }
  }
}

package com.palantir.remoting2.config.service;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.palantir.remoting2.config.ssl.SslConfiguration;
import com.palantir.tokens.auth.BearerToken;

import java.util.Map;
import java.util.Optional;

/**
 * Immutable value for ServiceDiscoveryConfiguration. Each optional attribute is held as a nullable
 * field, where null means absent, and originalServices is never null. Every with-method returns
 * either this or a new instance and never mutates.
 */
final class ImmutableServiceDiscoveryConfiguration extends ServiceDiscoveryConfiguration {
  private final BearerToken defaultApiToken;
  private final SslConfiguration defaultSecurity;
  private final ImmutableMap<String, ServiceConfiguration> originalServices;
  private final ProxyConfiguration defaultProxyConfiguration;
  private final Duration defaultConnectTimeout;
  private final Duration defaultReadTimeout;
  private final Boolean defaultEnableGcmCipherSuites;

  /**
   * Stores arguments as given without checks. Callers must pass a non-null services map, since
   * equals and hashCode dereference it.
   */
  private ImmutableServiceDiscoveryConfiguration(
      BearerToken defaultApiToken,
      SslConfiguration defaultSecurity,
      ImmutableMap<String, ServiceConfiguration> originalServices,
      ProxyConfiguration defaultProxyConfiguration,
      Duration defaultConnectTimeout,
      Duration defaultReadTimeout,
      Boolean defaultEnableGcmCipherSuites) {
    this.defaultApiToken = defaultApiToken;
    this.defaultSecurity = defaultSecurity;
    this.originalServices = originalServices;
    this.defaultProxyConfiguration = defaultProxyConfiguration;
    this.defaultConnectTimeout = defaultConnectTimeout;
    this.defaultReadTimeout = defaultReadTimeout;
    this.defaultEnableGcmCipherSuites = defaultEnableGcmCipherSuites;
  }

  /**
   * Returns the default API token, if configured.
   */
  @Override
  @JsonProperty(value = "apiToken")
  public Optional<BearerToken> defaultApiToken() {
    // A null field means the attribute was never set or was cleared through an Optional overload.
    return Optional.ofNullable(defaultApiToken);
  }

  /**
   * Returns the default SSL configuration, if configured.
   */
  @Override
  @JsonProperty(value = "security")
  public Optional<SslConfiguration> defaultSecurity() {
    return Optional.ofNullable(defaultSecurity);
  }

  /**
   * Serialized under "services". This is the map as configured, while getServices() returns the
   * value derived from it by the superclass.
   */
  @Override
  @JsonProperty(value = "services")
  ImmutableMap<String, ServiceConfiguration> originalServices() {
    return originalServices;
  }

  /**
   * Returns the default proxy configuration, if configured.
   */
  @Override
  @JsonProperty(value = "proxyConfiguration")
  public Optional<ProxyConfiguration> defaultProxyConfiguration() {
    return Optional.ofNullable(defaultProxyConfiguration);
  }

  /**
   * Returns the default connection timeout tolerated when establishing a new connection to a remote server,
   * if configured.
   */
  @Override
  @JsonProperty(value = "connectTimeout")
  public Optional<Duration> defaultConnectTimeout() {
    return Optional.ofNullable(defaultConnectTimeout);
  }

  /**
   * Returns the default socket timeout tolerated when reading data from a remote server, if configured.
   */
  @Override
  @JsonProperty(value = "readTimeout")
  public Optional<Duration> defaultReadTimeout() {
    return Optional.ofNullable(defaultReadTimeout);
  }

  /**
   * Returns whether GCM cipher suites should be enabled by default, if configured.
   */
  @Override
  @JsonProperty(value = "enableGcmCipherSuites")
  public Optional<Boolean> defaultEnableGcmCipherSuites() {
    return Optional.ofNullable(defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link
   * ServiceDiscoveryConfiguration#defaultApiToken() defaultApiToken} attribute. A shallow reference equality
   * check
   * is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for defaultApiToken
   * @return A modified copy of {@code this} object
   */

  public final ImmutableServiceDiscoveryConfiguration withDefaultApiToken(BearerToken value) {
    // Unlike the Optional overload, this one cannot clear the attribute. A null argument throws
    // NullPointerException with the attribute name as its message.
    BearerToken newValue = Preconditions.checkNotNull(value, "defaultApiToken");
    // Reference equality only. An equal but distinct token still produces a new copy, which then
    // compares equal to this one.
    if (this.defaultApiToken == newValue) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        newValue,
        this.defaultSecurity,
        this.originalServices,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Optional.empty() stores null, which clears the attribute. If it is already absent, this
   * returns the same instance. A null Optional throws NullPointerException on orElse.
   */
  public final ImmutableServiceDiscoveryConfiguration withDefaultApiToken(Optional<BearerToken> optional) {
    BearerToken value = optional.orElse(null);
    if (this.defaultApiToken == value) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        value,
        this.defaultSecurity,
        this.originalServices,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link
   * ServiceDiscoveryConfiguration#defaultSecurity() defaultSecurity} attribute. A shallow reference equality
   * check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for defaultSecurity
   * @return A modified copy of {@code this} object
   */

  public final ImmutableServiceDiscoveryConfiguration withDefaultSecurity(SslConfiguration value) {
    SslConfiguration newValue = Preconditions.checkNotNull(value, "defaultSecurity");
    if (this.defaultSecurity == newValue) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        newValue,
        this.originalServices,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Optional.empty() clears the SSL default, and a null Optional throws on orElse.
   */
  public final ImmutableServiceDiscoveryConfiguration withDefaultSecurity(Optional<SslConfiguration> optional) {
    SslConfiguration value = optional.orElse(null);
    if (this.defaultSecurity == value) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        value,
        this.originalServices,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object by replacing the {@link
   * ServiceDiscoveryConfiguration#originalServices() services} map with the specified map. Nulls are not
   * permitted as keys or values.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param entries The entries to be added to the services map
   * @return A modified copy of {@code this} object
   */

  public final ImmutableServiceDiscoveryConfiguration withOriginalServices(
      Map<String, ? extends ServiceConfiguration> entries) {
    // Only the map already held by this instance short-circuits. Any other map, even one with
    // equal content, is copied.
    if (this.originalServices == entries) {
      return this;
    }
    // Null keys or values throw NullPointerException here, so the stored map never holds nulls.
    ImmutableMap<String, ServiceConfiguration> newValue = ImmutableMap.copyOf(entries);
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        newValue,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link
   * ServiceDiscoveryConfiguration#defaultProxyConfiguration() defaultProxyConfiguration} attribute. A shallow
   * reference equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for defaultProxyConfiguration
   * @return A modified copy of {@code this} object
   */

  public final ImmutableServiceDiscoveryConfiguration withDefaultProxyConfiguration(ProxyConfiguration value) {
    ProxyConfiguration newValue = Preconditions.checkNotNull(value, "defaultProxyConfiguration");
    if (this.defaultProxyConfiguration == newValue) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        this.originalServices,
        newValue,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Same rules as the other Optional overloads: empty clears, and an equal reference returns this.
   */
  public final ImmutableServiceDiscoveryConfiguration withDefaultProxyConfiguration(
      Optional<ProxyConfiguration> optional) {
    ProxyConfiguration value = optional.orElse(null);
    if (this.defaultProxyConfiguration == value) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        this.originalServices,
        value,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link
   * ServiceDiscoveryConfiguration#defaultConnectTimeout() defaultConnectTimeout} attribute. A shallow reference
   * equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for defaultConnectTimeout
   * @return A modified copy of the {@code this} object
   */

  public final ImmutableServiceDiscoveryConfiguration withDefaultConnectTimeout(Duration value) {
    Duration newValue = Preconditions.checkNotNull(value, "defaultConnectTimeout");
    if (this.defaultConnectTimeout == newValue) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        this.originalServices,
        this.defaultProxyConfiguration,
        newValue,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  public final ImmutableServiceDiscoveryConfiguration withDefaultConnectTimeout(Optional<Duration> optional) {
    Duration value = optional.orElse(null);
    if (this.defaultConnectTimeout == value) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        this.originalServices,
        this.defaultProxyConfiguration,
        value,
        this.defaultReadTimeout,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link
   * ServiceDiscoveryConfiguration#defaultReadTimeout() defaultReadTimeout} attribute. A shallow reference
   * equality check is used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for defaultReadTimeout
   * @return A modified copy of the {@code this} object
   */

  public final ImmutableServiceDiscoveryConfiguration withDefaultReadTimeout(Duration value) {
    Duration newValue = Preconditions.checkNotNull(value, "defaultReadTimeout");
    if (this.defaultReadTimeout == newValue) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        this.originalServices,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        newValue,
        this.defaultEnableGcmCipherSuites);
  }

  public final ImmutableServiceDiscoveryConfiguration withDefaultReadTimeout(Optional<Duration> optional) {
    Duration value = optional.orElse(null);
    if (this.defaultReadTimeout == value) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        this.originalServices,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        value,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link
   * ServiceDiscoveryConfiguration#defaultEnableGcmCipherSuites() defaultEnableGcmCipherSuites} attribute. An
   * equals check used to prevent copying of the same value by returning {@code this}.
   *
   * @param value A new value for defaultEnableGcmCipherSuites
   * @return A modified copy of the {@code this} object
   */

  public final ImmutableServiceDiscoveryConfiguration withDefaultEnableGcmCipherSuites(boolean value) {
    // The primitive parameter means this overload can only set the flag. Use the Optional overload
    // to clear it.
    Boolean newValue = value;
    // Compared by value, not by reference, because the primitive argument is boxed. Passing the
    // current flag returns this, while a previously absent flag always produces a copy.
    if (java.util.Objects.equals(this.defaultEnableGcmCipherSuites, newValue)) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        this.originalServices,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        newValue);
  }

  /**
   * Empty clears the flag. Value equality means an equal Boolean returns this.
   */
  public final ImmutableServiceDiscoveryConfiguration withDefaultEnableGcmCipherSuites(
      Optional<Boolean> optional) {
    Boolean value = optional.orElse(null);
    if (java.util.Objects.equals(this.defaultEnableGcmCipherSuites, value)) {
      return this;
    }
    return new ImmutableServiceDiscoveryConfiguration(
        this.defaultApiToken,
        this.defaultSecurity,
        this.originalServices,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        value);
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) {
      return true;
    }
    // The lazily computed services and the init bitmap take no part in equality or hashing, so
    // instances compare equal whether or not getServices() has been called.
    return another instanceof ImmutableServiceDiscoveryConfiguration
        && equalTo((ImmutableServiceDiscoveryConfiguration) another);
  }

  private boolean equalTo(ImmutableServiceDiscoveryConfiguration another) {
    // originalServices needs no null guard because every constructor call passes either a built
    // map, the current map or a copy, and none of these is null.
    return java.util.Objects.equals(defaultApiToken, another.defaultApiToken)
        && java.util.Objects.equals(defaultSecurity, another.defaultSecurity)
        && originalServices.equals(another.originalServices)
        && java.util.Objects.equals(defaultProxyConfiguration, another.defaultProxyConfiguration)
        && java.util.Objects.equals(defaultConnectTimeout, another.defaultConnectTimeout)
        && java.util.Objects.equals(defaultReadTimeout, another.defaultReadTimeout)
        && java.util.Objects.equals(defaultEnableGcmCipherSuites, another.defaultEnableGcmCipherSuites);
  }

  /**
   * Computes a hash code from attributes: {@code defaultApiToken}, {@code defaultSecurity}, {@code
   * originalServices}, {@code defaultProxyConfiguration}, {@code defaultConnectTimeout}, {@code
   * defaultReadTimeout}, {@code defaultEnableGcmCipherSuites}.
   *
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each field is folded in as h = h * 17 + hash, with int overflow wrapping. With every
    // optional absent and services empty, all field hashes are 0 and the result is 31 * 17^7 =
    // 12720498863, which wraps to -164403025.
    int h = 31;
    h = h * 17 + Objects.hashCode(defaultApiToken);
    h = h * 17 + Objects.hashCode(defaultSecurity);
    // Called directly because the map is never null. An empty map hashes to 0, just like an absent
    // optional.
    h = h * 17 + originalServices.hashCode();
    h = h * 17 + Objects.hashCode(defaultProxyConfiguration);
    h = h * 17 + Objects.hashCode(defaultConnectTimeout);
    h = h * 17 + Objects.hashCode(defaultReadTimeout);
    h = h * 17 + Objects.hashCode(defaultEnableGcmCipherSuites);
    return h;
  }

  /**
   * Prints the immutable value {@code ServiceDiscoveryConfiguration} with attribute values.
   *
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Absent optional attributes are stored as null, so they are left out of the string entirely.
    // The services map always appears, even when it is empty.
    return MoreObjects.toStringHelper("ServiceDiscoveryConfiguration")
        .omitNullValues()
        .add("defaultApiToken", defaultApiToken)
        .add("defaultSecurity", defaultSecurity)
        .add("originalServices", originalServices)
        .add("defaultProxyConfiguration", defaultProxyConfiguration)
        .add("defaultConnectTimeout", defaultConnectTimeout)
        .add("defaultReadTimeout", defaultReadTimeout)
        .add("defaultEnableGcmCipherSuites", defaultEnableGcmCipherSuites)
        .toString();
  }

  private static final long SERVICES_LAZY_INIT_BIT = 0x1L;
  private volatile long lazyInitBitmap;

  private Map<String, ServiceConfiguration> services;

  @Override
  public Map<String, ServiceConfiguration> getServices() {
    // Double-checked locking computes super.getServices() at most once per instance. The bitmap is
    // volatile, so a thread that sees the bit set also sees the services field written before it.
    if ((lazyInitBitmap & SERVICES_LAZY_INIT_BIT) == 0) {
      synchronized (this) {
        if ((lazyInitBitmap & SERVICES_LAZY_INIT_BIT) == 0) {
          Map<String, ServiceConfiguration> initialized = super.getServices();
          // A null result throws here before the bit is set, so a later call runs
          // super.getServices() again instead of caching null.
          Preconditions.checkNotNull(initialized, "services");
          // Assign the field before setting the bit. If this order is reversed, another thread
          // could pass the unlocked check and return a null services field.
          this.services = initialized;
          lazyInitBitmap |= SERVICES_LAZY_INIT_BIT;
        }
      }
    }
    return this.services;
  }

  /**
   * Creates an immutable copy of a {@link ServiceDiscoveryConfiguration} value. Uses accessors to get values to
   * initialize the new immutable instance. If an instance is already immutable, it is returned as is.
   *
   * @param instance The instance to copy
   * @return A copied immutable ServiceDiscoveryConfiguration instance
   */
  public static ImmutableServiceDiscoveryConfiguration copyOf(ServiceDiscoveryConfiguration instance) {
    // An immutable instance is returned as is, with no copy. Any other implementation is read
    // through its accessors into a new builder.
    if (instance instanceof ImmutableServiceDiscoveryConfiguration) {
      return (ImmutableServiceDiscoveryConfiguration) instance;
    }
    // Goes through from(), so only present optional values and the original services map are
    // carried over.
    return new ServiceDiscoveryConfiguration.Builder().from(instance).build();
  }

  /**
   * Builds instances of type {@link ServiceDiscoveryConfiguration ServiceDiscoveryConfiguration}. Initialize
   * attributes and then invoke the {@link #build()} method to create an immutable instance.
   *
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  static class Builder {

    private BearerToken defaultApiToken;
    private SslConfiguration defaultSecurity;
    /**
     * Starts as an empty map builder, so a builder with no puts yields an empty services map and
     * never null.
     */
    private ImmutableMap.Builder<String, ServiceConfiguration> originalServices = ImmutableMap.builder();
    private ProxyConfiguration defaultProxyConfiguration;
    private Duration defaultConnectTimeout;
    private Duration defaultReadTimeout;
    private Boolean defaultEnableGcmCipherSuites;

    /**
     * Only subclasses of ServiceDiscoveryConfiguration.Builder may be created, so direct
     * construction of this class always throws. Every "(ServiceDiscoveryConfiguration.Builder)
     * this" cast below relies on that rule.
     */
    Builder() {
      if (!(this instanceof ServiceDiscoveryConfiguration.Builder)) {
        throw new UnsupportedOperationException("Use: new ServiceDiscoveryConfiguration.Builder()");
      }
    }

    /**
     * Fill a builder with attribute values from the provided instance.
     *
     * @param instance The instance from which to copy values
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder from(ServiceDiscoveryConfiguration instance) {
      // A null source throws NullPointerException with the message "instance" before any attribute
      // is copied.
      Preconditions.checkNotNull(instance, "instance");
      // Only present values are copied, so an attribute that is absent on the instance keeps
      // whatever this builder already holds rather than being cleared.
      Optional<BearerToken> defaultApiTokenOptional = instance.defaultApiToken();
      if (defaultApiTokenOptional.isPresent()) {
        defaultApiToken(defaultApiTokenOptional);
      }
      Optional<SslConfiguration> defaultSecurityOptional = instance.defaultSecurity();
      if (defaultSecurityOptional.isPresent()) {
        defaultSecurity(defaultSecurityOptional);
      }
      // Service entries are merged into the builder, not replaced. If from() is called twice, or
      // after a put with an overlapping key, the duplicate key makes build() throw.
      putAllOriginalServices(instance.originalServices());
      Optional<ProxyConfiguration> defaultProxyConfigurationOptional = instance.defaultProxyConfiguration();
      if (defaultProxyConfigurationOptional.isPresent()) {
        defaultProxyConfiguration(defaultProxyConfigurationOptional);
      }
      Optional<Duration> defaultConnectTimeoutOptional = instance.defaultConnectTimeout();
      if (defaultConnectTimeoutOptional.isPresent()) {
        defaultConnectTimeout(defaultConnectTimeoutOptional);
      }
      Optional<Duration> defaultReadTimeoutOptional = instance.defaultReadTimeout();
      if (defaultReadTimeoutOptional.isPresent()) {
        defaultReadTimeout(defaultReadTimeoutOptional);
      }
      Optional<Boolean> defaultEnableGcmCipherSuitesOptional = instance.defaultEnableGcmCipherSuites();
      if (defaultEnableGcmCipherSuitesOptional.isPresent()) {
        defaultEnableGcmCipherSuites(defaultEnableGcmCipherSuitesOptional);
      }
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceDiscoveryConfiguration#defaultApiToken() defaultApiToken}
     * attribute.
     *
     * @param defaultApiToken The value for defaultApiToken
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder defaultApiToken(BearerToken defaultApiToken) {
      // Null is rejected here. Use the Optional overload to leave the attribute unset.
      this.defaultApiToken = Preconditions.checkNotNull(defaultApiToken, "defaultApiToken");
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServiceDiscoveryConfiguration#defaultApiToken() defaultApiToken} to
     * defaultApiToken.
     *
     * @param defaultApiToken The value for defaultApiToken
     * @return A reference to this Builder
     */

    @JsonProperty(value = "apiToken")
    public final ServiceDiscoveryConfiguration.Builder defaultApiToken(Optional<BearerToken> defaultApiToken) {
      // This overload carries the JSON name, so deserialized values arrive through it. An empty
      // Optional leaves the attribute unset instead of throwing.
      this.defaultApiToken = defaultApiToken.orElse(null);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceDiscoveryConfiguration#defaultSecurity() defaultSecurity}
     * attribute.
     *
     * @param defaultSecurity The value for defaultSecurity
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder defaultSecurity(SslConfiguration defaultSecurity) {
      this.defaultSecurity = Preconditions.checkNotNull(defaultSecurity, "defaultSecurity");
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServiceDiscoveryConfiguration#defaultSecurity() defaultSecurity} to
     * defaultSecurity.
     *
     * @param defaultSecurity The value for defaultSecurity
     * @return A reference to this Builder
     */

    @JsonProperty(value = "security")
    public final ServiceDiscoveryConfiguration.Builder defaultSecurity(Optional<SslConfiguration> defaultSecurity) {
      this.defaultSecurity = defaultSecurity.orElse(null);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Put one entry to the {@link ServiceDiscoveryConfiguration#originalServices() services} map.
     *
     * @param key The key in the services map
     * @param value The associated value in the services map
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder putOriginalServices(String key, ServiceConfiguration value) {
      // A key put twice is kept as a duplicate in the map builder, and build() then fails with
      // IllegalArgumentException. Null keys or values throw NullPointerException.
      this.originalServices.put(key, value);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Put one entry to the {@link ServiceDiscoveryConfiguration#originalServices() services} map.
     *
     * @param entry The key and value entry
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder putOriginalServices(
        Map.Entry<String, ? extends ServiceConfiguration> entry) {
      // Same duplicate-key and null rules as the key and value overload.
      this.originalServices.put(entry);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Sets or replaces all mappings from the specified map as entries for the {@link
     * ServiceDiscoveryConfiguration#originalServices() services} map. Nulls are not permitted as keys or
     * values.
     *
     * @param originalServices The entries to be added to the services map
     * @return A reference to this Builder
     */

    @JsonProperty(value = "services")
    public final ServiceDiscoveryConfiguration.Builder originalServices(
        Map<String, ? extends ServiceConfiguration> originalServices) {
      // A fresh map builder drops every earlier put, so this call replaces the map and cannot
      // cause a duplicate-key failure with earlier entries.
      this.originalServices = ImmutableMap.builder();
      return putAllOriginalServices(originalServices);
    }

    /**
     * Put all mappings from the specified map as entries to {@link
     * ServiceDiscoveryConfiguration#originalServices() services} map. Does not replace the whole map, like
     * {@link #originalServices(Map)}. Nulls are not permitted as keys or values.
     *
     * @param originalServices The entries that will be added to the services map
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder putAllOriginalServices(
        Map<String, ? extends ServiceConfiguration> originalServices) {
      // Adds to any entries already put, and an overlapping key makes build() throw.
      this.originalServices.putAll(originalServices);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceDiscoveryConfiguration#defaultProxyConfiguration()
     * defaultProxyConfiguration} attribute.
     *
     * @param defaultProxyConfiguration The value for defaultProxyConfiguration
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder defaultProxyConfiguration(
        ProxyConfiguration defaultProxyConfiguration) {
      this.defaultProxyConfiguration = Preconditions.checkNotNull(defaultProxyConfiguration,
          "defaultProxyConfiguration");
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServiceDiscoveryConfiguration#defaultProxyConfiguration()
     * defaultProxyConfiguration} to defaultProxyConfiguration.
     *
     * @param defaultProxyConfiguration The value for defaultProxyConfiguration
     * @return A reference to this Builder
     */

    @JsonProperty(value = "proxyConfiguration")
    public final ServiceDiscoveryConfiguration.Builder defaultProxyConfiguration(
        Optional<ProxyConfiguration> defaultProxyConfiguration) {
      this.defaultProxyConfiguration = defaultProxyConfiguration.orElse(null);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceDiscoveryConfiguration#defaultConnectTimeout()
     * defaultConnectTimeout} attribute.
     *
     * @param defaultConnectTimeout The value for defaultConnectTimeout
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder defaultConnectTimeout(Duration defaultConnectTimeout) {
      this.defaultConnectTimeout = Preconditions.checkNotNull(defaultConnectTimeout, "defaultConnectTimeout");
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServiceDiscoveryConfiguration#defaultConnectTimeout()
     * defaultConnectTimeout} to defaultConnectTimeout.
     *
     * @param defaultConnectTimeout The value for defaultConnectTimeout
     * @return A reference to this Builder
     */

    @JsonProperty(value = "connectTimeout")
    public final ServiceDiscoveryConfiguration.Builder defaultConnectTimeout(Optional<Duration> defaultConnectTimeout) {
      this.defaultConnectTimeout = defaultConnectTimeout.orElse(null);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceDiscoveryConfiguration#defaultReadTimeout() defaultReadTimeout}
     * attribute.
     *
     * @param defaultReadTimeout The value for defaultReadTimeout
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder defaultReadTimeout(Duration defaultReadTimeout) {
      this.defaultReadTimeout = Preconditions.checkNotNull(defaultReadTimeout, "defaultReadTimeout");
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServiceDiscoveryConfiguration#defaultReadTimeout() defaultReadTimeout}
     * to defaultReadTimeout.
     *
     * @param defaultReadTimeout The value for defaultReadTimeout
     * @return A reference to this Builder
     */

    @JsonProperty(value = "readTimeout")
    public final ServiceDiscoveryConfiguration.Builder defaultReadTimeout(Optional<Duration> defaultReadTimeout) {
      this.defaultReadTimeout = defaultReadTimeout.orElse(null);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServiceDiscoveryConfiguration#defaultEnableGcmCipherSuites()
     * defaultEnableGcmCipherSuites} attribute.
     *
     * @param defaultEnableGcmCipherSuites The value for defaultEnableGcmCipherSuites
     * @return A reference to this Builder
     */

    public final ServiceDiscoveryConfiguration.Builder defaultEnableGcmCipherSuites(
        boolean defaultEnableGcmCipherSuites) {
      // Boxed from a primitive, so this always stores a non-null flag.
      this.defaultEnableGcmCipherSuites = defaultEnableGcmCipherSuites;
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServiceDiscoveryConfiguration#defaultEnableGcmCipherSuites()
     * defaultEnableGcmCipherSuites} to defaultEnableGcmCipherSuites.
     *
     * @param defaultEnableGcmCipherSuites The value for defaultEnableGcmCipherSuites
     * @return A reference to this Builder
     */

    @JsonProperty(value = "enableGcmCipherSuites")
    public final ServiceDiscoveryConfiguration.Builder defaultEnableGcmCipherSuites(
        Optional<Boolean> defaultEnableGcmCipherSuites) {
      // An empty Optional resets the flag to absent, even after a primitive value was set.
      this.defaultEnableGcmCipherSuites = defaultEnableGcmCipherSuites.orElse(null);
      return (ServiceDiscoveryConfiguration.Builder) this;
    }

    /**
     * Builds a new {@link ServiceDiscoveryConfiguration ServiceDiscoveryConfiguration}.
     *
     * @return An immutable instance of ServiceDiscoveryConfiguration
     */

    public ImmutableServiceDiscoveryConfiguration build() {
      // Nothing is validated here. Unset optional attributes stay null and read back as
      // Optional.empty(). The services map is rebuilt on each call, so a builder can build more
      // than once, but duplicate keys fail every time.
      return new ImmutableServiceDiscoveryConfiguration(
          defaultApiToken,
          defaultSecurity,
          originalServices.build(),
          defaultProxyConfiguration,
          defaultConnectTimeout,
          defaultReadTimeout,
          defaultEnableGcmCipherSuites);
    }
  }
}

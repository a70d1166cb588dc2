package com.palantir.remoting2.config.service;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.net.Proxy;
import java.util.Optional;

/**
 * Immutable implementation of {@link ProxyConfiguration}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code new ProxyConfiguration.Builder()}.
 */
final class ImmutableProxyConfiguration extends ProxyConfiguration {
    private final String maybeHostAndPort;
    private final BasicCredentials credentials;
    private final ProxyConfiguration.Type type;

    /**
     * Volatile so that a thread seeing a bit set also sees the field written before it. Each
     * lazily computed attribute owns one bit, so a new lazy attribute needs the next free power of
     * two (0x4L).
     */
    private volatile long lazyInitBitmap;

    private static final long HOST_AND_PORT_LAZY_INIT_BIT = 0x1L;
    private String hostAndPort;

    private static final long TO_PROXY_LAZY_INIT_BIT = 0x2L;
    private java.net.Proxy toProxy;

    private ImmutableProxyConfiguration(ImmutableProxyConfiguration.Builder builder) {
        this.maybeHostAndPort = builder.maybeHostAndPort;
        this.credentials = builder.credentials;
        // Falls back to the default type declared by ProxyConfiguration when none was set
        this.type = builder.type != null
                ? builder.type
                : Preconditions.checkNotNull(super.type(), "type");
    }

    private ImmutableProxyConfiguration(
            String maybeHostAndPort,
            BasicCredentials credentials,
            ProxyConfiguration.Type type) {
        // Values are stored as given, without the default for type. Callers pass a type that is
        // already non-null.
        this.maybeHostAndPort = maybeHostAndPort;
        this.credentials = credentials;
        this.type = type;
    }

    /**
     * The value of the {@code maybeHostAndPort} attribute, if present.
     */
    @Override
    @JsonProperty("hostAndPort")
    public Optional<String> maybeHostAndPort() {
        return Optional.ofNullable(maybeHostAndPort);
    }

    /**
     * The credentials for the proxy server.
     */
    @Override
    @JsonProperty("credentials")
    public Optional<BasicCredentials> credentials() {
        return Optional.ofNullable(credentials);
    }

    /**
     * The proxy type.
     */
    @Override
    @JsonProperty("type")
    public ProxyConfiguration.Type type() {
        return type;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ProxyConfiguration#maybeHostAndPort() maybeHostAndPort} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for maybeHostAndPort
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableProxyConfiguration withMaybeHostAndPort(String value) {
        String newValue = Preconditions.checkNotNull(value, "maybeHostAndPort");
        if (Objects.equal(this.maybeHostAndPort, newValue)) return this;
        return validate(new ImmutableProxyConfiguration(newValue, this.credentials, this.type));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link ProxyConfiguration#maybeHostAndPort() maybeHostAndPort} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for maybeHostAndPort
     * @return A modified copy of {@code this} object
     */
    public final ImmutableProxyConfiguration withMaybeHostAndPort(Optional<String> optional) {
        // An empty Optional clears the attribute. A null Optional throws when orElse is called on
        // it.
        String value = optional.orElse(null);
        if (Objects.equal(this.maybeHostAndPort, value)) return this;
        return validate(new ImmutableProxyConfiguration(value, this.credentials, this.type));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ProxyConfiguration#credentials() credentials} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for credentials
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableProxyConfiguration withCredentials(BasicCredentials value) {
        BasicCredentials newValue = Preconditions.checkNotNull(value, "credentials");
        if (this.credentials == newValue) return this;
        return validate(new ImmutableProxyConfiguration(this.maybeHostAndPort, newValue, this.type));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link ProxyConfiguration#credentials() credentials} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for credentials
     * @return A modified copy of {@code this} object
     */
    public final ImmutableProxyConfiguration withCredentials(Optional<BasicCredentials> optional) {
        // An empty Optional clears credentials. Equal but distinct credentials still produce a new
        // copy, because the comparison is by reference.
        BasicCredentials value = optional.orElse(null);
        if (this.credentials == value) return this;
        return validate(new ImmutableProxyConfiguration(this.maybeHostAndPort, value, this.type));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ProxyConfiguration#type() type} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * <p><em>If the same as the current value of this immutable attribute, the call is a no-op
     * and {@code this} is returned.</em>
     * @param value A new value for type
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableProxyConfiguration withType(ProxyConfiguration.Type value) {
        // Identity is compared before the null check. Because type is never null, a null argument
        // still reaches checkNotNull and throws.
        if (this.type == value) return this;
        ProxyConfiguration.Type newValue = Preconditions.checkNotNull(value, "type");
        return validate(new ImmutableProxyConfiguration(this.maybeHostAndPort, this.credentials, newValue));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableProxyConfiguration} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof ImmutableProxyConfiguration
                && equalTo((ImmutableProxyConfiguration) another);
    }

    private boolean equalTo(ImmutableProxyConfiguration another) {
        // type is compared without a null check, because every instance holds a non-null type.
        return Objects.equal(maybeHostAndPort, another.maybeHostAndPort)
                && Objects.equal(credentials, another.credentials)
                && type.equals(another.type);
    }

    /**
     * Computes a hash code from attributes: {@code maybeHostAndPort}, {@code credentials}, {@code type}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Null optional attributes hash to 0. For example, with both absent: 31 becomes 527, then
        // 8959, then 152303 + type.hashCode(). Overflow wraps silently, which is fine for a hash.
        int h = 31;
        h = h * 17 + Objects.hashCode(maybeHostAndPort);
        h = h * 17 + Objects.hashCode(credentials);
        h = h * 17 + type.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code ProxyConfiguration} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        // Absent optional attributes are left out of the output rather than printed as null.
        return MoreObjects.toStringHelper("ProxyConfiguration")
                .omitNullValues()
                .add("maybeHostAndPort", maybeHostAndPort)
                .add("credentials", credentials)
                .add("type", type)
                .toString();
    }

    /**
     * Lazily computes and caches the value of {@link ProxyConfiguration#hostAndPort()}.
     * @return the host and port
     */
    @Override
    public String hostAndPort() {
        // Double-checked locking: the value is computed once per instance, and later calls take no
        // lock.
        if ((lazyInitBitmap & HOST_AND_PORT_LAZY_INIT_BIT) == 0) {
            synchronized (this) {
                if ((lazyInitBitmap & HOST_AND_PORT_LAZY_INIT_BIT) == 0) {
                    this.hostAndPort = Preconditions.checkNotNull(super.hostAndPort(), "hostAndPort");
                    // Set the bit only after the field is assigned. Readers skip the lock once
                    // they see the bit, so reversing these two lines could let them read a null
                    // field. If super.hostAndPort() returns null, the call throws before this
                    // line, and the next call tries again.
                    lazyInitBitmap |= HOST_AND_PORT_LAZY_INIT_BIT;
                }
            }
        }
        return this.hostAndPort;
    }

    /**
     * Returns the underlying Proxy. See {@link ProxyConfiguration#toProxy()}.
     *
     * @return a {@link java.net.Proxy}
     */
    @Override
    public java.net.Proxy toProxy() {
        if ((lazyInitBitmap & TO_PROXY_LAZY_INIT_BIT) == 0) {
            synchronized (this) {
                if ((lazyInitBitmap & TO_PROXY_LAZY_INIT_BIT) == 0) {
                    this.toProxy = Preconditions.checkNotNull(super.toProxy(), "toProxy");
                    // Same ordering rule as in hostAndPort(): publish the bit only after toProxy
                    // holds the checked value.
                    lazyInitBitmap |= TO_PROXY_LAZY_INIT_BIT;
                }
            }
        }
        return this.toProxy;
    }

    /**
     * Every instance made by the builder or a with-method passes through here, so check() runs on
     * each new value. With-methods that return this skip it because this already passed it.
     */
    private static ImmutableProxyConfiguration validate(ImmutableProxyConfiguration instance) {
        instance.check();
        return instance;
    }

    /**
     * Creates an immutable copy of a {@link ProxyConfiguration} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable ProxyConfiguration instance
     */
    public static ImmutableProxyConfiguration copyOf(ProxyConfiguration instance) {
        // The instance is returned as is, not copied. Other implementations are rebuilt through
        // the builder, so they are validated.
        if (instance instanceof ImmutableProxyConfiguration) {
            return (ImmutableProxyConfiguration) instance;
        }
        return new ProxyConfiguration.Builder()
                .from(instance)
                .build();
    }

    /**
     * Base of the builder for {@link ProxyConfiguration ProxyConfiguration}; only usable through
     * {@code new ProxyConfiguration.Builder()}.
     */
    static class Builder {
        private String maybeHostAndPort;
        private BasicCredentials credentials;
        private ProxyConfiguration.Type type;

        /**
         * The casts to ProxyConfiguration.Builder in every setter depend on this guard, which
         * rejects any builder that is not that subclass.
         */
        Builder() {
            if (!(this instanceof ProxyConfiguration.Builder)) {
                throw new UnsupportedOperationException("Use: new ProxyConfiguration.Builder()");
            }
        }

        /**
         * Fill a builder with attribute values from the provided {@code ProxyConfiguration} instance.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final ProxyConfiguration.Builder from(ProxyConfiguration instance) {
            Preconditions.checkNotNull(instance, "instance");
            Optional<String> maybeHostAndPortOptional = instance.maybeHostAndPort();
            // Only present values are copied, so an absent value in the source leaves any value
            // already set on this builder in place. The Optional setter would clear it instead.
            if (maybeHostAndPortOptional.isPresent()) {
                maybeHostAndPort(maybeHostAndPortOptional);
            }
            Optional<BasicCredentials> credentialsOptional = instance.credentials();
            if (credentialsOptional.isPresent()) {
                credentials(credentialsOptional);
            }
            // Type is always overwritten, since type() on a ProxyConfiguration is never expected
            // to be absent.
            type(instance.type());
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link ProxyConfiguration#maybeHostAndPort() maybeHostAndPort} attribute.
         * @param maybeHostAndPort The value for maybeHostAndPort
         * @return {@code this} builder for use in a chained invocation
         */
        public final ProxyConfiguration.Builder maybeHostAndPort(String maybeHostAndPort) {
            this.maybeHostAndPort = Preconditions.checkNotNull(maybeHostAndPort, "maybeHostAndPort");
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Initializes the optional value {@link ProxyConfiguration#maybeHostAndPort() maybeHostAndPort} to maybeHostAndPort.
         * @param maybeHostAndPort The value for maybeHostAndPort
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("hostAndPort")
        public final ProxyConfiguration.Builder maybeHostAndPort(Optional<String> maybeHostAndPort) {
            // Maps JSON "hostAndPort" to the maybeHostAndPort field. An empty Optional resets the
            // field to absent.
            this.maybeHostAndPort = maybeHostAndPort.orElse(null);
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link ProxyConfiguration#credentials() credentials} attribute.
         * @param credentials The value for credentials
         * @return {@code this} builder for use in a chained invocation
         */
        public final ProxyConfiguration.Builder credentials(BasicCredentials credentials) {
            this.credentials = Preconditions.checkNotNull(credentials, "credentials");
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Initializes the optional value {@link ProxyConfiguration#credentials() credentials} to credentials.
         * @param credentials The value for credentials
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("credentials")
        public final ProxyConfiguration.Builder credentials(Optional<BasicCredentials> credentials) {
            this.credentials = credentials.orElse(null);
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link ProxyConfiguration#type() type} attribute.
         * @param type The value for type 
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("type")
        public final ProxyConfiguration.Builder type(ProxyConfiguration.Type type) {
            this.type = Preconditions.checkNotNull(type, "type");
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Builds a new {@link ProxyConfiguration ProxyConfiguration}.
         * @return An immutable instance of ProxyConfiguration
         */
        public ImmutableProxyConfiguration build() {
            return ImmutableProxyConfiguration.validate(new ImmutableProxyConfiguration(this));
        }
    }
}

package com.palantir.remoting2.clients;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;
import com.palantir.remoting2.config.service.Duration;
import com.palantir.remoting2.config.service.ProxyConfiguration;
import com.palantir.remoting2.config.ssl.TrustContext;

import java.util.ArrayList;
import java.util.Optional;

final class ImmutableClientConfig extends ClientConfig {
    /**
     * Used by of(). Only the two optional attributes are given; the other five always come from
     * the defaults in ClientConfig.
     */
    private ImmutableClientConfig(Optional<TrustContext> trustContext, Optional<ProxyConfiguration> proxy) {
        this.trustContext = trustContext.orElse(null);
        this.proxy = proxy.orElse(null);
        this.connectTimeout = initShim.connectTimeout();
        this.readTimeout = initShim.readTimeout();
        this.writeTimeout = initShim.writeTimeout();
        this.maxNumRetries = initShim.maxNumRetries();
        this.enableGcmCipherSuites = initShim.enableGcmCipherSuites();
        // Dropping the shim switches the accessors to the final fields and stops later calls from
        // reaching the defaults.
        this.initShim = null;
    }

    /**
     * Values set on the builder take precedence. Attributes left unset fall back to their defaults
     * through the shim.
     */
    private ImmutableClientConfig(ImmutableClientConfig.Builder builder) {
        this.trustContext = builder.trustContext;
        this.proxy = builder.proxy;
        // A null builder field means the attribute was never set, because the builder setters
        // reject null.
        if (builder.connectTimeout != null) {
            initShim.connectTimeout(builder.connectTimeout);
        }
        if (builder.readTimeout != null) {
            initShim.readTimeout(builder.readTimeout);
        }
        if (builder.writeTimeout != null) {
            initShim.writeTimeout(builder.writeTimeout);
        }
        if (builder.maxNumRetries != null) {
            initShim.maxNumRetries(builder.maxNumRetries);
        }
        // A primitive boolean cannot signal "unset", so a separate bit records whether it was set.
        if (builder.enableGcmCipherSuitesIsSet()) {
            initShim.enableGcmCipherSuites(builder.enableGcmCipherSuites);
        }
        this.connectTimeout = initShim.connectTimeout();
        this.readTimeout = initShim.readTimeout();
        this.writeTimeout = initShim.writeTimeout();
        this.maxNumRetries = initShim.maxNumRetries();
        this.enableGcmCipherSuites = initShim.enableGcmCipherSuites();
        this.initShim = null;
    }

    /**
     * Used by the with* copy methods. All values are already resolved and non-null where required,
     * so the shim is skipped and no defaults run.
     */
    private ImmutableClientConfig(
            TrustContext trustContext,
            Duration connectTimeout,
            Duration readTimeout,
            Duration writeTimeout,
            ProxyConfiguration proxy,
            Integer maxNumRetries,
            boolean enableGcmCipherSuites) {
        this.trustContext = trustContext;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.proxy = proxy;
        this.maxNumRetries = maxNumRetries;
        this.enableGcmCipherSuites = enableGcmCipherSuites;
        this.initShim = null;
    }

    private static final int STAGE_INITIALIZING = -1;
    private static final int STAGE_UNINITIALIZED = 0;
    private static final int STAGE_INITIALIZED = 1;
    /**
     * Created before any constructor body runs, so the constructors can resolve defaulted
     * attributes through it. Every constructor sets it back to null, and from then on the
     * accessors read the final fields instead.
     */
    private transient volatile InitShim initShim = new InitShim();

    /**
     * Resolves each defaulted attribute at most once while the object is being built. A default in
     * ClientConfig may call another accessor, which then comes back here rather than reading an
     * unset field. Each attribute moves from UNINITIALIZED to INITIALIZING to INITIALIZED.
     */
    private final class InitShim {
        private int connectTimeoutBuildStage = STAGE_UNINITIALIZED;
        private Duration connectTimeout;

        Duration connectTimeout() {
            // Reaching an attribute that is already INITIALIZING means its default depends,
            // directly or through others, on itself.
            if (connectTimeoutBuildStage == STAGE_INITIALIZING) {
                throw new IllegalStateException(formatInitCycleMessage());
            }
            if (connectTimeoutBuildStage == STAGE_UNINITIALIZED) {
                // Marked before calling the default so that a re-entrant call for the same
                // attribute is detected as a cycle instead of recursing without end.
                connectTimeoutBuildStage = STAGE_INITIALIZING;
                // A default that returns null fails here with the attribute name, so the final
                // field is never null.
                this.connectTimeout = Preconditions.checkNotNull(ImmutableClientConfig.super.connectTimeout(), "connectTimeout");
                connectTimeoutBuildStage = STAGE_INITIALIZED;
            }
            return this.connectTimeout;
        }

        /**
         * An explicit value from the builder marks the attribute INITIALIZED, so its default in
         * ClientConfig is never called.
         */
        void connectTimeout(Duration connectTimeout) {
            this.connectTimeout = connectTimeout;
            connectTimeoutBuildStage = STAGE_INITIALIZED;
        }

        private int readTimeoutBuildStage = STAGE_UNINITIALIZED;
        private Duration readTimeout;

        Duration readTimeout() {
            if (readTimeoutBuildStage == STAGE_INITIALIZING) {
                throw new IllegalStateException(formatInitCycleMessage());
            }
            if (readTimeoutBuildStage == STAGE_UNINITIALIZED) {
                readTimeoutBuildStage = STAGE_INITIALIZING;
                this.readTimeout = Preconditions.checkNotNull(ImmutableClientConfig.super.readTimeout(), "readTimeout");
                readTimeoutBuildStage = STAGE_INITIALIZED;
            }
            return this.readTimeout;
        }

        void readTimeout(Duration readTimeout) {
            this.readTimeout = readTimeout;
            readTimeoutBuildStage = STAGE_INITIALIZED;
        }

        private int writeTimeoutBuildStage = STAGE_UNINITIALIZED;
        private Duration writeTimeout;

        Duration writeTimeout() {
            if (writeTimeoutBuildStage == STAGE_INITIALIZING) {
                throw new IllegalStateException(formatInitCycleMessage());
            }
            if (writeTimeoutBuildStage == STAGE_UNINITIALIZED) {
                writeTimeoutBuildStage = STAGE_INITIALIZING;
                this.writeTimeout = Preconditions.checkNotNull(ImmutableClientConfig.super.writeTimeout(), "writeTimeout");
                writeTimeoutBuildStage = STAGE_INITIALIZED;
            }
            return this.writeTimeout;
        }

        void writeTimeout(Duration writeTimeout) {
            this.writeTimeout = writeTimeout;
            writeTimeoutBuildStage = STAGE_INITIALIZED;
        }

        private int maxNumRetriesBuildStage = STAGE_UNINITIALIZED;
        private Integer maxNumRetries;

        Integer maxNumRetries() {
            if (maxNumRetriesBuildStage == STAGE_INITIALIZING) {
                throw new IllegalStateException(formatInitCycleMessage());
            }
            if (maxNumRetriesBuildStage == STAGE_UNINITIALIZED) {
                maxNumRetriesBuildStage = STAGE_INITIALIZING;
                this.maxNumRetries = Preconditions.checkNotNull(ImmutableClientConfig.super.maxNumRetries(), "maxNumRetries");
                maxNumRetriesBuildStage = STAGE_INITIALIZED;
            }
            return this.maxNumRetries;
        }

        void maxNumRetries(Integer maxNumRetries) {
            this.maxNumRetries = maxNumRetries;
            maxNumRetriesBuildStage = STAGE_INITIALIZED;
        }

        private int enableGcmCipherSuitesBuildStage = STAGE_UNINITIALIZED;
        private boolean enableGcmCipherSuites;

        boolean enableGcmCipherSuites() {
            if (enableGcmCipherSuitesBuildStage == STAGE_INITIALIZING) {
                throw new IllegalStateException(formatInitCycleMessage());
            }
            if (enableGcmCipherSuitesBuildStage == STAGE_UNINITIALIZED) {
                enableGcmCipherSuitesBuildStage = STAGE_INITIALIZING;
                // No null check is needed because the value is a primitive.
                this.enableGcmCipherSuites = ImmutableClientConfig.super.enableGcmCipherSuites();
                enableGcmCipherSuitesBuildStage = STAGE_INITIALIZED;
            }
            return this.enableGcmCipherSuites;
        }

        void enableGcmCipherSuites(boolean enableGcmCipherSuites) {
            this.enableGcmCipherSuites = enableGcmCipherSuites;
            enableGcmCipherSuitesBuildStage = STAGE_INITIALIZED;
        }

        /**
         * Lists every attribute still INITIALIZING, which is the chain that formed the cycle. For
         * example, if the connectTimeout default reads readTimeout and the readTimeout default
         * reads connectTimeout, the message ends "cycle[connectTimeout, readTimeout]".
         */
        private String formatInitCycleMessage() {
            ArrayList<String> attributes = Lists.newArrayList();
            if (connectTimeoutBuildStage == STAGE_INITIALIZING) attributes.add("connectTimeout");
            if (readTimeoutBuildStage == STAGE_INITIALIZING) attributes.add("readTimeout");
            if (writeTimeoutBuildStage == STAGE_INITIALIZING) attributes.add("writeTimeout");
            if (maxNumRetriesBuildStage == STAGE_INITIALIZING) attributes.add("maxNumRetries");
            if (enableGcmCipherSuitesBuildStage == STAGE_INITIALIZING) attributes.add("enableGcmCipherSuites");
            return "Cannot build ClientConfig, attribute initializers form cycle" + attributes;
        }
    }

    /**
     * The {@code TrustContext} of the client.
     *
     * @return The value of the {@code trustContext} attribute
     */
    @Override
    public Optional<TrustContext> trustContext() {
        return Optional.ofNullable(trustContext);
    }

    private final TrustContext trustContext;

    /**
     * The connect timeout for the client.
     *
     * @return The value of the {@code connectTimeout} attribute
     */
    @Override
    public Duration connectTimeout() {
        // The volatile field is read once into a local so that the null check and the call use the
        // same value. While the shim is present the object is still under construction, and the
        // value is resolved through it.
        InitShim shim = this.initShim;
        return shim != null
                ? shim.connectTimeout()
                : this.connectTimeout;
    }

    private final Duration connectTimeout;

    /**
     * The read timeout for the client.
     *
     * @return The value of the {@code readTimeout} attribute
     */
    @Override
    public Duration readTimeout() {
        InitShim shim = this.initShim;
        return shim != null
                ? shim.readTimeout()
                : this.readTimeout;
    }

    private final Duration readTimeout;

    /**
     * The write timeout for the client.
     *
     * @return The value of the {@code writeTimeout} attribute
     */
    @Override
    public Duration writeTimeout() {
        InitShim shim = this.initShim;
        return shim != null
                ? shim.writeTimeout()
                : this.writeTimeout;
    }

    private final Duration writeTimeout;

    /**
     * The proxy configuration of the client.
     *
     * @return The value of the {@code proxy} attribute
     */
    @Override
    public Optional<ProxyConfiguration> proxy() {
        return Optional.ofNullable(proxy);
    }

    private final ProxyConfiguration proxy;

    /**
     * The max number of times to retry the request.
     *
     * @return The value of the {@code maxNumRetries} attribute
     */
    @Override
    public Integer maxNumRetries() {
        InitShim shim = this.initShim;
        return shim != null
                ? shim.maxNumRetries()
                : this.maxNumRetries;
    }

    private final Integer maxNumRetries;

    /**
     * Whether GCM cipher suites are enabled.
     *
     * @return The value of the {@code enableGcmCipherSuites} attribute
     */
    @Override
    public boolean enableGcmCipherSuites() {
        InitShim shim = this.initShim;
        return shim != null
                ? shim.enableGcmCipherSuites()
                : this.enableGcmCipherSuites;
    }

    private final boolean enableGcmCipherSuites;

    /**
     * Copy the current immutable object by setting a value for the {@link ClientConfig#trustContext() trustContext} attribute.
     * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning
     * {@code this}.
     * @param value A new value for trustContext
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableClientConfig withTrustContext(TrustContext value) {
        TrustContext newValue = Preconditions.checkNotNull(value, "trustContext");
        // Null is rejected before the comparison. An identical reference returns this without
        // copying.
        if (this.trustContext == newValue) return this;
        return new ImmutableClientConfig(
                newValue,
                this.connectTimeout,
                this.readTimeout,
                this.writeTimeout,
                this.proxy,
                this.maxNumRetries,
                this.enableGcmCipherSuites);
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link ClientConfig#trustContext() trustContext} attribute.
     * @param optional The value for trustContext
     * @return A modified copy of {@code this} object
     */
    public final ImmutableClientConfig withTrustContext(Optional<TrustContext> optional) {
        TrustContext value = optional.orElse(null);
        // An empty Optional on an object with no trust context returns this. A present value
        // clears nothing else.
        if (this.trustContext == value) return this;
        return new ImmutableClientConfig(
                value,
                this.connectTimeout,
                this.readTimeout,
                this.writeTimeout,
                this.proxy,
                this.maxNumRetries,
                this.enableGcmCipherSuites);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ClientConfig#connectTimeout() connectTimeout} attribute.
     * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning
     * {@code this}.
     * @param value A new value for connectTimeout
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableClientConfig withConnectTimeout(Duration value) {
        // Null is compared first, but the field is never null, so a null argument always falls
        // through to the check below and throws.
        if (this.connectTimeout == value) return this;
        Duration newValue = Preconditions.checkNotNull(value, "connectTimeout");
        return new ImmutableClientConfig(
                this.trustContext,
                newValue,
                this.readTimeout,
                this.writeTimeout,
                this.proxy,
                this.maxNumRetries,
                this.enableGcmCipherSuites);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ClientConfig#readTimeout() readTimeout} attribute.
     * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning
     * {@code this}.
     * @param value A new value for readTimeout
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableClientConfig withReadTimeout(Duration value) {
        if (this.readTimeout == value) return this;
        Duration newValue = Preconditions.checkNotNull(value, "readTimeout");
        return new ImmutableClientConfig(
                this.trustContext,
                this.connectTimeout,
                newValue,
                this.writeTimeout,
                this.proxy,
                this.maxNumRetries,
                this.enableGcmCipherSuites);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ClientConfig#writeTimeout() writeTimeout} attribute.
     * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning
     * {@code this}.
     * @param value A new value for writeTimeout
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableClientConfig withWriteTimeout(Duration value) {
        if (this.writeTimeout == value) return this;
        Duration newValue = Preconditions.checkNotNull(value, "writeTimeout");
        return new ImmutableClientConfig(
                this.trustContext,
                this.connectTimeout,
                this.readTimeout,
                newValue,
                this.proxy,
                this.maxNumRetries,
                this.enableGcmCipherSuites);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ClientConfig#proxy() proxy} attribute.
     * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning
     * {@code this}.
     * @param value A new value for proxy
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableClientConfig withProxy(ProxyConfiguration value) {
        ProxyConfiguration newValue = Preconditions.checkNotNull(value, "proxy");
        if (this.proxy == newValue) return this;
        return new ImmutableClientConfig(
                this.trustContext,
                this.connectTimeout,
                this.readTimeout,
                this.writeTimeout,
                newValue,
                this.maxNumRetries,
                this.enableGcmCipherSuites);
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link ClientConfig#proxy() proxy} attribute.
     * @param optional The value for proxy
     * @return A modified copy of {@code this} object
     */
    public final ImmutableClientConfig withProxy(Optional<ProxyConfiguration> optional) {
        ProxyConfiguration value = optional.orElse(null);
        // An empty Optional when proxy is already absent returns this. Otherwise the copy has the
        // given proxy, or none.
        if (this.proxy == value) return this;
        return new ImmutableClientConfig(
                this.trustContext,
                this.connectTimeout,
                this.readTimeout,
                this.writeTimeout,
                value,
                this.maxNumRetries,
                this.enableGcmCipherSuites);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ClientConfig#maxNumRetries() maxNumRetries} attribute.
     * A value equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for maxNumRetries
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableClientConfig withMaxNumRetries(Integer value) {
        // Uses value equality, so an equal but distinct Integer returns this. A null argument
        // gives false here and is then rejected by the check below.
        if (this.maxNumRetries.equals(value)) return this;
        Integer newValue = Preconditions.checkNotNull(value, "maxNumRetries");
        return new ImmutableClientConfig(
                this.trustContext,
                this.connectTimeout,
                this.readTimeout,
                this.writeTimeout,
                this.proxy,
                newValue,
                this.enableGcmCipherSuites);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ClientConfig#enableGcmCipherSuites() enableGcmCipherSuites} attribute.
     * A value equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for enableGcmCipherSuites
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableClientConfig withEnableGcmCipherSuites(boolean value) {
        // Primitive comparison; an unchanged flag returns this.
        if (this.enableGcmCipherSuites == value) return this;
        return new ImmutableClientConfig(
                this.trustContext,
                this.connectTimeout,
                this.readTimeout,
                this.writeTimeout,
                this.proxy,
                this.maxNumRetries,
                value);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableClientConfig} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        // A null argument fails the instanceof test and yields false.
        if (this == another) return true;
        return another instanceof ImmutableClientConfig
                && equalTo((ImmutableClientConfig) another);
    }

    private boolean equalTo(ImmutableClientConfig another) {
        // trustContext and proxy may be null and go through Objects.equal. The remaining reference
        // fields are non-null after construction, so equals is called on them directly.
        return Objects.equal(trustContext, another.trustContext)
                && connectTimeout.equals(another.connectTimeout)
                && readTimeout.equals(another.readTimeout)
                && writeTimeout.equals(another.writeTimeout)
                && Objects.equal(proxy, another.proxy)
                && maxNumRetries.equals(another.maxNumRetries)
                && enableGcmCipherSuites == another.enableGcmCipherSuites;
    }

    /**
     * Computes a hash code from attributes: {@code trustContext}, {@code connectTimeout}, {@code readTimeout}, {@code writeTimeout}, {@code proxy}, {@code maxNumRetries}, {@code enableGcmCipherSuites}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Each step multiplies by 17 and adds the next attribute's hash, and int overflow wraps
        // silently. Guava's Objects.hashCode is varargs, so an absent trustContext or proxy adds
        // 31 rather than 0. Booleans.hashCode gives 1231 for true and 1237 for false. The order
        // must stay in step with equalTo.
        int h = 31;
        h = h * 17 + Objects.hashCode(trustContext);
        h = h * 17 + connectTimeout.hashCode();
        h = h * 17 + readTimeout.hashCode();
        h = h * 17 + writeTimeout.hashCode();
        h = h * 17 + Objects.hashCode(proxy);
        h = h * 17 + maxNumRetries.hashCode();
        h = h * 17 + Booleans.hashCode(enableGcmCipherSuites);
        return h;
    }

    /**
     * Prints the immutable value {@code ClientConfig} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        // omitNullValues leaves an absent trustContext or proxy out of the string entirely.
        return MoreObjects.toStringHelper("ClientConfig")
                .omitNullValues()
                .add("trustContext", trustContext)
                .add("connectTimeout", connectTimeout)
                .add("readTimeout", readTimeout)
                .add("writeTimeout", writeTimeout)
                .add("proxy", proxy)
                .add("maxNumRetries", maxNumRetries)
                .add("enableGcmCipherSuites", enableGcmCipherSuites)
                .toString();
    }

    /**
     * Construct a new immutable {@code ClientConfig} instance.
     * @param trustContext The value for the {@code trustContext} attribute
     * @param proxy The value for the {@code proxy} attribute
     * @return An immutable ClientConfig instance
     */
    public static ImmutableClientConfig of(Optional<TrustContext> trustContext, Optional<ProxyConfiguration> proxy) {
        return new ImmutableClientConfig(trustContext, proxy);
    }

    /**
     * Creates an immutable copy of a {@link ClientConfig} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable ClientConfig instance
     */
    public static ImmutableClientConfig copyOf(ClientConfig instance) {
        // An existing instance is returned as is, since it cannot change.
        if (instance instanceof ImmutableClientConfig) {
            return (ImmutableClientConfig) instance;
        }
        // Any other implementation is rebuilt through the builder, so its values pass the same
        // null checks.
        return new ClientConfig.Builder()
                .from(instance)
                .build();
    }

    /**
     * Builds instances of type {@link ImmutableClientConfig ImmutableClientConfig}.
     */
    static class Builder {
        /**
         * The only optional bit needed, because enableGcmCipherSuites is the only primitive
         * attribute with a default.
         */
        private static final long OPT_BIT_ENABLE_GCM_CIPHER_SUITES = 0x1L;
        private long optBits;

        private TrustContext trustContext;
        private Duration connectTimeout;
        private Duration readTimeout;
        private Duration writeTimeout;
        private ProxyConfiguration proxy;
        private Integer maxNumRetries;
        private boolean enableGcmCipherSuites;

        Builder() {
            // Only ClientConfig.Builder may extend this class. This is what makes the casts to
            // ClientConfig.Builder in the setters valid.
            if (!(this instanceof ClientConfig.Builder)) {
                throw new UnsupportedOperationException("Use: new ClientConfig.Builder()");
            }
        }

        /**
         * Fill a builder with attribute values from the provided {@code ClientConfig} instance.
         * Regular attribute values will be replaced with those from the given instance.
         * Absent optional values will not replace present values.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder from(ClientConfig instance) {
            // The accessors of instance are called even for attributes that have defaults. This
            // means build() after from() takes the copied values rather than running the defaults
            // again.
            Preconditions.checkNotNull(instance, "instance");
            Optional<TrustContext> trustContextOptional = instance.trustContext();
            // An absent optional is skipped, so it does not clear a value already set on this
            // builder.
            if (trustContextOptional.isPresent()) {
                trustContext(trustContextOptional);
            }
            connectTimeout(instance.connectTimeout());
            readTimeout(instance.readTimeout());
            writeTimeout(instance.writeTimeout());
            Optional<ProxyConfiguration> proxyOptional = instance.proxy();
            if (proxyOptional.isPresent()) {
                proxy(proxyOptional);
            }
            maxNumRetries(instance.maxNumRetries());
            // Always marks the GCM flag as set, even when the source value was itself a default.
            enableGcmCipherSuites(instance.enableGcmCipherSuites());
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the value for the {@link ClientConfig#trustContext() trustContext} attribute.
         * @param trustContext The value for trustContext
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder trustContext(TrustContext trustContext) {
            this.trustContext = Preconditions.checkNotNull(trustContext, "trustContext");
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the optional value {@link ClientConfig#trustContext() trustContext} to trustContext.
         * @param trustContext The value for trustContext
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder trustContext(Optional<TrustContext> trustContext) {
            // An empty Optional clears any value set earlier.
            this.trustContext = trustContext.orElse(null);
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the value for the {@link ClientConfig#connectTimeout() connectTimeout} attribute.
         * @param connectTimeout The value for connectTimeout
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder connectTimeout(Duration connectTimeout) {
            this.connectTimeout = Preconditions.checkNotNull(connectTimeout, "connectTimeout");
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the value for the {@link ClientConfig#readTimeout() readTimeout} attribute.
         * @param readTimeout The value for readTimeout
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder readTimeout(Duration readTimeout) {
            this.readTimeout = Preconditions.checkNotNull(readTimeout, "readTimeout");
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the value for the {@link ClientConfig#writeTimeout() writeTimeout} attribute.
         * @param writeTimeout The value for writeTimeout
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder writeTimeout(Duration writeTimeout) {
            this.writeTimeout = Preconditions.checkNotNull(writeTimeout, "writeTimeout");
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the value for the {@link ClientConfig#proxy() proxy} attribute.
         * @param proxy The value for proxy
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder proxy(ProxyConfiguration proxy) {
            this.proxy = Preconditions.checkNotNull(proxy, "proxy");
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the optional value {@link ClientConfig#proxy() proxy} to proxy.
         * @param proxy The value for proxy
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder proxy(Optional<ProxyConfiguration> proxy) {
            // An empty Optional clears any previously set proxy.
            this.proxy = proxy.orElse(null);
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the value for the {@link ClientConfig#maxNumRetries() maxNumRetries} attribute.
         * @param maxNumRetries The value for maxNumRetries
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder maxNumRetries(Integer maxNumRetries) {
            this.maxNumRetries = Preconditions.checkNotNull(maxNumRetries, "maxNumRetries");
            return (ClientConfig.Builder) this;
        }

        /**
         * Initializes the value for the {@link ClientConfig#enableGcmCipherSuites() enableGcmCipherSuites} attribute.
         * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ClientConfig#enableGcmCipherSuites() enableGcmCipherSuites}.</em>
         * @param enableGcmCipherSuites The value for enableGcmCipherSuites
         * @return {@code this} builder for use in a chained invocation
         */
        public final ClientConfig.Builder enableGcmCipherSuites(boolean enableGcmCipherSuites) {
            this.enableGcmCipherSuites = enableGcmCipherSuites;
            // Records that the flag was set explicitly, so that false from the caller is not
            // mistaken for "unset".
            optBits |= OPT_BIT_ENABLE_GCM_CIPHER_SUITES;
            return (ClientConfig.Builder) this;
        }

        /**
         * Builds a new {@link ImmutableClientConfig ImmutableClientConfig}.
         * @return An immutable instance of ClientConfig
         */
        public ImmutableClientConfig build() {
            // The builder is not reset, so it can be reused. Unset attributes are resolved from
            // the defaults at this point. A null default throws NullPointerException, and a
            // dependency cycle among defaults throws IllegalStateException.
            return new ImmutableClientConfig(this);
        }

        private boolean enableGcmCipherSuitesIsSet() {
            return (optBits & OPT_BIT_ENABLE_GCM_CIPHER_SUITES) != 0;
        }
    }
}

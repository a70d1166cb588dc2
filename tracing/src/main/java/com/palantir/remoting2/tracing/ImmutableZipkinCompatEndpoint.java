package com.palantir.remoting2.tracing;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

final class ImmutableZipkinCompatEndpoint extends AsyncSlf4jSpanObserver.ZipkinCompatEndpoint {

    private final String serviceName;
    private final String ipv4;
    private final String ipv6;

    /**
     * Only build() (after serviceName is set) and the with* methods call this. So serviceName is
     * never null, while ipv4 and ipv6 may be.
     */
    private ImmutableZipkinCompatEndpoint(String serviceName, String ipv4, String ipv6) {
        this.serviceName = serviceName;
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
    }

    /**
     * @return The value of the {@code serviceName} attribute
     */
    @JsonProperty("serviceName")
    @Override
    String serviceName() {
        return serviceName;
    }

    /**
     * @return The value of the {@code ipv4} attribute
     */
    @JsonProperty("ipv4")
    @Override
    Optional<String> ipv4() {
        return Optional.ofNullable(ipv4);
    }

    /**
     * @return The value of the {@code ipv6} attribute
     */
    @JsonProperty("ipv6")
    @Override
    Optional<String> ipv6() {
        return Optional.ofNullable(ipv6);
    }

    /**
     * Returns a modified copy of the {@code this} object.
     * Use this method for varying only the {@link ZipkinCompatEndpoint#serviceName() serviceName} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for serviceName (can't be null)
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZipkinCompatEndpoint withServiceName(String value) {
        // A null argument fails this equals test and is then rejected by checkNotNull.
        if (this.serviceName.equals(value)) return this;
        String newValue = Preconditions.checkNotNull(value, "serviceName");
        return new ImmutableZipkinCompatEndpoint(newValue, this.ipv4, this.ipv6);
    }

    /**
     * Returns a modified copy of the {@code this} object.
     * Use this method for varying only the {@link ZipkinCompatEndpoint#ipv4() ipv4} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for ipv4 (can't be null)
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZipkinCompatEndpoint withIpv4(String value) {
        // Null is rejected before the comparison, so this overload can set ipv4 but never clear
        // it. The Optional overload with an empty value clears it.
        String newValue = Preconditions.checkNotNull(value, "ipv4");
        if (Objects.equal(this.ipv4, newValue)) return this;
        return new ImmutableZipkinCompatEndpoint(this.serviceName, newValue, this.ipv6);
    }

    /**
     * Returns a modified copy of the {@code this} object.
     * Use this method for varying only the {@link ZipkinCompatEndpoint#ipv4() ipv4} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for ipv4
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZipkinCompatEndpoint withIpv4(Optional<String> optional) {
        // An empty Optional maps to null, which clears ipv4. If ipv4 is already absent, this is
        // returned unchanged.
        String value = optional.orElse(null);
        if (Objects.equal(this.ipv4, value)) return this;
        return new ImmutableZipkinCompatEndpoint(this.serviceName, value, this.ipv6);
    }

    /**
     * Returns a modified copy of the {@code this} object.
     * Use this method for varying only the {@link ZipkinCompatEndpoint#ipv6() ipv6} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for ipv6 (can't be null)
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZipkinCompatEndpoint withIpv6(String value) {
        String newValue = Preconditions.checkNotNull(value, "ipv6");
        if (Objects.equal(this.ipv6, newValue)) return this;
        return new ImmutableZipkinCompatEndpoint(this.serviceName, this.ipv4, newValue);
    }

    /**
     * Returns a modified copy of the {@code this} object.
     * Use this method for varying only the {@link ZipkinCompatEndpoint#ipv6() ipv6} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for ipv6
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZipkinCompatEndpoint withIpv6(Optional<String> optional) {
        String value = optional.orElse(null);
        if (Objects.equal(this.ipv6, value)) return this;
        return new ImmutableZipkinCompatEndpoint(this.serviceName, this.ipv4, value);
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof ImmutableZipkinCompatEndpoint
            && equalTo((ImmutableZipkinCompatEndpoint) another);
    }

    private boolean equalTo(ImmutableZipkinCompatEndpoint another) {
        // serviceName is never null, so plain equals suffices. ipv4 and ipv6 can be null and need
        // Guava's null-tolerant Objects.equal.
        return serviceName.equals(another.serviceName)
            && Objects.equal(ipv4, another.ipv4)
            && Objects.equal(ipv6, another.ipv6);
    }

    @Override
    public int hashCode() {
        // Uses the same 31 start and multiply-by-17 folding as the binary annotation, over the
        // fields equalTo compares. Objects.hashCode accepts null, so an absent address hashes
        // without failing and equal endpoints hash alike.
        int h = 31;
        h = h * 17 + serviceName.hashCode();
        h = h * 17 + Objects.hashCode(ipv4);
        h = h * 17 + Objects.hashCode(ipv6);
        return h;
    }

    @Override
    public String toString() {
        // omitNullValues drops absent addresses from the output. For example, an endpoint with
        // only serviceName "a" prints ZipkinCompatEndpoint{serviceName=a}.
        return MoreObjects.toStringHelper("ZipkinCompatEndpoint")
            .omitNullValues()
            .add("serviceName", serviceName)
            .add("ipv4", ipv4)
            .add("ipv6", ipv6)
            .toString();
    }

    /**
     * Utility type used to correctly read immutable object from JSON representation.
     * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em> binding
     */
    @Deprecated
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
    static final class Json extends AsyncSlf4jSpanObserver.ZipkinCompatEndpoint {
        /**
         * JsonAutoDetect hides these fields from Jackson. Values arrive only through the annotated
         * setters and are read back by fromJson.
         */
        String serviceName;
        /**
         * These default to empty so that a JSON object without the property leaves an absent
         * address rather than a null field.
         */
        Optional<String> ipv4 = Optional.empty();
        Optional<String> ipv6 = Optional.empty();
        @JsonProperty("serviceName")
        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
        @JsonProperty("ipv4")
        public void setIpv4(Optional<String> ipv4) {
            this.ipv4 = ipv4;
        }
        @JsonProperty("ipv6")
        public void setIpv6(Optional<String> ipv6) {
            this.ipv6 = ipv6;
        }
        /**
         * These accessors throw because a Json object only carries bound data into fromJson and
         * never serves as a value.
         */
        @Override
        String serviceName() { throw new UnsupportedOperationException(); }
        @Override
        Optional<String> ipv4() { throw new UnsupportedOperationException(); }
        @Override
        Optional<String> ipv6() { throw new UnsupportedOperationException(); }
    }

    /**
     * @param json A JSON-bindable data structure
     * @return An immutable value type
     * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em> binding
     */
    @Deprecated
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static ImmutableZipkinCompatEndpoint fromJson(Json json) {
        // A missing serviceName is skipped so that build() reports it by name. The null checks on
        // ipv4 and ipv6 keep a null Optional away from the builder's orElse call.
        ImmutableZipkinCompatEndpoint.Builder builder = builder();
        if (json.serviceName != null) {
            builder.serviceName(json.serviceName);
        }
        if (json.ipv4 != null) {
            builder.ipv4(json.ipv4);
        }
        if (json.ipv6 != null) {
            builder.ipv6(json.ipv6);
        }
        return builder.build();
    }

    /**
     * Creates an immutable copy of a {@link ZipkinCompatEndpoint} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable ZipkinCompatEndpoint instance
     */
    public static ImmutableZipkinCompatEndpoint copyOf(AsyncSlf4jSpanObserver.ZipkinCompatEndpoint instance) {
        // An existing instance is returned as is, and others are rebuilt through their accessors.
        // A Json binding object therefore cannot be copied here.
        if (instance instanceof ImmutableZipkinCompatEndpoint) {
            return (ImmutableZipkinCompatEndpoint) instance;
        }
        return ImmutableZipkinCompatEndpoint.builder()
            .from(instance)
            .build();
    }

    /**
     * Creates a builder for {@link ImmutableZipkinCompatEndpoint ImmutableZipkinCompatEndpoint}.
     * @return A new ImmutableZipkinCompatEndpoint builder
     */
    public static ImmutableZipkinCompatEndpoint.Builder builder() {
        return new ImmutableZipkinCompatEndpoint.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableZipkinCompatEndpoint ImmutableZipkinCompatEndpoint}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    static final class Builder {
        private static final long INIT_BIT_SERVICE_NAME = 0x1L;
        /**
         * Only serviceName is required, so the single bit 0x1 starts set and serviceName(...)
         * clears it. ipv4 and ipv6 may stay unset, and build() still succeeds with them absent.
         */
        private long initBits = 0x1L;

        private String serviceName;
        /**
         * ipv4 and ipv6 are held as nullable strings, with null meaning absent. The accessors wrap
         * them back in Optional.
         */
        private String ipv4;
        private String ipv6;

        private Builder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code ZipkinCompatEndpoint} instance.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder from(AsyncSlf4jSpanObserver.ZipkinCompatEndpoint instance) {
            Preconditions.checkNotNull(instance, "instance");
            serviceName(instance.serviceName());
            Optional<String> ipv4Optional = instance.ipv4();
            // Only present values are copied. An absent address in the source therefore leaves any
            // ipv4 already set on this builder untouched instead of clearing it.
            if (ipv4Optional.isPresent()) {
                ipv4(ipv4Optional);
            }
            Optional<String> ipv6Optional = instance.ipv6();
            if (ipv6Optional.isPresent()) {
                ipv6(ipv6Optional);
            }
            return this;
        }

        /**
         * Initializes the value for the {@link ZipkinCompatEndpoint#serviceName() serviceName} attribute.
         * @param serviceName The value for serviceName 
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("serviceName")
        public final Builder serviceName(String serviceName) {
            this.serviceName = Preconditions.checkNotNull(serviceName, "serviceName");
            initBits &= ~INIT_BIT_SERVICE_NAME;
            return this;
        }

        /**
         * Initializes the optional value {@link ZipkinCompatEndpoint#ipv4() ipv4} to ipv4.
         * @param ipv4 The value for ipv4
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder ipv4(String ipv4) {
            // Unlike the Optional overload, this one rejects a null string rather than reading it
            // as absent.
            this.ipv4 = Preconditions.checkNotNull(ipv4, "ipv4");
            return this;
        }

        /**
         * Initializes the optional value {@link ZipkinCompatEndpoint#ipv4() ipv4} to ipv4.
         * @param ipv4 The value for ipv4
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("ipv4")
        public final Builder ipv4(Optional<String> ipv4) {
            // An empty Optional clears a previously set address. A null Optional throws from
            // orElse.
            this.ipv4 = ipv4.orElse(null);
            return this;
        }

        /**
         * Initializes the optional value {@link ZipkinCompatEndpoint#ipv6() ipv6} to ipv6.
         * @param ipv6 The value for ipv6
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder ipv6(String ipv6) {
            this.ipv6 = Preconditions.checkNotNull(ipv6, "ipv6");
            return this;
        }

        /**
         * Initializes the optional value {@link ZipkinCompatEndpoint#ipv6() ipv6} to ipv6.
         * @param ipv6 The value for ipv6
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("ipv6")
        public final Builder ipv6(Optional<String> ipv6) {
            this.ipv6 = ipv6.orElse(null);
            return this;
        }

        /**
         * Builds a new {@link ImmutableZipkinCompatEndpoint ImmutableZipkinCompatEndpoint}.
         * @return An immutable instance of ZipkinCompatEndpoint
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public ImmutableZipkinCompatEndpoint build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableZipkinCompatEndpoint(serviceName, ipv4, ipv6);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_SERVICE_NAME) != 0) attributes.add("serviceName");
            return "Cannot build ZipkinCompatEndpoint, some of required attributes are not set " + attributes;
        }
    }
}

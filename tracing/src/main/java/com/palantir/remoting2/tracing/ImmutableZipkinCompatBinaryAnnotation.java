package com.palantir.remoting2.tracing;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

final class ImmutableZipkinCompatBinaryAnnotation extends AsyncSlf4jSpanObserver.ZipkinCompatBinaryAnnotation {

    private final String key;
    private final String value;
    private final AsyncSlf4jSpanObserver.ZipkinCompatEndpoint endpoint;

    /**
     * Only build() (after every required bit is cleared) and the with* methods (after
     * checkNotNull) call this. So none of the three fields is ever null, and equalTo and hashCode
     * rely on that.
     */
    private ImmutableZipkinCompatBinaryAnnotation(String key, String value, AsyncSlf4jSpanObserver.ZipkinCompatEndpoint endpoint) {
        this.key = key;
        this.value = value;
        this.endpoint = endpoint;
    }

    /**
     * @return The value of the {@code key} attribute
     */
    @JsonProperty("key")
    @Override
    String key() {
        return key;
    }

    /**
     * @return The value of the {@code value} attribute
     */
    @JsonProperty("value")
    @Override
    String value() {
        return value;
    }

    /**
     * @return The value of the {@code endpoint} attribute
     */
    @JsonProperty("endpoint")
    @Override
    AsyncSlf4jSpanObserver.ZipkinCompatEndpoint endpoint() {
        return endpoint;
    }

    /**
     * Returns a modified copy of the {@code this} object.
     * Use this method for varying only the {@link ZipkinCompatBinaryAnnotation#key() key} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for key (can't be null)
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZipkinCompatBinaryAnnotation withKey(String value) {
        // A null argument fails this equals test and is then rejected by checkNotNull with a
        // NullPointerException.
        if (this.key.equals(value)) return this;
        String newValue = Preconditions.checkNotNull(value, "key");
        return new ImmutableZipkinCompatBinaryAnnotation(newValue, this.value, this.endpoint);
    }

    /**
     * Returns a modified copy of the {@code this} object.
     * Use this method for varying only the {@link ZipkinCompatBinaryAnnotation#value() value} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for value (can't be null)
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZipkinCompatBinaryAnnotation withValue(String value) {
        if (this.value.equals(value)) return this;
        String newValue = Preconditions.checkNotNull(value, "value");
        return new ImmutableZipkinCompatBinaryAnnotation(this.key, newValue, this.endpoint);
    }

    /**
     * Returns a modified copy of the {@code this} object.
     * Use this method for varying only the {@link ZipkinCompatBinaryAnnotation#endpoint() endpoint} attribute.
     * A reference equality check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for endpoint (can't be null)
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableZipkinCompatBinaryAnnotation withEndpoint(AsyncSlf4jSpanObserver.ZipkinCompatEndpoint value) {
        // This compares by reference, unlike withKey and withValue. An endpoint that is equal but
        // a different object still yields a new copy.
        if (this.endpoint == value) return this;
        AsyncSlf4jSpanObserver.ZipkinCompatEndpoint newValue = Preconditions.checkNotNull(value, "endpoint");
        return new ImmutableZipkinCompatBinaryAnnotation(this.key, this.value, newValue);
    }

    @Override
    public boolean equals(Object another) {
        // Null needs no separate check because instanceof is false for null.
        if (this == another) return true;
        return another instanceof ImmutableZipkinCompatBinaryAnnotation
            && equalTo((ImmutableZipkinCompatBinaryAnnotation) another);
    }

    private boolean equalTo(ImmutableZipkinCompatBinaryAnnotation another) {
        return key.equals(another.key)
            && value.equals(another.value)
            && endpoint.equals(another.endpoint);
    }

    @Override
    public int hashCode() {
        // Starts at 31 and folds in each field, multiplying by 17 at each step, with overflow
        // wrapping in int arithmetic. With every field hash 0 the result is 31*17*17*17 = 152303.
        // It must keep using the same fields as equalTo.
        int h = 31;
        h = h * 17 + key.hashCode();
        h = h * 17 + value.hashCode();
        h = h * 17 + endpoint.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // omitNullValues has no effect here since no field can be null. The label leaves out the
        // Immutable prefix.
        return MoreObjects.toStringHelper("ZipkinCompatBinaryAnnotation")
            .omitNullValues()
            .add("key", key)
            .add("value", value)
            .add("endpoint", endpoint)
            .toString();
    }

    /**
     * Utility type used to correctly read immutable object from JSON representation.
     * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em> binding
     */
    @Deprecated
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
    static final class Json extends AsyncSlf4jSpanObserver.ZipkinCompatBinaryAnnotation {
        /**
         * Package-private so fromJson can read them. JsonAutoDetect hides the fields from Jackson,
         * so values arrive only through the annotated setters.
         */
        String key;
        String value;
        AsyncSlf4jSpanObserver.ZipkinCompatEndpoint endpoint;
        @JsonProperty("key")
        public void setKey(String key) {
            this.key = key;
        }
        @JsonProperty("value")
        public void setValue(String value) {
            this.value = value;
        }
        @JsonProperty("endpoint")
        public void setEndpoint(AsyncSlf4jSpanObserver.ZipkinCompatEndpoint endpoint) {
            this.endpoint = endpoint;
        }
        /**
         * These accessors throw because a Json object only carries bound data into fromJson and
         * never serves as a value.
         */
        @Override
        String key() { throw new UnsupportedOperationException(); }
        @Override
        String value() { throw new UnsupportedOperationException(); }
        @Override
        AsyncSlf4jSpanObserver.ZipkinCompatEndpoint endpoint() { throw new UnsupportedOperationException(); }
    }

    /**
     * @param json A JSON-bindable data structure
     * @return An immutable value type
     * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em> binding
     */
    @Deprecated
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static ImmutableZipkinCompatBinaryAnnotation fromJson(Json json) {
        // Null fields are skipped rather than passed on. A property missing from the JSON then
        // surfaces as build()'s IllegalStateException naming it, not as a NullPointerException
        // from a setter.
        ImmutableZipkinCompatBinaryAnnotation.Builder builder = builder();
        if (json.key != null) {
            builder.key(json.key);
        }
        if (json.value != null) {
            builder.value(json.value);
        }
        if (json.endpoint != null) {
            builder.endpoint(json.endpoint);
        }
        return builder.build();
    }

    /**
     * Creates an immutable copy of a {@link ZipkinCompatBinaryAnnotation} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable ZipkinCompatBinaryAnnotation instance
     */
    public static ImmutableZipkinCompatBinaryAnnotation copyOf(AsyncSlf4jSpanObserver.ZipkinCompatBinaryAnnotation instance) {
        // An instance of this class is returned as is. Any other goes through the builder's
        // accessors, so a Json binding object, whose accessors throw, cannot be copied here.
        if (instance instanceof ImmutableZipkinCompatBinaryAnnotation) {
            return (ImmutableZipkinCompatBinaryAnnotation) instance;
        }
        return ImmutableZipkinCompatBinaryAnnotation.builder()
            .from(instance)
            .build();
    }

    /**
     * Creates a builder for {@link ImmutableZipkinCompatBinaryAnnotation ImmutableZipkinCompatBinaryAnnotation}.
     * @return A new ImmutableZipkinCompatBinaryAnnotation builder
     */
    public static ImmutableZipkinCompatBinaryAnnotation.Builder builder() {
        return new ImmutableZipkinCompatBinaryAnnotation.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableZipkinCompatBinaryAnnotation ImmutableZipkinCompatBinaryAnnotation}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    static final class Builder {
        private static final long INIT_BIT_KEY = 0x1L;
        private static final long INIT_BIT_VALUE = 0x2L;
        private static final long INIT_BIT_ENDPOINT = 0x4L;
        /**
         * Each set bit marks a required attribute not yet given. 0x7 means key, value and endpoint
         * are all missing. Each setter clears its bit and build() demands zero. For example, after
         * only key(...) initBits is 0x6 and the message lists [value, endpoint]. A new required
         * attribute needs its own bit here and a line in the message.
         */
        private long initBits = 0x7L;

        private String key;
        private String value;
        private AsyncSlf4jSpanObserver.ZipkinCompatEndpoint endpoint;

        private Builder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code ZipkinCompatBinaryAnnotation} instance.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder from(AsyncSlf4jSpanObserver.ZipkinCompatBinaryAnnotation instance) {
            // Attributes are copied through the accessors in order. If a later accessor returns
            // null, the attributes set before it stay set on this builder.
            Preconditions.checkNotNull(instance, "instance");
            key(instance.key());
            value(instance.value());
            endpoint(instance.endpoint());
            return this;
        }

        /**
         * Initializes the value for the {@link ZipkinCompatBinaryAnnotation#key() key} attribute.
         * @param key The value for key 
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("key")
        public final Builder key(String key) {
            // The check runs before the assignment, so a rejected null neither replaces an earlier
            // value nor clears the bit. Setting an attribute twice simply overwrites it.
            this.key = Preconditions.checkNotNull(key, "key");
            initBits &= ~INIT_BIT_KEY;
            return this;
        }

        /**
         * Initializes the value for the {@link ZipkinCompatBinaryAnnotation#value() value} attribute.
         * @param value The value for value 
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("value")
        public final Builder value(String value) {
            this.value = Preconditions.checkNotNull(value, "value");
            initBits &= ~INIT_BIT_VALUE;
            return this;
        }

        /**
         * Initializes the value for the {@link ZipkinCompatBinaryAnnotation#endpoint() endpoint} attribute.
         * @param endpoint The value for endpoint 
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("endpoint")
        public final Builder endpoint(AsyncSlf4jSpanObserver.ZipkinCompatEndpoint endpoint) {
            this.endpoint = Preconditions.checkNotNull(endpoint, "endpoint");
            initBits &= ~INIT_BIT_ENDPOINT;
            return this;
        }

        /**
         * Builds a new {@link ImmutableZipkinCompatBinaryAnnotation ImmutableZipkinCompatBinaryAnnotation}.
         * @return An immutable instance of ZipkinCompatBinaryAnnotation
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public ImmutableZipkinCompatBinaryAnnotation build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableZipkinCompatBinaryAnnotation(key, value, endpoint);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_KEY) != 0) attributes.add("key");
            if ((initBits & INIT_BIT_VALUE) != 0) attributes.add("value");
            if ((initBits & INIT_BIT_ENDPOINT) != 0) attributes.add("endpoint");
            return "Cannot build ZipkinCompatBinaryAnnotation, some of required attributes are not set " + attributes;
        }
    }
}

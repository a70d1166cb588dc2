package com.palantir.remoting2.errors;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Immutable implementation of {@link SerializableError}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableSerializableError.builder()}.
 */
@SuppressWarnings("all")
@ParametersAreNonnullByDefault
@JsonIgnoreProperties(
    ignoreUnknown = true
)
@Immutable
final class ImmutableSerializableError extends SerializableError {
  /**
   * Required fields. The constructor does not check them, so they stay non-null only because every
   * caller is either Builder.build, which rejects missing values, or a with-copy that passes
   * checked values.
   */
  private final String message;
  private final String errorName;
  /**
   * Null means no stack trace was ever given. An empty list is a different value and is unequal to
   * null in equals.
   */
  @Nullable
  private final ImmutableList<SerializableStackTraceElement> stackTrace;

  /**
   * Private, so instances come only from the builder or a with-copy, and both keep message and
   * errorName non-null.
   */
  private ImmutableSerializableError(
      String message,
      String errorName,
      @Nullable ImmutableList<SerializableStackTraceElement> stackTrace) {
    this.message = message;
    this.errorName = errorName;
    this.stackTrace = stackTrace;
  }

  /**
   * The exception's message as a string.
   * @return exception.getMessage()
   */
  @JsonProperty("message")
  @Override
  public String getMessage() {
    return this.message;
  }

  /**
   * The class name of an exception.
   * @return exception.getClass()
   */
  @JsonProperty("exceptionClass")
  @Override
  public String getErrorName() {
    return this.errorName;
  }

  /**
   * A List of StackTraceElement's as defined in JDK8.
   * @return exception.getStackTrace()
   */
  @JsonProperty("stackTrace")
  @Override
  @Nullable
  public ImmutableList<SerializableStackTraceElement> getStackTrace() {
    return stackTrace;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SerializableError#getMessage() message} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for message
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSerializableError withMessage(String value) {
    // Returns this when the value is unchanged. A null value fails equals, and checkNotNull then
    // throws NullPointerException.
    if (this.message.equals(value)) return this;
    String newValue = Preconditions.checkNotNull(value, "message");
    return new ImmutableSerializableError(newValue, this.errorName, this.stackTrace);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SerializableError#getErrorName() errorName} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for errorName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSerializableError withErrorName(String value) {
    if (this.errorName.equals(value)) return this;
    String newValue = Preconditions.checkNotNull(value, "errorName");
    return new ImmutableSerializableError(this.message, newValue, this.stackTrace);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link SerializableError#getStackTrace() stackTrace}.
   * A {@code null} array clears the stackTrace.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSerializableError withStackTrace(@Nullable SerializableStackTraceElement... elements) {
    // A null array always produces a new instance with no stack trace, even when the stack trace
    // is already null.
    if (elements == null) {
      return new ImmutableSerializableError(
          this.message,
          this.errorName,
          null);
    }
    return new ImmutableSerializableError(this.message, this.errorName, ImmutableList.copyOf(elements));
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link SerializableError#getStackTrace() stackTrace}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSerializableError withStackTrace(@Nullable Iterable<? extends SerializableStackTraceElement> elements) {
    // Reference comparison only. Passing back the list from getStackTrace returns this, and so
    // does null when no stack trace is set. An equal list in a different object still produces a
    // copy.
    if (this.stackTrace == elements) return this;
    // The copy gives the new instance its own immutable list, so later changes to the caller's
    // iterable do not show through.
    @Nullable ImmutableList<SerializableStackTraceElement> newValue = elements == null ? null : ImmutableList.copyOf(elements);
    return new ImmutableSerializableError(this.message, this.errorName, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSerializableError} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSerializableError
        && equalTo((ImmutableSerializableError) another);
  }

  /**
   * stackTrace may be null, hence Objects.equal; message and errorName are non-null by
   * construction.
   */
  private boolean equalTo(ImmutableSerializableError another) {
    return message.equals(another.message)
        && errorName.equals(another.errorName)
        && Objects.equal(stackTrace, another.stackTrace);
  }

  /**
   * Computes a hash code from attributes: {@code message}, {@code errorName}, {@code stackTrace}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Seed 31 and multiplier 17; int overflow wraps silently. A null stack trace adds 0. Example:
    // if every field hash were 0, h = 31*17*17*17 = 152303.
    int h = 31;
    h = h * 17 + message.hashCode();
    h = h * 17 + errorName.hashCode();
    h = h * 17 + Objects.hashCode(stackTrace);
    return h;
  }

  /**
   * @deprecated This is a JSON deserialization class.
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  static final class Json extends SerializableError {
    /**
     * Only a holder for parsed values. Field auto-detection is off, so Jackson fills these solely
     * through the annotated setters.
     */
    @Nullable String message;
    @Nullable String errorName;
    List<SerializableStackTraceElement> stackTrace = null;
    @JsonProperty("message")
    public void setMessage(String message) {
      this.message = message;
    }
    @JsonProperty("exceptionClass")
    public void setErrorName(String errorName) {
      this.errorName = errorName;
    }
    @JsonProperty("stackTrace")
    public void setStackTrace(@Nullable List<SerializableStackTraceElement> stackTrace) {
      this.stackTrace = stackTrace;
    }
    /**
     * The getters throw because this type only carries values into fromJson and is never handed
     * out as an error.
     */
    @Override
    public String getMessage() { throw new UnsupportedOperationException(); }
    @Override
    public String getErrorName() { throw new UnsupportedOperationException(); }
    @Override
    public List<SerializableStackTraceElement> getStackTrace() { throw new UnsupportedOperationException(); }
  }

  /**
   * @deprecated This is a JSON deserialization creator method.
   */
  @Deprecated
  @JsonCreator(
      mode = JsonCreator.Mode.DELEGATING
  )
  static ImmutableSerializableError fromJson(Json json) {
    // In delegating mode Jackson binds the whole JSON object to Json first and then calls this
    // method. A missing "message" or "exceptionClass" leaves its bit set, so build throws
    // IllegalStateException. A missing "stackTrace" yields a null stack trace, while [] yields an
    // empty list.
    Builder builder = ImmutableSerializableError.builder();
    if (json.message != null) {
      builder.message(json.message);
    }
    if (json.errorName != null) {
      builder.errorName(json.errorName);
    }
    if (json.stackTrace != null) {
      builder.addAllStackTrace(json.stackTrace);
    }
    return builder.build();
  }

  /**
   * Copy the specified immutable object by setting value for every attribute equal to the corresponding attribute value of {@code instance}.
   * @param instance The instance from which to copy values
   * @return A copied immutable SerializableError instance
   */
  public static ImmutableSerializableError copyOf(SerializableError instance) {
    // Already immutable, so the same instance is returned without copying.
    if (instance instanceof ImmutableSerializableError) {
      return (ImmutableSerializableError) instance;
    }
    return ImmutableSerializableError.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableSerializableError ImmutableSerializableError}.
   * <pre>
   * ImmutableSerializableError.builder()
   *    .message(String) // required {@link SerializableError#getMessage() message}
   *    .errorName(String) // required {@link SerializableError#getErrorName() errorName}
   *    .stackTrace() // optional {@link SerializableError#getStackTrace() stackTrace}
   *    .build();
   * </pre>
   * @return A new ImmutableSerializableError builder
   */
  public static ImmutableSerializableError.Builder builder() {
    return new ImmutableSerializableError.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableSerializableError ImmutableSerializableError}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  static final class Builder {
    /**
     * One bit per required attribute. initBits starts with both bits set (0x3), and each setter
     * clears its own bit. Example: after only message(...), initBits is 0x2 and build reports
     * [errorName].
     */
    private static final long INIT_BIT_MESSAGE = 0x1L;
    private static final long INIT_BIT_ERROR_NAME = 0x2L;
    private long initBits = 0x3L;

    private @Nullable String message;
    private @Nullable String errorName;
    /**
     * Null until a stack trace method runs, so an untouched builder builds a null stack trace
     * rather than an empty list.
     */
    private ImmutableList.Builder<SerializableStackTraceElement> stackTrace = null;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code SerializableError} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(SerializableError instance) {
      Preconditions.checkNotNull(instance, "instance");
      message(instance.getMessage());
      errorName(instance.getErrorName());
      // Skipped when null, so the copy keeps a null stack trace. An empty list still creates an
      // empty, non-null list. Elements are appended to any already added, not replaced.
      @Nullable List<SerializableStackTraceElement> stackTraceValue = instance.getStackTrace();
      if (stackTraceValue != null) {
        addAllStackTrace(stackTraceValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link SerializableError#getMessage() message} attribute.
     * @param message The value for message 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("message")
    public final Builder message(String message) {
      // Null is rejected before the bit is cleared, so a failed call leaves message counted as
      // missing. A second call overwrites the first value.
      this.message = Preconditions.checkNotNull(message, "message");
      initBits &= ~INIT_BIT_MESSAGE;
      return this;
    }

    /**
     * Initializes the value for the {@link SerializableError#getErrorName() errorName} attribute.
     * @param errorName The value for errorName 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("exceptionClass")
    public final Builder errorName(String errorName) {
      // Same rule as message: null throws and leaves the errorName bit set.
      this.errorName = Preconditions.checkNotNull(errorName, "errorName");
      initBits &= ~INIT_BIT_ERROR_NAME;
      return this;
    }

    /**
     * Adds one element to {@link SerializableError#getStackTrace() stackTrace} List.
     * @param element A stackTrace element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addStackTrace(SerializableStackTraceElement element) {
      if (this.stackTrace == null) {
        this.stackTrace = ImmutableList.builder();
      }
      // ImmutableList.Builder rejects null elements, so a null element throws NullPointerException
      // here.
      this.stackTrace.add(element);
      return this;
    }

    /**
     * Adds elements to {@link SerializableError#getStackTrace() stackTrace} List.
     * @param elements An array of stackTrace elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addStackTrace(SerializableStackTraceElement... elements) {
      if (this.stackTrace == null) {
        this.stackTrace = ImmutableList.builder();
      }
      this.stackTrace.add(elements);
      return this;
    }

    /**
     * Sets or replaces all elements for {@link SerializableError#getStackTrace() stackTrace} List.
     * A {@code null} iterable is accepted and the previously set
     * elements are cleared.
     * @param elements An iterable of stackTrace elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("stackTrace")
    public final Builder stackTrace(@Nullable Iterable<? extends SerializableStackTraceElement> elements) {
      // Null returns the builder to the never-set state, giving a null stack trace. Any other
      // iterable discards earlier elements and starts a fresh list.
      if (elements == null) {
        this.stackTrace = null;
        return this;
      }
      this.stackTrace = ImmutableList.builder();
      return addAllStackTrace(elements);
    }

    /**
     * Adds elements to {@link SerializableError#getStackTrace() stackTrace} List.
     * A mix of already-set and added elements is accepted 
     * but a {@code null} iterable is not accepted.
     * @param elements An iterable of stackTrace elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllStackTrace(Iterable<? extends SerializableStackTraceElement> elements) {
      // A null iterable throws NullPointerException. Elements are appended after any already
      // present.
      Preconditions.checkNotNull(elements, "stackTrace element");
      if (this.stackTrace == null) {
        this.stackTrace = ImmutableList.builder();
      }
      this.stackTrace.addAll(elements);
      return this;
    }

    /**
     * Builds a new {@link ImmutableSerializableError ImmutableSerializableError}.
     * @return An immutable instance of SerializableError
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableSerializableError build() {
      // Any set bit means a required attribute was never supplied.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableSerializableError(
          message, 
          errorName, 
          stackTrace == null ? null : stackTrace.build());
    }

    /**
     * Names appear in bit order, e.g. "... not set [message, errorName]" when neither was set.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_MESSAGE) != 0) attributes.add("message"); 
      if ((initBits & INIT_BIT_ERROR_NAME) != 0) attributes.add("errorName");
      return "Cannot build SerializableError, some of required attributes are not set " + attributes;
    }
  }
}

package com.palantir.remoting2.errors;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Optional;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Immutable implementation of {@link SerializableStackTraceElement}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code new SerializableStackTraceElement.Builder()}.
 */
@SuppressWarnings("all")
@ParametersAreNonnullByDefault
@JsonIgnoreProperties(
    ignoreUnknown = true
)
@Immutable
final class ImmutableSerializableStackTraceElement extends SerializableStackTraceElement {
  /**
   * All four attributes are optional. Null stands for absent, and the getters wrap it in Optional.
   */
  @Nullable
  private final String className;
  @Nullable
  private final String methodName;
  @Nullable
  private final String fileName;
  @Nullable
  private final Integer lineNumber;

  /**
   * Private, so instances come only from Builder.build or the with-copies. None of these checks
   * contents, so any mix of nulls is a valid element.
   */
  private ImmutableSerializableStackTraceElement(
      @Nullable String className,
      @Nullable String methodName,
      @Nullable String fileName,
      @Nullable Integer lineNumber) {
    this.className = className;
    this.methodName = methodName;
    this.fileName = fileName;
    this.lineNumber = lineNumber;
  }

  /**
   * The fully qualified name of the class containing the execution point
   * represented by this stack trace element.
   * @return The className
   */
  @JsonProperty("className")
  @Override
  public Optional<String> getClassName() {
    // Returns a new Optional on each call, empty whenever the field is null.
    return Optional.ofNullable(className);
  }

  /**
   * The name of the method containing the execution point represented by this
   * stack trace element.
   * @return The methodName
   */
  @JsonProperty("methodName")
  @Override
  public Optional<String> getMethodName() {
    return Optional.ofNullable(methodName);
  }

  /**
   * The name of the file containing the execution point represented by this stack
   * trace element.
   * @return The fileName
   */
  @JsonProperty("fileName")
  @Override
  public Optional<String> getFileName() {
    return Optional.ofNullable(fileName);
  }

  /**
   * The line number of the source line containing the execution point represented by
   * this stack trace element.
   * @return The lineNumber
   */
  @JsonProperty("lineNumber")
  @Override
  public Optional<Integer> getLineNumber() {
    return Optional.ofNullable(lineNumber);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SerializableStackTraceElement#getClassName() className} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for className
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSerializableStackTraceElement withClassName(String value) {
    // The plain overload throws NullPointerException on null before comparing. Use the Optional
    // overload to clear the value. Returns this when unchanged.
    String newValue = Preconditions.checkNotNull(value, "className");
    if (Objects.equal(this.className, newValue)) return this;
    return new ImmutableSerializableStackTraceElement(newValue, this.methodName, this.fileName, this.lineNumber);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link SerializableStackTraceElement#getClassName() className} attribute.
   * An equality check is used on inner nullable value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for className
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSerializableStackTraceElement withClassName(Optional<String> optional) {
    // Optional.empty() maps to null and clears the attribute. If the attribute is already null,
    // this is returned.
    @Nullable String value = optional.orElse(null);
    if (Objects.equal(this.className, value)) return this;
    return new ImmutableSerializableStackTraceElement(value, this.methodName, this.fileName, this.lineNumber);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SerializableStackTraceElement#getMethodName() methodName} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for methodName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSerializableStackTraceElement withMethodName(String value) {
    // Null throws NullPointerException; clear through the Optional overload instead.
    String newValue = Preconditions.checkNotNull(value, "methodName");
    if (Objects.equal(this.methodName, newValue)) return this;
    return new ImmutableSerializableStackTraceElement(this.className, newValue, this.fileName, this.lineNumber);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link SerializableStackTraceElement#getMethodName() methodName} attribute.
   * An equality check is used on inner nullable value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for methodName
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSerializableStackTraceElement withMethodName(Optional<String> optional) {
    @Nullable String value = optional.orElse(null);
    if (Objects.equal(this.methodName, value)) return this;
    return new ImmutableSerializableStackTraceElement(this.className, value, this.fileName, this.lineNumber);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SerializableStackTraceElement#getFileName() fileName} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for fileName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSerializableStackTraceElement withFileName(String value) {
    // Null throws NullPointerException; clear through the Optional overload instead.
    String newValue = Preconditions.checkNotNull(value, "fileName");
    if (Objects.equal(this.fileName, newValue)) return this;
    return new ImmutableSerializableStackTraceElement(this.className, this.methodName, newValue, this.lineNumber);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link SerializableStackTraceElement#getFileName() fileName} attribute.
   * An equality check is used on inner nullable value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for fileName
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSerializableStackTraceElement withFileName(Optional<String> optional) {
    @Nullable String value = optional.orElse(null);
    if (Objects.equal(this.fileName, value)) return this;
    return new ImmutableSerializableStackTraceElement(this.className, this.methodName, value, this.lineNumber);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SerializableStackTraceElement#getLineNumber() lineNumber} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for lineNumber
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSerializableStackTraceElement withLineNumber(int value) {
    // Autoboxed so it can be compared with the nullable field. An absent line number never equals
    // a given int, so that case always copies.
    Integer newValue = value;
    if (Objects.equal(this.lineNumber, newValue)) return this;
    return new ImmutableSerializableStackTraceElement(this.className, this.methodName, this.fileName, newValue);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link SerializableStackTraceElement#getLineNumber() lineNumber} attribute.
   * An equality check is used on inner nullable value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for lineNumber
   * @return A modified copy of {@code this} object
   */
  public final ImmutableSerializableStackTraceElement withLineNumber(Optional<Integer> optional) {
    // Empty clears the line number; returns this when it is already absent.
    @Nullable Integer value = optional.orElse(null);
    if (Objects.equal(this.lineNumber, value)) return this;
    return new ImmutableSerializableStackTraceElement(this.className, this.methodName, this.fileName, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSerializableStackTraceElement} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    // Only other instances of this class can be equal, not other SerializableStackTraceElement
    // implementations.
    if (this == another) return true;
    return another instanceof ImmutableSerializableStackTraceElement
        && equalTo((ImmutableSerializableStackTraceElement) another);
  }

  /**
   * Every attribute may be null, hence Objects.equal throughout.
   */
  private boolean equalTo(ImmutableSerializableStackTraceElement another) {
    return Objects.equal(className, another.className)
        && Objects.equal(methodName, another.methodName)
        && Objects.equal(fileName, another.fileName)
        && Objects.equal(lineNumber, another.lineNumber);
  }

  /**
   * Computes a hash code from attributes: {@code className}, {@code methodName}, {@code fileName}, {@code lineNumber}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Same scheme as the error class: seed 31, multiplier 17, and null fields add 0. With all four
    // absent, h = 31*17^4 = 2589151.
    int h = 31;
    h = h * 17 + Objects.hashCode(className);
    h = h * 17 + Objects.hashCode(methodName);
    h = h * 17 + Objects.hashCode(fileName);
    h = h * 17 + Objects.hashCode(lineNumber);
    return h;
  }

  /**
   * @deprecated This is a JSON deserialization class.
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  static final class Json extends SerializableStackTraceElement {
    /**
     * Defaults are Optional.empty(), so a property missing from the JSON reaches fromJson as empty
     * rather than null.
     */
    Optional<String> className = Optional.empty();
    Optional<String> methodName = Optional.empty();
    Optional<String> fileName = Optional.empty();
    Optional<Integer> lineNumber = Optional.empty();
    @JsonProperty("className")
    public void setClassName(Optional<String> className) {
      this.className = className;
    }
    @JsonProperty("methodName")
    public void setMethodName(Optional<String> methodName) {
      this.methodName = methodName;
    }
    @JsonProperty("fileName")
    public void setFileName(Optional<String> fileName) {
      this.fileName = fileName;
    }
    @JsonProperty("lineNumber")
    public void setLineNumber(Optional<Integer> lineNumber) {
      this.lineNumber = lineNumber;
    }
    /**
     * The getters throw because this type only carries parsed values into fromJson.
     */
    @Override
    public Optional<String> getClassName() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<String> getMethodName() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<String> getFileName() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<Integer> getLineNumber() { throw new UnsupportedOperationException(); }
  }

  /**
   * @deprecated This is a JSON deserialization creator method.
   */
  @Deprecated
  @JsonCreator(
      mode = JsonCreator.Mode.DELEGATING
  )
  static ImmutableSerializableStackTraceElement fromJson(Json json) {
    // In delegating mode Jackson binds the whole JSON object to Json first. The fields are
    // Optionals, so these calls pick the Optional overloads, where empty clears the attribute
    // instead of throwing.
    SerializableStackTraceElement.Builder builder = new SerializableStackTraceElement.Builder();
    // A field is null only if a setter stored null. Skipping it leaves the builder's attribute
    // null, the same result as an empty Optional.
    if (json.className != null) {
      builder.className(json.className);
    }
    if (json.methodName != null) {
      builder.methodName(json.methodName);
    }
    if (json.fileName != null) {
      builder.fileName(json.fileName);
    }
    if (json.lineNumber != null) {
      builder.lineNumber(json.lineNumber);
    }
    // No attribute is required, so this never fails. An empty JSON object yields an element with
    // all four attributes absent.
    return builder.build();
  }

  /**
   * Copy the specified immutable object by setting value for every attribute equal to the corresponding attribute value of {@code instance}.
   * @param instance The instance from which to copy values
   * @return A copied immutable SerializableStackTraceElement instance
   */
  public static ImmutableSerializableStackTraceElement copyOf(SerializableStackTraceElement instance) {
    // Already immutable, so the same instance is returned without copying.
    if (instance instanceof ImmutableSerializableStackTraceElement) {
      return (ImmutableSerializableStackTraceElement) instance;
    }
    return new SerializableStackTraceElement.Builder()
        .from(instance)
        .build();
  }

  /**
   * Builds instances of type {@link ImmutableSerializableStackTraceElement ImmutableSerializableStackTraceElement}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  static class Builder {
    @Nullable
    private String className;
    @Nullable
    private String methodName;
    @Nullable
    private String fileName;
    @Nullable
    private Integer lineNumber;

    Builder() {
      // Only the SerializableStackTraceElement.Builder subclass may be created. This check is what
      // makes every cast of this to that type in the setters hold.
      if (!(this instanceof SerializableStackTraceElement.Builder)) throw new UnsupportedOperationException("Use: new SerializableStackTraceElement.Builder()");
    }

    /**
     * Fill a builder with attribute values from the provided {@code SerializableStackTraceElement} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final SerializableStackTraceElement.Builder from(SerializableStackTraceElement instance) {
      // Absent optionals are skipped, so values already in the builder survive. Calling from on
      // two instances merges them, with later present values winning.
      Preconditions.checkNotNull(instance, "instance");
      Optional<String> classNameOptional = instance.getClassName();
      if (classNameOptional.isPresent()) {
        className(classNameOptional);
      }
      Optional<String> methodNameOptional = instance.getMethodName();
      if (methodNameOptional.isPresent()) {
        methodName(methodNameOptional);
      }
      Optional<String> fileNameOptional = instance.getFileName();
      if (fileNameOptional.isPresent()) {
        fileName(fileNameOptional);
      }
      Optional<Integer> lineNumberOptional = instance.getLineNumber();
      if (lineNumberOptional.isPresent()) {
        lineNumber(lineNumberOptional);
      }
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Initializes the value for the {@link SerializableStackTraceElement#getClassName() className} attribute.
     * @param className The value for className 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SerializableStackTraceElement.Builder className(String className) {
      // Null throws NullPointerException; pass Optional.empty() to the Optional overload to clear.
      this.className = Preconditions.checkNotNull(className, "className");
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Initializes the optional value {@link SerializableStackTraceElement#getClassName() className} to className.
     * @param className The value for className
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("className")
    public final SerializableStackTraceElement.Builder className(Optional<String> className) {
      // An empty Optional clears any value set earlier. A null Optional reference throws
      // NullPointerException at orElse.
      this.className = className.orElse(null);
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Initializes the value for the {@link SerializableStackTraceElement#getMethodName() methodName} attribute.
     * @param methodName The value for methodName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SerializableStackTraceElement.Builder methodName(String methodName) {
      this.methodName = Preconditions.checkNotNull(methodName, "methodName");
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Initializes the optional value {@link SerializableStackTraceElement#getMethodName() methodName} to methodName.
     * @param methodName The value for methodName
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("methodName")
    public final SerializableStackTraceElement.Builder methodName(Optional<String> methodName) {
      this.methodName = methodName.orElse(null);
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Initializes the value for the {@link SerializableStackTraceElement#getFileName() fileName} attribute.
     * @param fileName The value for fileName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SerializableStackTraceElement.Builder fileName(String fileName) {
      this.fileName = Preconditions.checkNotNull(fileName, "fileName");
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Initializes the optional value {@link SerializableStackTraceElement#getFileName() fileName} to fileName.
     * @param fileName The value for fileName
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("fileName")
    public final SerializableStackTraceElement.Builder fileName(Optional<String> fileName) {
      this.fileName = fileName.orElse(null);
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Initializes the value for the {@link SerializableStackTraceElement#getLineNumber() lineNumber} attribute.
     * @param lineNumber The value for lineNumber 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SerializableStackTraceElement.Builder lineNumber(int lineNumber) {
      // Any int is stored, including negative values; nothing checks the range.
      this.lineNumber = lineNumber;
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Initializes the optional value {@link SerializableStackTraceElement#getLineNumber() lineNumber} to lineNumber.
     * @param lineNumber The value for lineNumber
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("lineNumber")
    public final SerializableStackTraceElement.Builder lineNumber(Optional<Integer> lineNumber) {
      this.lineNumber = lineNumber.orElse(null);
      return (SerializableStackTraceElement.Builder) this;
    }

    /**
     * Builds a new {@link ImmutableSerializableStackTraceElement ImmutableSerializableStackTraceElement}.
     * @return An immutable instance of SerializableStackTraceElement
     */
    public ImmutableSerializableStackTraceElement build() {
      // Nothing is validated, so build never throws. Each call reads the builder's current fields,
      // so later setter calls change only later builds.
      return new ImmutableSerializableStackTraceElement(
          className, 
          methodName, 
          fileName, 
          lineNumber);
    }
  }
}

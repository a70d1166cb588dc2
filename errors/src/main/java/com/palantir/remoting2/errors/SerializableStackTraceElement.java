/*
 * Describes one stack frame for JSON. Unknown JSON keys are skipped, and reading and writing both
 * go through ImmutableSerializableStackTraceElement, which the Builder below extends.
 */
package com.palantir.remoting2.errors;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Optional;

/** One frame of a {@link SerializableError}'s stack trace; each of its parts may be absent. */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(as = ImmutableSerializableStackTraceElement.class)
@JsonSerialize(as = ImmutableSerializableStackTraceElement.class)
public abstract class SerializableStackTraceElement {

  public abstract Optional<String> getClassName();

  public abstract Optional<String> getMethodName();

  public abstract Optional<String> getFileName();

  /**
   * Absent rather than zero when a frame has no line number; it is written as JSON null.
   */
  public abstract Optional<Integer> getLineNumber();

  public static final class Builder extends ImmutableSerializableStackTraceElement.Builder {}
}

package com.palantir.remoting2.errors;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import javax.annotation.Nullable;

/**
 * An error as it travels between services in JSON: its message, the class name of its exception
 * ("exceptionClass") and, optionally, its stack trace.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(as = ImmutableSerializableError.class)
@JsonSerialize(as = ImmutableSerializableError.class)
public abstract class SerializableError {

  public abstract String getMessage();

  public abstract String getErrorName();

  @Nullable
  public abstract List<SerializableStackTraceElement> getStackTrace();
}

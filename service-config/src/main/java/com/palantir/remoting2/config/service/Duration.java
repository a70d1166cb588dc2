package com.palantir.remoting2.config.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length of time: a whole count of a {@link TimeUnit}, written as text such as "10 seconds".
 */
public final class Duration {
  private static final Pattern TEXT = Pattern.compile("(\\d+) (\\w+)");

  private final long count;
  private final TimeUnit unit;

  private Duration(long count, TimeUnit unit) {
    this.count = count;
    this.unit = unit;
  }

  public static Duration seconds(long count) {
    return new Duration(count, TimeUnit.SECONDS);
  }

  public static Duration minutes(long count) {
    return new Duration(count, TimeUnit.MINUTES);
  }

  /**
   * Reads a whole number, a space and a {@link TimeUnit} name in any case, such as "5 Minutes".
   *
   * @throws IllegalArgumentException for any other text
   */
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  public static Duration valueOf(String text) {
    Matcher matcher = TEXT.matcher(text);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Not a duration such as \"10 seconds\": " + text);
    }
    return new Duration(
        Long.parseLong(matcher.group(1)),
        TimeUnit.valueOf(matcher.group(2).toUpperCase(Locale.ROOT)));
  }

  @JsonValue
  @Override
  public String toString() {
    return count + " " + unit.name().toLowerCase(Locale.ROOT);
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Duration)) {
      return false;
    }
    Duration that = (Duration) other;
    return count == that.count && unit == that.unit;
  }

  @Override
  public int hashCode() {
    return Objects.hash(count, unit);
  }
}

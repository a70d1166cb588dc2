/*
 * Holds a username and password as a value: two instances are equal when both strings match, with
 * nulls compared by Objects.equals. hashCode uses the same two fields, so it agrees with equals.
 */
package com.palantir.remoting2.config.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/** A username and password, read from and written as JSON {@code {"username": ..., "password": ...}}. */
public final class BasicCredentials {
  /**
   * Annotated so that Jackson writes these private fields, since the class has no getters.
   */
  @JsonProperty private final String username;
  @JsonProperty private final String password;

  @JsonCreator
  public BasicCredentials(
      @JsonProperty("username") String username,
      @JsonProperty("password") String password) {
    this.username = username;
    this.password = password;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof BasicCredentials)) {
      return false;
    }
    BasicCredentials that = (BasicCredentials) other;
    return Objects.equals(username, that.username) && Objects.equals(password, that.password);
  }

  @Override
  public int hashCode() {
    return Objects.hash(username, password);
  }
}

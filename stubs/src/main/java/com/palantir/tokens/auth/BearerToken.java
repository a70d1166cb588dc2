package com.palantir.tokens.auth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Stand-in for the bearer token type of the maker's token library, which this project does not
 * fetch. It only carries the token string, so that service settings can read and compare it.
 */
public final class BearerToken {
  private final String token;

  private BearerToken(String token) {
    this.token = token;
  }

  /** Reads the token from its string, as in the JSON {@code "apiToken": "abc"}. */
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  public static BearerToken valueOf(String token) {
    return new BearerToken(token);
  }

  @JsonValue
  public String getToken() {
    return token;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof BearerToken && token.equals(((BearerToken) other).token);
  }

  @Override
  public int hashCode() {
    return token.hashCode();
  }

  @Override
  public String toString() {
    return token;
  }
}

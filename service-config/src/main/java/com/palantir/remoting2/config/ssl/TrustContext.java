/*
 * Pairs an SSLSocketFactory with an X509TrustManager so a client can be handed both as one value.
 * of is the only way to make one, and the getters return the instances that were passed in.
 */
package com.palantir.remoting2.config.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/** The socket factory and trust manager that a client uses for TLS. */
public final class TrustContext {
  private final SSLSocketFactory sslSocketFactory;
  private final X509TrustManager x509TrustManager;

  private TrustContext(SSLSocketFactory sslSocketFactory, X509TrustManager x509TrustManager) {
    this.sslSocketFactory = sslSocketFactory;
    this.x509TrustManager = x509TrustManager;
  }

  public static TrustContext of(SSLSocketFactory sslSocketFactory, X509TrustManager x509TrustManager) {
    return new TrustContext(sslSocketFactory, x509TrustManager);
  }

  public SSLSocketFactory sslSocketFactory() {
    return sslSocketFactory;
  }

  public X509TrustManager x509TrustManager() {
    return x509TrustManager;
  }
}

package com.palantir.remoting2.tracing;

/** Receives each span once it has finished. */
public interface SpanObserver {
    void consume(Span span);
}

/*
 * Holds one finished span's trace id, span id, optional parent span id, operation name, start time
 * and duration, stored exactly as passed in with no checks and read back through getters. The two
 * times use different units, so code that turns a span into output has to convert at least one of
 * them.
 */
package com.palantir.remoting2.tracing;

import java.util.Optional;

/** A finished span, as its caller made it. */
public final class Span {
    private final String traceId;
    private final String spanId;
    /**
     * Empty for a span with no parent.
     */
    private final Optional<String> parentSpanId;
    private final String operation;
    /**
     * Start time in microseconds, while the duration below is in nanoseconds.
     */
    private final long startTimeMicroSeconds;
    private final long durationNanoSeconds;

    public Span(String traceId, String spanId, Optional<String> parentSpanId, String operation,
            long startTimeMicroSeconds, long durationNanoSeconds) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.parentSpanId = parentSpanId;
        this.operation = operation;
        this.startTimeMicroSeconds = startTimeMicroSeconds;
        this.durationNanoSeconds = durationNanoSeconds;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getSpanId() {
        return spanId;
    }

    public Optional<String> getParentSpanId() {
        return parentSpanId;
    }

    public String getOperation() {
        return operation;
    }

    public long getStartTimeMicroSeconds() {
        return startTimeMicroSeconds;
    }

    public long getDurationNanoSeconds() {
        return durationNanoSeconds;
    }
}

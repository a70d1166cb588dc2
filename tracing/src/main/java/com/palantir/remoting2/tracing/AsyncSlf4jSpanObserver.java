/*
 * Turns each Span into a Zipkin v1 JSON line and logs it at INFO on the supplied executor, so
 * consume returns once the task is queued. The constructor builds the single "lc" binary
 * annotation and its endpoint once, choosing the ipv4 or ipv6 field from the local address, and
 * every span reuses that list. Empty Optionals, such as a root span's parentId and the unused
 * address field, are left out of the JSON.
 */
package com.palantir.remoting2.tracing;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.google.common.collect.ImmutableList;

import java.io.UncheckedIOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each finished span as one line of Zipkin v1 JSON through SLF4J. The work is done on the
 * given executor, not on the thread that hands the span in.
 */
public final class AsyncSlf4jSpanObserver implements SpanObserver {
    private static final Logger log = LoggerFactory.getLogger(AsyncSlf4jSpanObserver.class);
    /**
     * NON_ABSENT drops nulls and empty Optionals, and Jdk8Module writes a present Optional as its
     * value.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .registerModule(new Jdk8Module())
            .setSerializationInclusion(JsonInclude.Include.NON_ABSENT);

    /** The same for every span: one "lc" annotation whose endpoint is this service. */
    private final List<ZipkinCompatBinaryAnnotation> binaryAnnotations;
    private final ExecutorService executorService;

    public AsyncSlf4jSpanObserver(String serviceName, ExecutorService executorService) {
        InetAddress address = localAddress();
        ImmutableZipkinCompatEndpoint.Builder endpoint = ImmutableZipkinCompatEndpoint.builder()
                .serviceName(serviceName);
        // Only one of ipv4 and ipv6 is set; the other stays empty and is omitted from the JSON.
        if (address instanceof Inet4Address) {
            endpoint.ipv4(address.getHostAddress());
        } else {
            endpoint.ipv6(address.getHostAddress());
        }
        this.binaryAnnotations = ImmutableList.of(ImmutableZipkinCompatBinaryAnnotation.builder()
                .key("lc")
                .value(serviceName)
                .endpoint(endpoint.build())
                .build());
        this.executorService = executorService;
    }

    private static InetAddress localAddress() {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            // If the local host name cannot be resolved, the loopback address is used instead, so
            // construction does not fail.
            return InetAddress.getLoopbackAddress();
        }
    }

    @Override
    public void consume(Span span) {
        // Serializing and logging both run on the executor's thread, so a JsonProcessingException
        // is thrown there as UncheckedIOException rather than to the caller. An executor that no
        // longer accepts tasks may reject this one.
        executorService.execute(() -> log.info(toJson(span)));
    }

    private String toJson(Span span) {
        try {
            return mapper.writeValueAsString(new ZipkinCompatSpan(span, binaryAnnotations));
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A span in Zipkin's v1 JSON form; times are in microseconds. */
    static final class ZipkinCompatSpan {
        @JsonProperty final String traceId;
        @JsonProperty final String id;
        /**
         * Empty for a root span, in which case the key is left out of the line.
         */
        @JsonProperty final Optional<String> parentId;
        @JsonProperty final String name;
        @JsonProperty final long timestamp;
        @JsonProperty final long duration;
        @JsonProperty final List<ZipkinCompatBinaryAnnotation> binaryAnnotations;

        ZipkinCompatSpan(Span span, List<ZipkinCompatBinaryAnnotation> binaryAnnotations) {
            this.traceId = span.getTraceId();
            this.id = span.getSpanId();
            this.parentId = span.getParentSpanId();
            this.name = span.getOperation();
            // Already in microseconds, so it is copied unchanged.
            this.timestamp = span.getStartTimeMicroSeconds();
            // Truncates to whole microseconds: 1,999 ns becomes 1 and anything under 1,000 ns
            // becomes 0.
            this.duration = TimeUnit.NANOSECONDS.toMicros(span.getDurationNanoSeconds());
            this.binaryAnnotations = binaryAnnotations;
        }
    }

    @JsonSerialize(as = ImmutableZipkinCompatEndpoint.class)
    abstract static class ZipkinCompatEndpoint {
        abstract String serviceName();

        abstract Optional<String> ipv4();

        abstract Optional<String> ipv6();
    }

    @JsonSerialize(as = ImmutableZipkinCompatBinaryAnnotation.class)
    abstract static class ZipkinCompatBinaryAnnotation {
        abstract String key();

        abstract String value();

        abstract ZipkinCompatEndpoint endpoint();
    }
}

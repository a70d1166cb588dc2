/*
 * Reads a discovery file, whose getServices fills each service from the file's defaults. For each
 * service it copies the timeouts, GCM flag and proxy into a ClientConfig builder, then prints the
 * service, its java.net.Proxy and the built config. It also passes a timed span to an observer
 * that logs on one worker thread. It then reads and re-prints the error file, and the finally
 * block shuts the executor down so queued span logs can finish.
 */
package com.palantir.remoting2.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.palantir.remoting2.clients.ClientConfig;
import com.palantir.remoting2.config.service.ProxyConfiguration;
import com.palantir.remoting2.config.service.ServiceConfiguration;
import com.palantir.remoting2.config.service.ServiceDiscoveryConfiguration;
import com.palantir.remoting2.errors.SerializableError;
import com.palantir.remoting2.tracing.AsyncSlf4jSpanObserver;
import com.palantir.remoting2.tracing.Span;

import java.io.File;
import java.net.Proxy;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

/**
 * The library at work on a service discovery JSON file and an error JSON file: prints each service
 * with its proxy and client settings, writes the error back as JSON, and logs a span per service.
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            throw new IllegalArgumentException("usage: Example DISCOVERY_JSON ERROR_JSON");
        }
        ObjectMapper mapper = new ObjectMapper().registerModule(new Jdk8Module());
        ServiceDiscoveryConfiguration discovery =
                mapper.readValue(new File(args[0]), ServiceDiscoveryConfiguration.class);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        AsyncSlf4jSpanObserver observer = new AsyncSlf4jSpanObserver("example", executor);
        try {
            // One trace id for the whole run, so every service's span shares it; each span gets
            // its own random id.
            String traceId = randomId();
            for (Map.Entry<String, ServiceConfiguration> entry : discovery.getServices().entrySet()) {
                // The start time is wall-clock microseconds for the span's timestamp, while the
                // duration comes from nanoTime, which only measures elapsed time.
                long startMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
                long startNanos = System.nanoTime();
                ServiceConfiguration service = entry.getValue();
                ClientConfig.Builder client = new ClientConfig.Builder();
                // Only values the merged service holds are copied; absent ones keep the builder's
                // defaults, for example a 10-second connect timeout.
                service.connectTimeout().ifPresent(timeout -> client.connectTimeout(timeout));
                service.readTimeout().ifPresent(timeout -> client.readTimeout(timeout));
                service.writeTimeout().ifPresent(timeout -> client.writeTimeout(timeout));
                service.enableGcmCipherSuites().ifPresent(enabled -> client.enableGcmCipherSuites(enabled));
                client.proxy(service.proxyConfiguration());
                // An absent proxy configuration prints as Proxy.NO_PROXY, the same as a DIRECT
                // one.
                Proxy proxy = service.proxyConfiguration().map(ProxyConfiguration::toProxy).orElse(Proxy.NO_PROXY);

                System.out.println(entry.getKey() + ": " + service);
                System.out.println("  proxy:  " + proxy);
                System.out.println("  client: " + client.build());
                observer.consume(new Span(traceId, randomId(), Optional.empty(), "configure " + entry.getKey(),
                        startMicros, System.nanoTime() - startNanos));
            }

            SerializableError error = mapper.readValue(new File(args[1]), SerializableError.class);
            System.out.println("error: " + mapper.writeValueAsString(error));
        } finally {
            executor.shutdown();
            executor.awaitTermination(10, TimeUnit.SECONDS);
        }
    }

    private static String randomId() {
        // %016x pads to 16 hex digits, and a negative long prints as its two's-complement bits, so
        // the id is always 16 characters; for example, -1 gives ffffffffffffffff.
        return String.format("%016x", ThreadLocalRandom.current().nextLong());
    }
}

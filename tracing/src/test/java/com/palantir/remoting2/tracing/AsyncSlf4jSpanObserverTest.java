/*
 * Checks that AsyncSlf4jSpanObserver writes each consumed span as one line of Zipkin-style JSON on
 * the executor it is given, not on the calling thread. Before each test, standard error is
 * replaced with an in-memory stream, and it is restored afterwards, so the tests can read the
 * logger's output. The log helper shuts down the executor and waits for it to finish before it
 * reads that output.
 */
package com.palantir.remoting2.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AsyncSlf4jSpanObserverTest {
    private final ByteArrayOutputStream logged = new ByteArrayOutputStream();
    /**
     * The thread is named so the test below can find that name in the log prefix, which shows the
     * line was written on the executor.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(work -> new Thread(work, "span-logger"));
    private PrintStream stderr;

    @Before
    public void captureLog() {
        stderr = System.err;
        System.setErr(new PrintStream(logged, true, StandardCharsets.UTF_8));
    }

    @After
    public void restoreLog() {
        System.setErr(stderr);
    }

    /**
     * Shutting down still runs the tasks already queued, and waiting for termination makes sure
     * every line has been written before it is read. Each test can call this only once, because
     * the executor cannot take work after it.
     */
    private String log() throws InterruptedException {
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        return logged.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void spanIsLoggedAsZipkinJsonOnTheExecutor() throws Exception {
        new AsyncSlf4jSpanObserver("svc", executor)
                .consume(new Span("t1", "s2", Optional.of("s1"), "GET /a", 1000000, 2500000));
        String line = log().trim();
        assertFalse(line.contains("\n"));
        assertTrue(line, line.startsWith("[span-logger] INFO "));

        // The JSON starts at the first brace, after the thread and level prefix.
        JsonNode span = new ObjectMapper().readTree(line.substring(line.indexOf('{')));
        assertEquals("t1", span.get("traceId").asText());
        assertEquals("s2", span.get("id").asText());
        assertEquals("s1", span.get("parentId").asText());
        assertEquals("GET /a", span.get("name").asText());
        assertEquals(1000000, span.get("timestamp").asLong());
        // The duration of 2500000 ns is logged as 2500, which is in microseconds, while the
        // timestamp of 1000000 is already in microseconds and stays the same.
        assertEquals(2500, span.get("duration").asLong());
        JsonNode annotation = span.get("binaryAnnotations").get(0);
        assertEquals("lc", annotation.get("key").asText());
        assertEquals("svc", annotation.get("endpoint").get("serviceName").asText());
        InetAddress address = InetAddress.getLocalHost();
        // A 4-byte address is logged under the ipv4 key, and any other length under ipv6.
        String family = address.getAddress().length == 4 ? "ipv4" : "ipv6";
        assertEquals(address.getHostAddress(), annotation.get("endpoint").get(family).asText());
    }

    @Test
    public void spanWithoutParentHasNoParentIdAndWaitsForTheExecutor() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // This blocks the executor's only thread, so the span logged next has to wait in the queue
        // behind it.
        executor.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        new AsyncSlf4jSpanObserver("svc", executor).consume(new Span("t1", "s1", Optional.empty(), "root", 1, 1000));
        // Nothing is logged yet, which shows consume only queues the work.
        assertEquals("", logged.toString(StandardCharsets.UTF_8));
        release.countDown();
        String line = log();
        assertTrue(line, line.contains("\"id\":\"s1\""));
        assertFalse(line, line.contains("parentId"));
    }
}

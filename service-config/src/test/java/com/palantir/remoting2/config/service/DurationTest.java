/*
 * Checks that a Duration is read from and written as a JSON string, with case ignored on reading,
 * and that other text is rejected.
 */
package com.palantir.remoting2.config.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.Test;

public class DurationTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Test
    public void readAndWrittenAsText() throws Exception {
        assertEquals(Duration.minutes(5), MAPPER.readValue("\"5 Minutes\"", Duration.class));
        assertEquals("\"10 seconds\"", MAPPER.writeValueAsString(Duration.seconds(10)));
        assertEquals(Duration.valueOf("250 milliseconds"), Duration.valueOf("250 MILLISECONDS"));
    }

    @Test
    public void otherTextIsRejected() {
        // "10 fortnights" matches the pattern but fails in TimeUnit.valueOf, which also throws
        // IllegalArgumentException; "-1" and "1.5" fail the digits-only pattern.
        for (String text : new String[] {"10", "10seconds", "-1 seconds", "1.5 seconds", "10 fortnights"}) {
            assertThrows(text, IllegalArgumentException.class, () -> Duration.valueOf(text));
        }
    }
}

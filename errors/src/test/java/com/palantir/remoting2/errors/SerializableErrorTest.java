/*
 * Round-trips a SerializableError through JSON and pins down its reading rules: the exact text
 * written, that unknown keys are skipped, and that errorName is required. It also checks that a
 * missing stack trace reads as null while an empty one reads as an empty list, and that a frame
 * may carry any subset of its four parts.
 */
package com.palantir.remoting2.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import java.util.Optional;
import org.junit.Test;

public class SerializableErrorTest {
    /**
     * Jdk8Module makes Jackson write a frame's Optional parts as the value inside or null, and
     * read them back the same way.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new Jdk8Module());

    @Test
    public void errorWrittenAsJsonAndReadBack() throws Exception {
        SerializableError error = ImmutableSerializableError.builder()
                .message("boom")
                .errorName("java.lang.IllegalStateException")
                .addStackTrace(
                        new SerializableStackTraceElement.Builder()
                                .className("a.B").methodName("run").fileName("B.java").lineNumber(12).build(),
                        new SerializableStackTraceElement.Builder().className("a.C").build())
                .build();
        String json = MAPPER.writeValueAsString(error);
        // The error name goes out under the key exceptionClass, and a frame's empty parts are
        // written as null rather than left out.
        assertEquals("{\"message\":\"boom\",\"exceptionClass\":\"java.lang.IllegalStateException\",\"stackTrace\":["
                + "{\"className\":\"a.B\",\"methodName\":\"run\",\"fileName\":\"B.java\",\"lineNumber\":12},"
                + "{\"className\":\"a.C\",\"methodName\":null,\"fileName\":null,\"lineNumber\":null}]}", json);
        assertEquals(error, MAPPER.readValue(json, SerializableError.class));

        // errorCode and column are unknown here and dropped, and the second frame's missing keys
        // read as empty parts, so the result equals error.
        SerializableError withFieldsNotKnownHere = MAPPER.readValue("{\"message\":\"boom\",\"errorCode\":\"E1\","
                + "\"exceptionClass\":\"java.lang.IllegalStateException\",\"stackTrace\":["
                + "{\"className\":\"a.B\",\"methodName\":\"run\",\"fileName\":\"B.java\",\"lineNumber\":12,\"column\":3},"
                + "{\"className\":\"a.C\"}]}", SerializableError.class);
        assertEquals(error, withFieldsNotKnownHere);
    }

    @Test
    public void requiredFieldsAndStackTraceRules() throws Exception {
        ValueInstantiationException missing = assertThrows(ValueInstantiationException.class,
                () -> MAPPER.readValue("{\"message\":\"boom\"}", SerializableError.class));
        // The test expects Jackson's message to name the missing attribute as errorName, the Java
        // name, not the JSON key exceptionClass.
        assertTrue(missing.getMessage(), missing.getMessage().contains("[errorName]"));

        // With no stackTrace key the nullable list stays null; with [] it is an empty list, so the
        // two cases stay distinct.
        assertNull(MAPPER.readValue("{\"message\":\"m\",\"exceptionClass\":\"E\"}", SerializableError.class)
                .getStackTrace());
        assertEquals(0, MAPPER.readValue("{\"message\":\"m\",\"exceptionClass\":\"E\",\"stackTrace\":[]}",
                SerializableError.class).getStackTrace().size());

        SerializableStackTraceElement element =
                MAPPER.readValue("{\"methodName\":\"run\"}", SerializableStackTraceElement.class);
        assertEquals(Optional.of("run"), element.getMethodName());
        assertEquals(Optional.empty(), element.getClassName());
        assertEquals(Optional.empty(), element.getFileName());
        assertEquals(Optional.empty(), element.getLineNumber());
    }
}

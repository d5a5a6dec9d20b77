/*
 * Checks that method names, field names and type descriptors come back from StringDecoder
 * unchanged when no name mappings are loaded.
 */
package com.welvinia.stopcrafting.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringDecoderTest {
    @Test
    void withoutMappingsTheNamesComeBackUnchanged() {
        assertEquals("run", StringDecoder.mapMethodName("run", Runnable.class, new Class[0]));
        assertEquals("value", StringDecoder.mapFieldName(String.class, "value"));
        assertEquals("[Ljava/lang/String;", StringDecoder.deobfuscateDescriptor("[Ljava/lang/String;"));
    }
}

/*
 * For each of six java.version values a fresh rule is made and word 36 of its first mask appended,
 * one character per version; the finally block puts the real property back for the tests that
 * follow.
 */
package com.hp.b.a.c.rules;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Live Heap Analysis asks for word 36 only on a Java 5 or later console, whatever the form of java.version. */
public class LiveHeapAnalysisRuleTest {

    @BeforeClass
    public static void settings() throws Exception {
        RuleRegistryTest.settings();
    }

    @Test
    public void javaVersionCheckReadsOldAndNewVersionForms() {
        String[] versions = { "1.4.2_19", "1.5.0", "1.8.0_392", "9-ea", "17.0.9", "21" };
        StringBuilder words = new StringBuilder();
        String actual = System.getProperty("java.version");
        try {
            for (String version : versions) {
                System.setProperty("java.version", version);
                words.append(new LiveHeapAnalysisRule().getMasks()[0].getWords()[36]);
            }
        } finally {
            System.setProperty("java.version", actual);
        }
        // Only 1.4.2_19 gives 0; every form from 1.5.0 on, including 9-ea and 21, gives 1.
        assertEquals("011111", words.toString());
    }
}

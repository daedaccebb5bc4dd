/*
 * Checks that Console.requestSession accepts the path of an existing file and refuses a path that
 * names no file.
 */
package com.hp.jmeter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ConsoleTest {

    @Test
    public void sessionNeedsReadableFiles() throws Exception {
        File file = File.createTempFile("console", ".txt");
        file.deleteOnExit();
        // The temp file exists but is empty.
        assertTrue(Console.requestSession(new String[] {file.getPath()}));
        assertFalse(Console.requestSession(new String[] {file.getPath() + ".missing"}));
    }
}

/*
 * Parses ini text into named sections that keep key order, and writes it back in one normalised
 * form.
 */
package com.elveza.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;

/** The server list's ini text: bracketed section names, file order, comments skipped. */
public class IniDataTest {

    @Test
    public void readsSectionsInFileOrder() {
        // The input mixes \r\n and \n line ends, has a key before any section and a ";" comment
        // line, and has spaces around one "=".
        IniData ini = IniData.fromString("lost=1\r\n; note\r\n[default]\r\nlvs2 = b:2\r\nlvs1=a:1\n[config]\nx=y=z\n");
        Map<String, String> def = ini.getSection("[default]");
        assertEquals("[lvs2, lvs1]", new ArrayList<>(def.keySet()).toString());
        assertEquals("b:2", def.get("lvs2"));
        // Only the first "=" separates key from value, so "x=y=z" gives the value "y=z".
        assertEquals("y=z", ini.getSection("[config]").get("x"));
        assertNull(ini.getSection("[test]"));
        // On output every line ends in \r\n and spaces around "=" are gone; the key before any
        // section and the comment line are dropped.
        assertEquals("[default]\r\nlvs2=b:2\r\nlvs1=a:1\r\n[config]\r\nx=y=z\r\n", ini.toString());
    }

    @Test
    public void nullTextIsEmpty() {
        // Null text gives an empty IniData rather than an exception.
        assertNull(IniData.fromString(null).getSection("[default]"));
        assertEquals("", IniData.fromString(null).toString());
    }
}

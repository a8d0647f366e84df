package com.elveza.android.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content of an ini file: sections named with their brackets ("[default]"), each a map of
 * key=value lines in file order. Lines starting with ';' or '#' are comments; keys before the
 * first section are dropped.
 */
public class IniData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, LinkedHashMap<String, String>> sections =
            new LinkedHashMap<String, LinkedHashMap<String, String>>();

    public static IniData fromString(String text) {
        IniData ini = new IniData();
        if (text == null) {
            return ini;
        }
        LinkedHashMap<String, String> current = null;
        for (String raw : text.split("\r\n|\n|\r")) {
            String line = raw.trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                current = ini.sections.get(line);
                if (current == null) {
                    current = new LinkedHashMap<String, String>();
                    ini.sections.put(line, current);
                }
                continue;
            }
            int pos = line.indexOf('=');
            if (current != null && pos > 0) {
                current.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
            }
        }
        return ini;
    }

    /** The section's lines, or null when the file has no such section. */
    public Map<String, String> getSection(String section) {
        return sections.get(section);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, LinkedHashMap<String, String>> s : sections.entrySet()) {
            sb.append(s.getKey()).append("\r\n");
            for (Map.Entry<String, String> e : s.getValue().entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append("\r\n");
            }
        }
        return sb.toString();
    }
}

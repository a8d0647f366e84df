package com.elveza.emlive.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A special gift's config.ini: key=value lines width, height (its size), duration (seconds),
 * location (where it plays), image (the frame files' name) and one animation=from,end,duration line
 * per run of frames. Lines starting with '#' or ';' and [sections] are skipped.
 */
public class GiftAnimationConfig {

    public interface GiftConfigParseListener {
        void onParseSucceed(GiftAnimationConfig config);

        void onParsedFailed();
    }

    private String width;
    private String height;
    private String duration;
    private String location;
    private String image;
    private final List<GiftAnimationConfigItem> animation = new ArrayList<GiftAnimationConfigItem>();

    /** Reads the config and closes the stream; a config without size, image or frames fails. */
    public static void parse(InputStream input, GiftConfigParseListener listener) {
        GiftAnimationConfig config = new GiftAnimationConfig();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    config.read(line.trim());
                }
            } finally {
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            listener.onParsedFailed();
            return;
        }
        if (config.width == null || config.height == null || config.image == null || config.animation.isEmpty()) {
            listener.onParsedFailed();
        } else {
            listener.onParseSucceed(config);
        }
    }

    private void read(String line) {
        int equals = line.indexOf('=');
        if (line.isEmpty() || line.startsWith("#") || line.startsWith(";") || line.startsWith("[") || equals < 0) {
            return;
        }
        String key = line.substring(0, equals).trim();
        String value = line.substring(equals + 1).trim();
        if ("width".equals(key)) {
            width = value;
        } else if ("height".equals(key)) {
            height = value;
        } else if ("duration".equals(key)) {
            duration = value;
        } else if ("location".equals(key)) {
            location = value;
        } else if ("image".equals(key)) {
            image = value;
        } else if ("animation".equals(key)) {
            String[] parts = value.split(",");
            animation.add(new GiftAnimationConfigItem(parts[0].trim(), parts[1].trim(), parts[2].trim()));
        }
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    /** The whole animation's length in seconds; "0" when the config names none. */
    public String getDuration() {
        return duration == null ? "0" : duration;
    }

    public String getLocation() {
        return location;
    }

    public String getImage() {
        return image;
    }

    public List<GiftAnimationConfigItem> getAnimation() {
        return animation;
    }
}

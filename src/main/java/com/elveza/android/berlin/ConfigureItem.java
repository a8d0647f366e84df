package com.elveza.android.berlin;

/**
 * A row of ConfigureActivity: its title and the action run when the row is tapped.
 */
public class ConfigureItem {
    private final String title;
    private final Runnable action;

    public ConfigureItem(String title, Runnable action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public Runnable getAction() {
        return action;
    }
}

package com.garvolia.activity.home;

/**
 * A side-menu entry: its label and the section it opens.
 */
public class SideMenu {
    private final String name;
    /**
     * Both fields are set once in the constructor and never change.
     */
    private final int position;

    public SideMenu(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}

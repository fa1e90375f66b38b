/*
 * Stand-in for the swipe-row library com.daimajia.swipe: the settings holder of that library,
 * reduced to the open-row mode the app chooses.
 */
package com.daimajia.swipe.util;

/**
 * Settings shared by the swipe adapters.
 */
public class Attributes {

    /**
     * How many rows of a list may be open at once: one (Single) or any number (Multiple).
     */
    public enum Mode {
        Single,
        Multiple
    }
}

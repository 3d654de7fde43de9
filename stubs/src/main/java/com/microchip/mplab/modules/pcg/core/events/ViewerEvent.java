// Stand-in for MPLAB Code Configurator: what the user did in a mode's panel.
package com.microchip.mplab.modules.pcg.core.events;

public class ViewerEvent {
    private final String type;          /* "action" or "setting" */
    private final String property;      /* What was acted on or set */
    private final Object value;

    /** Creates the event. */
    public ViewerEvent(String type, String property, Object value) {
        this.type = type;
        this.property = property;
        this.value = value;
    }

    /** Returns "action" or "setting". */
    public String getType() {
        return type;
    }

    /** Returns what was acted on or set. */
    public String getProperty() {
        return property;
    }

    /** Returns the value chosen or entered. */
    public Object getValue() {
        return value;
    }
}

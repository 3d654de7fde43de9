// Stand-in for MPLAB Code Configurator: a listener of a mode's panel.
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {
    /** A change has been made in the panel. */
    void viewerChanged(ViewerEvent ve);
}

// Stand-in for MPLAB Code Configurator: a listener of the modules a mode requested.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {
    /** Another module was changed. */
    void moduleChanged(ModuleEvent me);
}

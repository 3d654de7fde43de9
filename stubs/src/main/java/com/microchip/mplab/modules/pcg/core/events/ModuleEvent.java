// Stand-in for MPLAB Code Configurator: news of another module's change; the stand-in sends none.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}

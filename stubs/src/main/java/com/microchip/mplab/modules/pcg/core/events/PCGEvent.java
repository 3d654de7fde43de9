// Stand-in for MPLAB Code Configurator: news of a host setting's change; the stand-in sends none.
package com.microchip.mplab.modules.pcg.core.events;

public class PCGEvent {
}

// Stand-in for MPLAB Code Configurator: the state of a module that the host generates code from.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;

public interface ModuleConfigurationModel {
    /** Returns the module's initializers. */
    List<Initializer> getInitializers();
}

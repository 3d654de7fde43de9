// Stand-in for MPLAB Code Configurator: a module of the device.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

public class Module {
    private final String name;          /* The module's name, e.g. OPA1 */
    private final ModuleData data;      /* The module's registers */

    /** Creates the device's module with its registers. */
    public Module(String name, ModuleData data) {
        this.name = name;
        this.data = data;
    }

    /** Returns the module's name. */
    public String getModuleName() {
        return name;
    }

    /** Returns the module's register data. */
    public ModuleData getModuleData() {
        return data;
    }
}

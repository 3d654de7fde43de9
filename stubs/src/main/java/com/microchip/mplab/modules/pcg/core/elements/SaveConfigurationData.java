// Stand-in for MPLAB Code Configurator: what the project saves of a module.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SaveConfigurationData {
    private final List<Initializer> initializers;

    /** Takes the module's initializers. */
    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /** Writes each initializer's name, comment and options as module.index.name, .comment and .setting.NAME. */
    public void store(Properties project, String module) {
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            String key = module + "." + i + ".";
            project.setProperty(key + "name", initializer.getName());
            project.setProperty(key + "comment", initializer.getComment());
            Iterator<Register> registers = initializer.getRegistersIterator();
            while (registers.hasNext()) {
                for (Setting setting : registers.next().getSettings()) {
                    project.setProperty(key + "setting." + setting.getName(), setting.getOption());
                }
            }
        }
    }
}

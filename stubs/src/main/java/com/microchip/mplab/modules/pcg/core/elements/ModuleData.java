// Stand-in for MPLAB Code Configurator: the registers of a module.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleData {
    private final List<Register> registers;

    /** Creates the data with these registers. */
    public ModuleData(Register... registers) {
        this.registers = new ArrayList<>(List.of(registers));
    }

    /** Adds a register. */
    public void add(Register register) {
        registers.add(register);
    }

    /** Returns an iterator over the registers. */
    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    /** Returns the setting of that alias (or name) in any register, or null. */
    public Setting getSettingByAlias(String alias) {
        for (Register register : registers) {
            Setting setting = register.getSetting(alias);
            if (setting != null) {
                return setting;
            }
        }
        return null;
    }
}

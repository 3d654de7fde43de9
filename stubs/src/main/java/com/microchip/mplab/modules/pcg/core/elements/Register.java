// Stand-in for MPLAB Code Configurator: a register of a module and its settings.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

public class Register {
    private final String name;              /* e.g. OPA1CON */
    private final List<Setting> settings;

    /** Creates a register. */
    public Register(String name, Setting... settings) {
        this.name = name;
        this.settings = List.of(settings);
    }

    /** Returns a fresh copy of the register's settings for one initializer. */
    public Register getRegisterInterface() {
        return new Register(name, settings.stream().map(Setting::copy).toArray(Setting[]::new));
    }

    /** Returns the register's name. */
    public String getName() {
        return name;
    }

    /** Returns the register's settings. */
    public List<Setting> getSettings() {
        return settings;
    }

    /** Returns the setting of that name or alias, or null. */
    public Setting getSetting(String nameOrAlias) {
        for (Setting setting : settings) {
            if (setting.getName().equals(nameOrAlias) || setting.getAlias().equals(nameOrAlias)) {
                return setting;
            }
        }
        return null;
    }

    /** Returns the register's value from its settings' options. */
    public int getValue() {
        int value = 0;
        for (Setting setting : settings) {
            value |= setting.getValue();
        }
        return value;
    }
}

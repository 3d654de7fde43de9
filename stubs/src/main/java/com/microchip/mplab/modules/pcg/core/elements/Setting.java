// Stand-in for MPLAB Code Configurator: a setting (bit field) of a register with its options.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

public class Setting {
    private final String name;              /* e.g. OPA1CH */
    private final String alias;             /* e.g. OPACH */
    private final int position;             /* The setting's lowest bit */
    private final List<String> options;     /* The options in order */
    private final int[] values;             /* The bit value of each option */
    private String option;                  /* The option chosen */

    /** Creates a setting with the option chosen, first the default. */
    public Setting(String name, String alias, int position, String option, String[] options, int[] values) {
        this.name = name;
        this.alias = alias;
        this.position = position;
        this.option = option;
        this.options = List.of(options);
        this.values = values;
    }

    /** Returns a copy with the same option chosen. */
    public Setting copy() {
        return new Setting(name, alias, position, option, options.toArray(new String[0]), values);
    }

    /** Returns the setting's name. */
    public String getName() {
        return name;
    }

    /** Returns the setting's alias. */
    public String getAlias() {
        return alias;
    }

    /** Returns the options in order. */
    public List<String> getOptions() {
        return options;
    }

    /** Returns the option chosen. */
    public String getOption() {
        return option;
    }

    /** Chooses an option. */
    public void setOption(String option) {
        this.option = option;
    }

    /** Returns the option's bits in place in the register. */
    public int getValue() {
        return values[options.indexOf(option)] << position;
    }
}

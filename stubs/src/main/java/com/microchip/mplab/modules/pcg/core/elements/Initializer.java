// Stand-in for MPLAB Code Configurator: a named initializer: its own copy of the module's registers.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Initializer extends ModuleData {
    private String name;
    private String comment = "";

    /** Creates an initializer with no registers yet. */
    public Initializer(String name) {
        this.name = name;
    }

    /** Returns base, or base with the lowest number appended that no initializer has yet. */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        Set<String> names = new HashSet<>();
        for (Initializer initializer : initializers) {
            names.add(initializer.getName());
        }
        String name = base;
        for (int number = 1; names.contains(name); number++) {
            name = base + number;
        }
        return name;
    }

    /** Returns the initializer's name. */
    public String getName() {
        return name;
    }

    /** Renames the initializer. */
    public void setName(String name) {
        this.name = name;
    }

    /** Returns the initializer's comment. */
    public String getComment() {
        return comment;
    }

    /** Sets the initializer's comment. */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Chooses the option of the setting of that name. */
    public void setOption(String settingName, String option) {
        getSettingByAlias(settingName).setOption(option);
    }

    /** Returns the option chosen for the setting of that alias. */
    public String getOptionByAlias(String alias) {
        return getSettingByAlias(alias).getOption();
    }

    /** Chooses the option of the setting of that alias. */
    public void setOptionByAlias(String alias, String option) {
        getSettingByAlias(alias).setOption(option);
    }
}

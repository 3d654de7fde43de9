// Stand-in for MPLAB Code Configurator: a module's configuration read back from the saved project.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class ReloadModuleData {
    private final List<ReloadedInitializer> initializers = new ArrayList<>();

    /** Reads the module's initializers as SaveConfigurationData wrote them. */
    public ReloadModuleData(Properties project, String module) {
        for (int i = 0; project.containsKey(module + "." + i + ".name"); i++) {
            String key = module + "." + i + ".";
            ReloadedInitializer initializer = new ReloadedInitializer();
            initializer.name = project.getProperty(key + "name");
            initializer.comment = project.getProperty(key + "comment", "");
            String setting = key + "setting.";
            for (String property : project.stringPropertyNames()) {
                if (property.startsWith(setting)) {
                    initializer.settings.put(property.substring(setting.length()), project.getProperty(property));
                }
            }
            initializers.add(initializer);
        }
    }

    /** Returns an iterator over the initializers read. */
    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    public static class ReloadedInitializer {
        private String name;
        private String comment;
        private final Map<String, String> settings = new TreeMap<>();   /* Setting name to option */

        /** Returns the initializer's name. */
        public String getName() {
            return name;
        }

        /** Returns the initializer's comment. */
        public String getComment() {
            return comment;
        }

        /** Returns an iterator over the names of the settings read. */
        public Iterator<String> getSettings() {
            return settings.keySet().iterator();
        }

        /** Returns the option read for the setting. */
        public String getOption(String settingName) {
            return settings.get(settingName);
        }
    }
}

// Stand-in for MPLAB Code Configurator: the base of a module's mode, the plug-in's side of the host.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class ModuleMode {
    protected Module moduleBase;                                    /* The module this mode configures */
    private final String modeName;
    private final Map<Integer, String> alerts = new TreeMap<>();    /* Open alerts, id to message */
    private final Set<String> usedModules = new HashSet<>();        /* Other modules this mode uses */

    /** Stores the module and the mode's name. */
    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    /** Called when the user gives a pin to the module; returns a message or null. */
    public abstract String pinAllocated(Pin pin);

    /** Called when the user takes a pin from the module. */
    public abstract void pinDeallocated(Pin pin);

    /** Returns the panel the host shows. */
    public abstract ModeContainer getViewer();

    /** Called when the module is added, after any reload. */
    public abstract void enableMode();

    /** Called after enableMode. */
    public abstract void additionalActions();

    /** Called when the module is removed. */
    public abstract void cleanUp();

    /** Returns what the project saves for the module. */
    public abstract SaveConfigurationData getSaveConfiguration();

    /** Returns the name of the configuration. */
    public abstract String getConfigurationDescription();

    /** Called when the module's code has been written. */
    public abstract void codeGenerationSuccessful();

    /** Called when the module's code could not be written. */
    public abstract void codeGenerationFailed();

    /** Returns the module's initializers. */
    public abstract ModuleConfigurationModel getDataModel();

    /** Restores the module from the saved project; returns a message or null. */
    public abstract String reloadConfiguration(ReloadModuleData data);

    /** Returns the resource path of the source template. */
    public abstract String getCTemplate();

    /** Returns the resource path of the header template. */
    public abstract String getHTemplate();

    /** Called when a setting of the host changes. */
    public abstract void pcgSettingChanged(PCGEvent evt);

    /** Returns the module's register data. */
    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    /** Returns the module's name. */
    public String getModuleName() {
        return moduleBase.getModuleName();
    }

    /** Returns the mode's name. */
    public String getModeName() {
        return modeName;
    }

    /** Opens or replaces the alert with that id. */
    public void reportAlert(int id, String message) {
        alerts.put(id, message);
    }

    /** Closes the alert with that id. */
    public void removeAlert(int id) {
        alerts.remove(id);
    }

    /** Returns the open alerts, id to message. */
    public Map<Integer, String> getAlerts() {
        return alerts;
    }

    /** Puts the mode on the host's list of modes whose code is due. */
    public void addToGenerateList() {
        PCGManager.getManager().getGenerateList().add(this);
    }

    /** Takes the mode off the host's generate list. */
    public void removeFromGenerateList() {
        PCGManager.getManager().getGenerateList().remove(this);
    }

    /** Asks the host for another module of the device; false when the device has none of that name. */
    public boolean requestModule(String name, String mode, ModuleEventListener listener) {
        if (PCGManager.getManager().getModule(name) == null) {
            return false;
        }
        usedModules.add(name);
        return true;
    }

    /** Tells whether this mode uses the module. */
    public boolean usesModule(String name) {
        return usedModules.contains(name);
    }

    /** Gives the module back. */
    public void releaseModule(String name, ModuleEventListener listener) {
        usedModules.remove(name);
    }

    /** Asks the host to show this mode; the stand-in shows one mode only. */
    public void needsFocus() {
    }

    /** Removes the module's interrupts; the stand-in keeps none. */
    public void removeAllInterrupts() {
    }
}

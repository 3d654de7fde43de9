// Stand-in for MPLAB Code Configurator: the host with its device, pin manager, generate list,
// code generation from the modes' templates and the saved project.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

public class PCGManager {
    private static PCGManager manager;                                  /* The one host */
    private final List<Pin> pins = new ArrayList<>();                   /* The device's pins */
    private final Map<String, Module> modules = new TreeMap<>();        /* The device's modules by name */
    private final List<ModuleMode> modes = new ArrayList<>();           /* The modes added to the project */
    private final List<ModuleMode> listeners = new ArrayList<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>(); /* The modes whose code is due */

    /** Builds the stand-in device: three pins carrying the op-amp's functions, OPA1 with OPA1CON, DAC1 and FVR. */
    private PCGManager() {
        pins.add(new Pin("RC0", "OPA1IN+"));
        pins.add(new Pin("RC1", "OPA1IN-"));
        pins.add(new Pin("RC2", "OPA1OUT"));
        Register opaCon = new Register("OPA1CON",
                new Setting("OPA1EN", "OPAEN", 7, "enabled", new String[] {"disabled", "enabled"}, new int[] {0, 1}),
                new Setting("OPA1SP", "OPASP", 6, "High_GBWP_mode",
                        new String[] {"Low_GBWP_mode", "High_GBWP_mode"}, new int[] {0, 1}),
                new Setting("OPA1CH", "OPACH", 0, "OPA1IN",
                        new String[] {"OPA1IN", "DAC_Output", "FVR_Buffer2"}, new int[] {0, 2, 3}));
        modules.put("OPA1", new Module("OPA1", new ModuleData(opaCon)));
        modules.put("DAC1", new Module("DAC1", new ModuleData()));
        modules.put("FVR", new Module("FVR", new ModuleData()));
    }

    /** Returns the one host. */
    public static PCGManager getManager() {
        return manager != null ? manager : reset();
    }

    /** Starts the host anew on a fresh device, as for a new project. */
    public static PCGManager reset() {
        manager = new PCGManager();
        return manager;
    }

    /** Returns the device's module of that name, or null. */
    public Module getModule(String name) {
        return modules.get(name);
    }

    /** Returns the device's pin offering that function, or null. */
    public Pin getPin(String function) {
        for (Pin pin : pins) {
            if (pin.offers(function)) {
                return pin;
            }
        }
        return null;
    }

    /** Tells whether a pin offers the function and no other module holds it. */
    public boolean isPinAvailable(String function, Module module) {
        Pin pin = getPin(function);
        return pin != null && (pin.getModule() == null || pin.getModule() == module);
    }

    /** Gives the pin offering the function to the module; null when it can't be had. */
    public Pin requestPin(String function, Module module) {
        if (!isPinAvailable(function, module)) {
            return null;
        }
        Pin pin = getPin(function);
        pin.assign(module, function);
        return pin;
    }

    /** Frees the pin. */
    public void releasePin(Pin pin) {
        pin.assign(null, null);
    }

    /** The user gives the pin of that function to the module's mode in the pin manager. */
    public Pin claimPin(String function, ModuleMode mode) {
        Pin pin = requestPin(function, mode.moduleBase);
        mode.pinAllocated(pin);
        return pin;
    }

    /** The user frees the pin of that function, held by a mode, in the pin manager. */
    public void freePin(String function) {
        Pin pin = getPin(function);
        for (ModuleMode mode : modes) {
            if (mode.moduleBase == pin.getModule()) {
                mode.pinDeallocated(pin);
            }
        }
        releasePin(pin);
    }

    /** Keeps a listener of the host's settings. */
    public void addPCGListener(ModuleMode listener) {
        listeners.add(listener);
    }

    /** Drops a listener of the host's settings. */
    public void removePCGListener(ModuleMode listener) {
        listeners.remove(listener);
    }

    /** Returns the modes whose code is due. */
    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    /** Adds the device's module with the mode the plug-in makes, reloaded from the saved project if it has it. */
    public ModuleMode addModule(String name, Function<Module, ModuleMode> plugin, Properties project) {
        ModuleMode mode = plugin.apply(modules.get(name));
        if (project != null) {
            ReloadModuleData data = new ReloadModuleData(project, name);
            if (data.getInitializersIterator().hasNext()) {
                mode.reloadConfiguration(data);
            }
        }
        mode.enableMode();
        mode.additionalActions();
        modes.add(mode);
        return mode;
    }

    /** Removes the mode's module from the project. */
    public void removeModule(ModuleMode mode) {
        mode.cleanUp();
        modes.remove(mode);
        generateList.remove(mode);
    }

    /** Writes the code of each mode on the generate list into the folder; returns the files. */
    public List<File> generate(File folder) {
        List<File> files = new ArrayList<>();
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            try {
                for (String template : new String[] {mode.getCTemplate(), mode.getHTemplate()}) {
                    String extension = template.substring(template.lastIndexOf('.'));
                    File file = new File(folder, mode.getModuleName().toLowerCase() + extension);
                    Files.writeString(file.toPath(), fill(mode, template));
                    files.add(file);
                }
                mode.codeGenerationSuccessful();
            } catch (IOException e) {
                mode.codeGenerationFailed();
            }
        }
        return files;
    }

    /**
     * Reads the mode's template and replaces its tokens: %MODULE%, %module% (lower case), and between the lines
     * %EACH% and %END%, once for each initializer, %NAME%, %COMMENT% and %<register>% (its value).
     */
    private String fill(ModuleMode mode, String template) throws IOException {
        InputStream in = mode.getClass().getResourceAsStream(template);
        if (in == null) {
            throw new IOException("No template " + template);
        }
        String[] parts;
        try (in) {
            parts = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("%EACH%\n|%END%\n", -1);
        }
        StringBuilder code = new StringBuilder(parts[0]);
        for (Initializer init : mode.getDataModel().getInitializers()) {
            String part = parts[1].replace("%NAME%", init.getName()).replace("%COMMENT%", init.getComment());
            Iterator<Register> registers = init.getRegistersIterator();
            while (registers.hasNext()) {
                Register register = registers.next();
                part = part.replace("%" + register.getName() + "%", String.format("0x%02X", register.getValue()));
            }
            code.append(part);
        }
        String name = mode.getModuleName();
        return code.append(parts[2]).toString().replace("%MODULE%", name).replace("%module%", name.toLowerCase());
    }

    /** Saves each mode's configuration to the project file. */
    public void saveProject(File file) throws IOException {
        Properties project = new Properties();
        for (ModuleMode mode : modes) {
            mode.getSaveConfiguration().store(project, mode.getModuleName());
        }
        try (var out = Files.newBufferedWriter(file.toPath())) {
            project.store(out, "MPLAB Code Configurator stand-in project");
        }
    }

    /** Reads a project file written by saveProject. */
    public static Properties loadProject(File file) throws IOException {
        Properties project = new Properties();
        try (var in = Files.newBufferedReader(file.toPath())) {
            project.load(in);
        }
        return project;
    }
}

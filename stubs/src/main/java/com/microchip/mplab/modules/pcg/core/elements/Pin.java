// Stand-in for MPLAB Code Configurator: a pin of the device and what its module set on it.
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

import java.util.List;

public class Pin {
    public static final int INPUT = 1;      /* Direction (TRIS bit) of an input */
    public static final int OUTPUT = 0;     /* Direction (TRIS bit) of an output */

    private final List<String> functions;   /* What the pin can do, e.g. RC0, OPA1IN+ */
    private Module module;                  /* The module holding the pin, or null */
    private String nameInUsingModule;       /* The function the module holds it for */
    private String customName;
    private int direction = INPUT;
    private boolean digital = true;
    private boolean startingValue;
    private boolean wpuEnable;

    /** Creates a pin of the device offering these functions. */
    public Pin(String... functions) {
        this.functions = List.of(functions);
    }

    /** Tells whether the pin offers the function. */
    public boolean offers(String function) {
        return functions.contains(function);
    }

    /** Gives the pin to a module for a function; null for both frees it. */
    public void assign(Module module, String function) {
        this.module = module;
        nameInUsingModule = function;
    }

    /** Returns the module holding the pin, or null. */
    public Module getModule() {
        return module;
    }

    /** Returns the function the holding module uses the pin for. */
    public String getNameInUsingModule() {
        return nameInUsingModule;
    }

    /** Returns the name the module gave the pin. */
    public String getCustomName() {
        return customName;
    }

    /** Sets the name the module gives the pin. */
    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /** Returns the direction, INPUT or OUTPUT. */
    public int getDirection() {
        return direction;
    }

    /** Sets the direction, INPUT or OUTPUT. */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** Tells whether the pin is digital rather than analog. */
    public boolean isDigital() {
        return digital;
    }

    /** Sets the pin digital or analog. */
    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    /** Sets the pin's starting output level. */
    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    /** Sets the pin's weak pull-up. */
    public void setWpuEnable(boolean wpuEnable) {
        this.wpuEnable = wpuEnable;
    }
}

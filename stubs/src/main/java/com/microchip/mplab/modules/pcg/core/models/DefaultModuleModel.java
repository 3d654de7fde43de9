// Stand-in for MPLAB Code Configurator: the initializers of a module with one selected.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.List;

public class DefaultModuleModel implements ModuleConfigurationModel {
    private final String instanceNumber;                            /* e.g. 1 for OPA1 */
    private final List<Initializer> initializers = new ArrayList<>();
    private int selected;                                           /* Index of the selected initializer */

    /** Creates an empty model for the module's type (e.g. OPA) and number. */
    public DefaultModuleModel(String type, String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    /** Returns the module's number. */
    public String getInstanceNumber() {
        return instanceNumber;
    }

    /** Returns the initializers, the model's own list. */
    @Override
    public List<Initializer> getInitializers() {
        return initializers;
    }

    /** Adds an initializer at the end. */
    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    /** Selects the initializer at the index. */
    public void setSelectedInitializer(int index) {
        selected = index;
    }

    /** Returns the selected initializer. */
    public Initializer getSelectedInitializer() {
        return initializers.get(selected);
    }

    /** Returns the index of the selected initializer. */
    public int getSelectedInitializerIndex() {
        return selected;
    }

    /** Removes the selected initializer and selects its neighbour. */
    public void removeSelectedInitializer() {
        initializers.remove(selected);
        selected = Math.max(0, Math.min(selected, initializers.size() - 1));
    }

    /** Renames the selected initializer. */
    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    /** Sets the selected initializer's comment. */
    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    /** Chooses the option of the setting of that alias in the selected initializer. */
    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    /** Tells whether any initializer's option for the alias contains the text. */
    public boolean anyInitializerUsesByAlias(String alias, String text) {
        return uses(alias, text, -1);
    }

    /** Tells whether any initializer but the selected one has an option for the alias containing the text. */
    public boolean anyInitializerExceptSelectedUsesByAlias(String alias, String text) {
        return uses(alias, text, selected);
    }

    /** Tells whether an initializer, but the one at the index skipped, has an option for the alias containing the text. */
    private boolean uses(String alias, String text, int skipped) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != skipped && initializers.get(i).getOptionByAlias(alias).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Empties the model. */
    public void cleanUp() {
        initializers.clear();
        selected = 0;
    }
}

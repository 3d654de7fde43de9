/*
 * Tests drive the OPA1 mode through the viewer's package-visible controls and the host's pin
 * calls, starting each test on a freshly reset host. They check what reaches the model's
 * initializers, the pins, the alerts, the modules the mode uses, the generate list, the saved
 * project and the generated files. The helpers below read that state back.
 */
package sollatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the user does with the OPA module, run as the stand-in host joins it, working the panel's controls. */
class Opav1DefaultModeTest {
    /**
     * These are the three functions the device's pins offer, and adding the module is expected to
     * leave all three held by OPA1.
     */
    private static final List<String> PINS = List.of("OPA1IN-", "OPA1IN+", "OPA1OUT");

    private PCGManager manager;
    private Opav1DefaultMode mode;
    private Opav1DefaultModeViewer viewer;

    /** Starts a new project and adds OPA1 to it. */
    @BeforeEach
    void addModule() {
        // Resetting replaces the static host, so pins, modes and the generate list from an earlier
        // test start empty again.
        manager = PCGManager.reset();
        add(null);
    }

    /** Adds OPA1 to the project, reloaded from the saved project when one is given. */
    private void add(Properties project) {
        // The mode is reloaded only when the project holds initializers for OPA1, and enableMode
        // and additionalActions run before the viewer is fetched.
        mode = (Opav1DefaultMode) manager.addModule("OPA1", Opav1DefaultMode::new, project);
        viewer = (Opav1DefaultModeViewer) mode.getViewer();
    }

    /** Returns the mode's model. */
    private DefaultModuleModel model() {
        return (DefaultModuleModel) mode.getDataModel();
    }

    /** Returns the names of the initializers in the model. */
    private List<String> names() {
        return model().getInitializers().stream().map(Initializer::getName).toList();
    }

    /** Tells whether OPA1 holds the pin of that function. */
    private boolean held(String function) {
        // This compares identity with the host's OPA1 module, so a free pin, whose module is null,
        // counts as not held.
        return manager.getPin(function).getModule() == manager.getModule("OPA1");
    }

    /** Returns the selected initializer's option for the alias. */
    private String option(String alias) {
        return model().getSelectedInitializer().getOptionByAlias(alias);
    }

    /** Types the text into the field and presses Enter. */
    private static void enter(javax.swing.JTextField field, String text) {
        field.setText(text);
        // The viewer fires the name or comment action only when the text differs from the selected
        // initializer's value, so entering unchanged text sends nothing.
        field.postActionEvent();
    }

    @Test
    void addingTheModuleClaimsItsPinsAndAsksForCode() {
        assertEquals(List.of("InitializerDefault"), names());
        for (String function : PINS) {
            Pin pin = manager.getPin(function);
            assertTrue(held(function));
            assertEquals(function, pin.getCustomName());
            assertEquals(function.equals("OPA1OUT") ? Pin.OUTPUT : Pin.INPUT, pin.getDirection());
            assertFalse(pin.isDigital());
        }
        assertTrue(manager.getGenerateList().contains(mode));
        assertTrue(mode.getAlerts().isEmpty());
        assertFalse(viewer.removeButton.isEnabled());

        // An output pin another module holds
        manager = PCGManager.reset();
        manager.requestPin("OPA1OUT", manager.getModule("DAC1"));
        add(null);
        assertEquals(List.of("The OPAOUT pin is already used"), List.copyOf(mode.getAlerts().values()));
    }

    @Test
    void channelChoiceSwapsPinDacAndFvr() {
        // Selecting an item fires a SELECTED item event, which the viewer sends as a channel
        // setting because it is not displaying at that moment.
        viewer.channelBox.setSelectedItem("DAC_Output");
        assertFalse(held("OPA1IN+"));
        assertTrue(mode.usesModule("DAC1"));
        viewer.channelBox.setSelectedItem("FVR_Buffer2");
        assertFalse(mode.usesModule("DAC1"));
        assertTrue(mode.usesModule("FVR"));
        viewer.channelBox.setSelectedItem("OPA1IN");
        assertFalse(mode.usesModule("FVR"));
        assertTrue(held("OPA1IN+"));
        assertEquals("OPA1IN", option(Opav1DefaultMode.OPA_CHANNEL));
    }

    @Test
    void speedPowerAndEnableReachTheSelectedInitializer() {
        viewer.speedPowerBox.setSelectedItem(Opav1DefaultMode.OPA_LOW_GBWP);
        // Swing fires the item listener only when the checked state changes, so this sends
        // "disabled" only if the box was checked.
        viewer.enableBox.setSelected(false);
        assertEquals(Opav1DefaultMode.OPA_LOW_GBWP, option(Opav1DefaultMode.OPA_SPEED_POWER));
        assertEquals("disabled", option(Opav1DefaultMode.OPA_ENABLE));
    }

    @Test
    void initializersAreAddedSelectedRenamedAndRemoved() {
        // Each click fires addInitializer, and the names expected below show how new initializers
        // are named.
        viewer.addButton.doClick();
        viewer.addButton.doClick();
        assertEquals(List.of("InitializerDefault", "InitializerNew", "InitializerNew1"), names());
        // The FVR chosen here is expected to vanish when index 2 is removed, so this setting lands
        // on the last added initializer.
        viewer.channelBox.setSelectedItem("FVR_Buffer2");

        viewer.initializerBox.setSelectedIndex(1);
        enter(viewer.nameField, "Buffer");
        enter(viewer.commentField, "unity gain");
        // Entering text refills the initializer box, so the new name shows at index 1.
        assertEquals("Buffer", viewer.initializerBox.getItemAt(1));
        assertEquals("unity gain", model().getInitializers().get(1).getComment());

        viewer.initializerBox.setSelectedIndex(2);
        viewer.removeButton.doClick();
        assertEquals(List.of("InitializerDefault", "Buffer"), names());
        assertFalse(mode.usesModule("FVR"));
        assertEquals("Buffer", viewer.nameField.getText());
        viewer.removeButton.doClick();
        // With one initializer left, the viewer disables Remove whenever it displays an
        // initializer.
        assertFalse(viewer.removeButton.isEnabled());
    }

    @Test
    void aDacStillUsedByAnotherInitializerIsKept() {
        // DAC_Output is set on two initializers, so moving one of them to OPA1IN must not release
        // DAC1.
        viewer.channelBox.setSelectedItem("DAC_Output");
        viewer.addButton.doClick();
        viewer.channelBox.setSelectedItem("DAC_Output");
        viewer.channelBox.setSelectedItem("OPA1IN");
        assertTrue(mode.usesModule("DAC1"));
    }

    @Test
    void pinManagerChangesReachTheModeAndPanel() {
        // freePin calls pinDeallocated on the holding mode before it frees the pin.
        manager.freePin("OPA1IN-");
        assertEquals(List.of("The OPAIN- pin is not assigned"), List.copyOf(mode.getAlerts().values()));
        manager.claimPin("OPA1IN-", mode);
        assertTrue(mode.getAlerts().isEmpty());

        viewer.channelBox.setSelectedItem("DAC_Output");
        // claimPin requests the pin for OPA1 and then calls pinAllocated, which is expected to
        // switch the channel back to OPA1IN in both the model and the box.
        manager.claimPin("OPA1IN+", mode);
        assertEquals("OPA1IN", option(Opav1DefaultMode.OPA_CHANNEL));
        assertEquals("OPA1IN", viewer.channelBox.getSelectedItem());
    }

    @Test
    void aSavedProjectReopensTheSame(@TempDir File folder) throws IOException {
        enter(viewer.commentField, "inverting");
        viewer.addButton.doClick();
        viewer.channelBox.setSelectedItem("DAC_Output");
        viewer.addButton.doClick();
        viewer.channelBox.setSelectedItem("FVR_Buffer2");
        viewer.enableBox.setSelected(false);
        File saved = new File(folder, "saved.properties");
        manager.saveProject(saved);

        manager = PCGManager.reset();
        add(PCGManager.loadProject(saved));
        assertEquals(List.of("InitializerDefault", "InitializerNew", "InitializerNew1"), names());
        assertEquals("inverting", viewer.commentField.getText());
        File again = new File(folder, "again.properties");
        manager.saveProject(again);
        // Properties compares its entries, so a saved, reloaded and resaved project must match the
        // first save key for key.
        assertEquals(PCGManager.loadProject(saved), PCGManager.loadProject(again));
        for (String function : PINS) {
            assertTrue(held(function));
        }
        assertTrue(mode.usesModule("DAC1"));
        assertTrue(mode.usesModule("FVR"));
    }

    @Test
    void generatedCodeHoldsEachInitializer(@TempDir File folder) throws IOException {
        enter(viewer.commentField, "follower");
        viewer.addButton.doClick();
        viewer.channelBox.setSelectedItem("DAC_Output");
        viewer.enableBox.setSelected(false);
        List<File> files = manager.generate(folder);
        // The host writes the C template and then the H template, each named after the module in
        // lower case plus the template's extension.
        assertEquals(List.of(new File(folder, "opa1.c"), new File(folder, "opa1.h")), files);
        String source = Files.readString(files.get(0).toPath());
        String header = Files.readString(files.get(1).toPath());
        assertTrue(source.contains("#include \"opa1.h\""));
        // Matched against the OPA1CON settings: enable at bit 7 gives 0x80 and High_GBWP at bit 6
        // gives 0x40, with OPA1IN 0, so the total is 0xC0. The second initializer is disabled,
        // keeps High_GBWP and uses DAC_Output 2, giving 0x42.
        assertTrue(source.contains("void OPA1_InitializerDefault(void)\n{\n    OPA1CON = 0xC0; /* follower */"));
        assertTrue(source.contains("void OPA1_InitializerNew(void)\n{\n    OPA1CON = 0x42;"));
        assertTrue(header.contains("void OPA1_InitializerDefault(void);\n"));
        assertTrue(header.contains("void OPA1_InitializerNew(void);\n"));
        // A successful generation is expected to take the mode off the list.
        assertTrue(manager.getGenerateList().isEmpty());

        viewer.initializerBox.setSelectedIndex(0);
        // Only reselecting an initializer is not expected to make code due again, while changing a
        // setting is.
        assertTrue(manager.getGenerateList().isEmpty());
        viewer.speedPowerBox.setSelectedItem(Opav1DefaultMode.OPA_LOW_GBWP);
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    void removingTheModuleFreesItsPins() {
        manager.removeModule(mode);
        for (String function : PINS) {
            // DAC1 can take each pin only if no other module holds it, so this shows that OPA1
            // released all three.
            assertTrue(manager.isPinAvailable(function, manager.getModule("DAC1")));
        }
    }
}

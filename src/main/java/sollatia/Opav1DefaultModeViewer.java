package sollatia;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Opav1DefaultModeViewer extends ModeContainer {
    // The controls, package visible for the tests
    final JComboBox<String> initializerBox = new JComboBox<>();     /* The names of the initializers */
    final JButton addButton = new JButton("Add");
    final JButton removeButton = new JButton("Remove");
    final JTextField nameField = new JTextField(16);                /* Name of the selected initializer */
    final JTextField commentField = new JTextField(16);             /* Comment of the selected initializer */
    final JComboBox<String> channelBox;
    final JComboBox<String> speedPowerBox = new JComboBox<>(
            new String[] {Opav1DefaultMode.OPA_LOW_GBWP, Opav1DefaultMode.OPA_HIGH_GBWP});
    final JCheckBox enableBox = new JCheckBox("Enable");

    private final List<Initializer> initializers;                   /* The model's own list of initializers */
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private boolean displaying;                                     /* True while values are shown, not chosen */

    /**
     * Builds the panel of the OPA module.
     * @param initializers The model's list of initializers
     * @param channel The channel setting, whose options fill the Channel choice
     */
    public Opav1DefaultModeViewer(List<Initializer> initializers, Setting channel) {
        this.initializers = initializers;
        channelBox = new JComboBox<>(channel.getOptions().toArray(new String[0]));

        // Lay out the controls in rows of label and control
        setLayout(new GridLayout(0, 2, 4, 4));
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        buttons.add(removeButton);
        addRow("Initializer", initializerBox);
        addRow("", buttons);
        addRow("Name", nameField);
        addRow("Comment", commentField);
        addRow("Channel", channelBox);
        addRow("Speed/Power", speedPowerBox);
        addRow("", enableBox);

        // The initializer actions
        addButton.addActionListener(e -> fire("action", "addInitializer", null));
        removeButton.addActionListener(e -> fire("action", "removeInit", null));
        initializerBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                fire("action", "initializerChanged", initializerBox.getSelectedIndex());
            }
        });
        onTextEntered(nameField, "initializerNameChanged");
        onTextEntered(commentField, "initializerComment");

        // The settings
        onChoice(channelBox, Opav1DefaultMode.OPA_CHANNEL);
        onChoice(speedPowerBox, Opav1DefaultMode.OPA_SPEED_POWER);
        enableBox.addItemListener(e -> fire("setting", Opav1DefaultMode.OPA_ENABLE,
                enableBox.isSelected() ? "enabled" : "disabled"));
    }

    /**
     * Adds a labelled control.
     * @param label Text of the label
     * @param control The control
     */
    private void addRow(String label, Component control) {
        add(new JLabel(label));
        add(control);
    }

    /**
     * Fires the setting with the option chosen in the box.
     * @param box The choice
     * @param setting Alias of the setting
     */
    private void onChoice(JComboBox<String> box, String setting) {
        box.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                fire("setting", setting, box.getSelectedItem());
            }
        });
    }

    /**
     * Fires the action with the field's text on Enter or when the field loses focus, if the text was changed.
     * @param field The text field
     * @param property The action fired
     */
    private void onTextEntered(JTextField field, String property) {
        Runnable entered = () -> {
            Initializer selected = initializers.get(initializerBox.getSelectedIndex());
            String shown = field == nameField ? selected.getName() : selected.getComment();
            if (!field.getText().equals(shown)) {
                fire("action", property, field.getText());
                // Show a new name in the list
                showInitializers(initializerBox.getSelectedIndex());
            }
        };
        field.addActionListener(e -> entered.run());
        field.addFocusListener(new FocusAdapter() {
            /** Takes the text when the user leaves the field. */
            @Override
            public void focusLost(FocusEvent e) {
                entered.run();
            }
        });
    }

    /**
     * Sends the event to the listeners, unless values are only being shown.
     */
    private void fire(String type, String property, Object value) {
        if (displaying) {
            return;
        }
        ViewerEvent ve = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(ve);
        }
    }

    /**
     * Lists the names of the initializers and selects one.
     * @param index Index of the selected initializer
     */
    private void showInitializers(int index) {
        displaying = true;
        initializerBox.removeAllItems();
        for (Initializer initializer : initializers) {
            initializerBox.addItem(initializer.getName());
        }
        initializerBox.setSelectedIndex(index);
        displaying = false;
    }

    /**
     * Shows the initializers and the settings of the selected one.
     * @param index Index of the selected initializer
     * @param channel Its channel option
     * @param speedPower Its speed/power option
     * @param enable Its enable option
     */
    public void displayCurrentInitializerSettings(int index, String channel, String speedPower, String enable) {
        showInitializers(index);
        displaying = true;
        nameField.setText(initializers.get(index).getName());
        commentField.setText(initializers.get(index).getComment());
        channelBox.setSelectedItem(channel);
        speedPowerBox.setSelectedItem(speedPower);
        enableBox.setSelected("enabled".equals(enable));
        // The mode always keeps one initializer
        removeButton.setEnabled(initializers.size() > 1);
        displaying = false;
    }

    /**
     * Shows the channel option.
     * @param option The channel option
     */
    public void setOpAmpChOption(String option) {
        displaying = true;
        channelBox.setSelectedItem(option);
        displaying = false;
    }

    /**
     * Adds a listener of the user's changes.
     */
    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener of the user's changes.
     */
    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops the listeners.
     */
    public void cleanUp() {
        listeners.clear();
    }
}

// Stand-in for MPLAB Code Configurator: the panel of a mode, shown in the host's window.
package com.microchip.mplab.modules.pcg.core;

import javax.swing.JPanel;

public class ModeContainer extends JPanel {
}

// Stand-in for MPLAB Code Configurator: its window, showing the OPA1 module's panel
// with a Generate button. Argument: an optional project file, reloaded when it exists and saved on close.
package com.microchip.mplab.modules.pcg.core;

import sollatia.Opav1DefaultMode;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import javax.swing.JButton;
import javax.swing.JFrame;

public class Start {
    /** Adds OPA1 to the project and opens the window. */
    public static void main(String[] args) throws IOException {
        File project = args.length > 0 ? new File(args[0]) : null;
        PCGManager manager = PCGManager.getManager();
        ModuleMode mode = manager.addModule("OPA1", Opav1DefaultMode::new,
                project != null && project.exists() ? PCGManager.loadProject(project) : null);

        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> manager.generate(new File(".")).forEach(System.out::println));
        JFrame frame = new JFrame("MPLAB Code Configurator stand-in");
        frame.add(mode.getViewer());
        frame.add(generate, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            /** Saves the project when the window closes. */
            @Override
            public void windowClosed(WindowEvent e) {
                try {
                    if (project != null) {
                        manager.saveProject(project);
                    }
                } catch (IOException x) {
                    System.err.println("Project not saved: " + x);
                }
            }
        });
        frame.pack();
        frame.setVisible(true);
    }
}

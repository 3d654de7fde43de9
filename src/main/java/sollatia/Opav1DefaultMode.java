package sollatia;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Configuration mode for one op-amp instance. It keeps a list of initializers in the model, holds
 * up to three pins (OPAIN-, OPAIN+, OPAOUT), and requests or releases DAC and FVR modules
 * according to the channel option of the initializers.
 */
public class Opav1DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {
    // The variables used by the module    
    private Opav1DefaultModeViewer viewer;              /* Holds the viewer object*/
    private DefaultModuleModel model;                   /* Holds the structure representing the state of the module */
    private boolean codeGenerated;                      /* Holds the information if the code has been generated since DMCI is updated*/

    // Constant Strings for variable options
    public static final String OPA_CHANNEL = "OPACH";
    public static final String OPA_SPEED_POWER = "OPASP";
    public static final String OPA_LOW_GBWP = "Low_GBWP_mode";
    public static final String OPA_HIGH_GBWP = "High_GBWP_mode";
    public static final String OPA_ENABLE = "OPAEN";

    private Pin pinOPAIN_NEG;    /* Holds the OPAIN- pin assigned to the module */
    private Pin pinOPAIN_POS;    /* Holds the OPAIN+ pin assigned to the module */
    /**
     * Holds the OPAOUT pin assigned to the module; null while no pin is held.
     */
    private Pin pinOPAOUT;

    // Alert IDs and messages.
    private static final int ALERT_ID_NO_IN_NEG_PIN = 0;
    private static final String ALERT_MESSAGE_NO_IN_NEG_PIN = "The OPAIN- pin is already used";
    private static final int ALERT_ID_NO_IN_NEG_PIN_SELECTED = 1;
    private static final String ALERT_MESSAGE_NO_IN_NEG_PIN_SELECTED = "The OPAIN- pin is not assigned";
    private static final int ALERT_ID_NO_IN_POS_PIN = 2;
    private static final String ALERT_MESSAGE_NO_IN_POS_PIN = "The OPAIN+ pin is already used";
    private static final int ALERT_ID_NO_IN_POS_PIN_SELECTED = 3;
    private static final String ALERT_MESSAGE_NO_IN_POS_PIN_SELECTED = "The OPAIN+ pin is not assigned";
    private static final int ALERT_ID_NO_OUT_PIN = 4;
    private static final String ALERT_MESSAGE_NO_OUT_PIN = "The OPAOUT pin is already used";
    private static final int ALERT_ID_NO_OUT_PIN_SELECTED = 5;
    private static final String ALERT_MESSAGE_NO_OUT_PIN_SELECTED = "The OPAOUT pin is not assigned";

    
    /**
     * The constructor of the module. It stores the reference od the module base, initializes the model object 
     * and reports own name to the superclass.
     * @param moduleBase The reference to the module base used for communicating with the PCG framework
     */
    public Opav1DefaultMode(Module moduleBase) {
        // Call the super constructor.
        super(moduleBase, "Op-Amp Module");
        // Removing the characters of the class from the module name leaves the instance number,
        // e.g. "OPA1" gives "1". All pin names below are built from it, e.g. "OPA1IN-", "OPA1IN+",
        // "OPA1OUT".
        model = new DefaultModuleModel("OPA", moduleBase.getModuleName().replaceAll("[aA-zZ]", ""));
    }
     
    /**
     * Called when a pin is allocated to this module.
     * @param pin A reference to the pin that was allocated
     * @return Always null
     */
    @Override
    public String pinAllocated(Pin pin) {
        // The three checks are independent ifs, not else-ifs, so each pattern is tested against
        // the same pin name. Each pattern includes the instance number, so "OPA1IN-" does not
        // match a pin named "OPA11IN-".
        String pinName = "OPA"+model.getInstanceNumber() +"IN-"; 

        if(pin.getNameInUsingModule().contains(pinName))
        {
            setOPAINNegPin(pin,pinName);
            // A successful allocation clears both alerts for this pin: the one raised when the
            // request failed and the one raised when the pin was deallocated.
            removeAlert(ALERT_ID_NO_IN_NEG_PIN);
            removeAlert(ALERT_ID_NO_IN_NEG_PIN_SELECTED);
        }
        
        pinName = "OPA"+model.getInstanceNumber() +"IN+";    
        if(pin.getNameInUsingModule().contains(pinName))
        {
            setOPAINPosPin(pin,pinName);
            removeAlert(ALERT_ID_NO_IN_POS_PIN);
            removeAlert(ALERT_ID_NO_IN_POS_PIN_SELECTED);

            //set "Channel" option to OPAX+ if the pin was changed by the user
            viewer.setOpAmpChOption("OPA"+model.getInstanceNumber() +"IN");
            model.getSelectedInitializer().setOptionByAlias(OPA_CHANNEL, "OPA"+model.getInstanceNumber() +"IN");
        }
        
        pinName = "OPA"+model.getInstanceNumber() +"OUT";    
        if(pin.getNameInUsingModule().contains(pinName))
        {
            setOPAOUTPin(pin,pinName);
            removeAlert(ALERT_ID_NO_OUT_PIN);
            removeAlert(ALERT_ID_NO_OUT_PIN_SELECTED);

        }
        // Always returns null.
        return null;
    }

    /**
     * Called when a pin is deallocated from this module.
     * @param pin A reference to the pin that was deallocated
     */
    @Override
    public void pinDeallocated(Pin pin) {
        // Only the first matching field is cleared. The "not assigned" alert stays until
        // pinAllocated or a reload takes the pin again.
        if(pin.equals(pinOPAIN_NEG))
        {
            reportAlert(ALERT_ID_NO_IN_NEG_PIN_SELECTED, ALERT_MESSAGE_NO_IN_NEG_PIN_SELECTED);
            pinOPAIN_NEG = null;
        }
        else if(pin.equals (pinOPAIN_POS))
        {
            reportAlert(ALERT_ID_NO_IN_POS_PIN_SELECTED, ALERT_MESSAGE_NO_IN_POS_PIN_SELECTED);
            pinOPAIN_POS = null;
        }
        else if(pin.equals (pinOPAOUT))
        {
            reportAlert(ALERT_ID_NO_OUT_PIN_SELECTED, ALERT_MESSAGE_NO_OUT_PIN_SELECTED);
            pinOPAOUT = null;
        }
    }
    
    /**
     * This method adds a new initializer to the module. It fills it with current values of the registers. If necessary
     * pins are requested
     * @param name Name of the new initializer
     */
    private void addNewInitializer(String name) {
        Initializer init = new Initializer(name);
        ModuleData moduleData = super.getModuleData();
        

        // Every register interface must be added before the initializer is used, because options
        // are later set through these interfaces.
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while(registersIterator.hasNext()) {
            init.add(registersIterator.next().getRegisterInterface());                    
        }
                
        model.addInitializer(init);
        // The new initializer is always the last in the list, so selecting size()-1 makes it
        // current. For example, with two existing initializers the new one gets index 2.
        model.setSelectedInitializer(model.getInitializers().size()-1);
        
        // Pins already held are reused, so adding a second initializer requests nothing new.
        // Unlike reloadConfiguration, a successful request here does not clear earlier alerts.
        if (pinOPAIN_NEG == null) {
            String pinName = "OPA"+model.getInstanceNumber() +"IN-";          
            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                // if successful store and configure the pin
                setOPAINNegPin(pin,pinName);
            }
            else {
                reportAlert(ALERT_ID_NO_IN_NEG_PIN, ALERT_MESSAGE_NO_IN_NEG_PIN);
            }
        }
        
        if (pinOPAIN_POS == null) {  

            String pinName = "OPA"+model.getInstanceNumber() +"IN+";          
            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                // if successful store and configure the pin
                 setOPAINPosPin(pin,pinName);
            }
            else {
                reportAlert(ALERT_ID_NO_IN_POS_PIN, ALERT_MESSAGE_NO_IN_POS_PIN);
            }
        }
        
        if (pinOPAOUT == null) {
            String pinName = "OPA"+model.getInstanceNumber() +"OUT";

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                // if successful store and configure the pin
                setOPAOUTPin(pin,pinName);
            }
            else {
                reportAlert(ALERT_ID_NO_OUT_PIN, ALERT_MESSAGE_NO_OUT_PIN);
            }
        }


    }
    
    /**
     * Displays the settings of the selected initializer in viewer
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();
        // Expects a selected initializer to exist. enableMode guarantees at least one initializer
        // before this is first called.
        viewer.displayCurrentInitializerSettings(selectedInitializerIndex,initializer.getOptionByAlias(OPA_CHANNEL),
                initializer.getOptionByAlias(OPA_SPEED_POWER),
                initializer.getOptionByAlias(OPA_ENABLE));
        
    }
    
    /**
     * Returns the viewer object if it is supplied by the module
     * @return The object supplied by the module
     */
    @Override
    public ModeContainer getViewer() {
        return viewer;
    }

    /**
     * Called when the module is enabled.
     */
    @Override
    public void enableMode() {
        // Get a reference to the super class register model.
        ModuleData data = super.getModuleData();
        
        // Guarantees at least one initializer, so the fixed selection of index 0 below is always
        // valid, including after a reload that added initializers.
        if (model.getInitializers().isEmpty()) {
            addNewInitializer("InitializerDefault");
        }

        model.setSelectedInitializer(0);
        
        // Create the viewer.
        viewer = new Opav1DefaultModeViewer(model.getInitializers(),data.getSettingByAlias(OPA_CHANNEL));
        // The viewer must be created and registered before displayCurrentInitializerSettings,
        // which writes into it.
        viewer.setName(getModuleName());
        viewer.addViewerListener(this);

        displayCurrentInitializerSettings();

   }

    /**
     * Called when the module is added to the generator.
     */
    @Override
    public void additionalActions() {
        // Add a framework listener.
        PCGManager.getManager().addPCGListener(this);
        
        // Request a code generation.
        addToGenerateList();
        
        // Notify the framework, that the module needs focus.
        needsFocus();
    }

    /**
     * Called when the module is removed from the generator.
     */
    @Override
    public void cleanUp() {
        // Clean up the model.
        if (model != null) {
            model.cleanUp();
        }

        // Clean up the viewer.
        if (viewer != null) {
            // The listener is removed before the viewer is cleaned up, so that the viewer sends no
            // further events to this mode.
            viewer.removeViewerListener(this);
            viewer.cleanUp();
            viewer = null;
        }
        
        // Remove the framework listener.
        PCGManager.getManager().removePCGListener(this);

        // Return a Pin request.
        if (pinOPAIN_NEG != null) {
            // Each pin field is nulled after release, so a second cleanUp releases nothing twice.
            // The OPAIN- and OPAOUT pins are held for the whole life of the mode, not per
            // initializer.
            PCGManager.getManager().releasePin(pinOPAIN_NEG);   
            pinOPAIN_NEG = null;
        }
        
        if (pinOPAIN_POS!= null) {
            PCGManager.getManager().releasePin(pinOPAIN_POS);   
            pinOPAIN_POS = null;
        }
                
        if (pinOPAOUT!= null) {
            PCGManager.getManager().releasePin(pinOPAOUT);   
            pinOPAOUT = null;
        }
        // Terminate Interrupts.
        removeAllInterrupts();
    }

    /**
     * Returns the data information that will be saved in the mcp file.
     */
    @Override
    public SaveConfigurationData getSaveConfiguration() {
        return new SaveConfigurationData(model.getInitializers());
    }

    /**
     * Returns the name of the configuration.
     */
    @Override
    public String getConfigurationDescription() {
        return getModeName();
    }

    /**
     * Called when code has been successfully generated.
     */
    @Override
    public void codeGenerationSuccessful() {
        // Code generation has been done so remove.
        removeFromGenerateList();    
        // Set the code generated flag.
        codeGenerated = true;
    }

    /**
     * Called if the code generation has failed.
     */
    @Override
    public void codeGenerationFailed() {
        // Do nothing.
    }

    /* ModuleConfigurationListener interface methods. */
    /**
     * Returns the data model for the module.
     */
    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    /**
     * Called when the module needs to restore itself from an mcp file.
     */
    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        ModuleData moduleData = super.getModuleData();
        
        // Read in the initializers.
        while(initializers.hasNext()) {
            // Get the next initializer.
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            
            // Create a new initializer.
            Initializer init = new Initializer(next.getName());
            // Register interfaces are added before the saved options are applied, because
            // setOption works on those interfaces.
            init.setComment(next.getComment());
            
            // Add all register interfaces.
            Iterator<Register> registersIterator = moduleData.getRegistersIterator();
            while(registersIterator.hasNext()) {
                init.add(registersIterator.next().getRegisterInterface());                    
            }

            // Update the options of the interfaces.
            Iterator<String> settings = next.getSettings();
            while(settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }

            // Add the initializer to the model.
            model.addInitializer(init);
        }
        
        // Try to pick up the pin from the PCG.
        if (pinOPAIN_NEG == null) {
            String pinName = "OPA"+model.getInstanceNumber() +"IN-";

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                // if successful store the pin
                setOPAINNegPin(pin,pinName);
                removeAlert(ALERT_ID_NO_IN_NEG_PIN);
                removeAlert(ALERT_ID_NO_IN_NEG_PIN_SELECTED);
            }
            else {
                reportAlert(ALERT_ID_NO_IN_NEG_PIN, ALERT_MESSAGE_NO_IN_NEG_PIN);
            }
        }  
        
        // Try to pick up the pin from the PCG.
        if (model.anyInitializerUsesByAlias(OPA_CHANNEL,"OPA" + model.getInstanceNumber() + "IN") && pinOPAIN_POS == null) {
            String pinName = "OPA"+model.getInstanceNumber() +"IN+";

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                // if successful store the pin
                setOPAINPosPin(pin,pinName);
                removeAlert(ALERT_ID_NO_IN_POS_PIN);
                removeAlert(ALERT_ID_NO_IN_POS_PIN_SELECTED);
            }
            else {
                reportAlert(ALERT_ID_NO_IN_POS_PIN, ALERT_MESSAGE_NO_IN_POS_PIN);
            }
        }
        
        // Request the DAC modules used as channel by the initializers
        Iterator<Initializer> initializerItr = model.getInitializers().iterator();
        Initializer initializer = null;
        ArrayList<String> dacInstances = new ArrayList<>();
        while (initializerItr.hasNext()) {
            initializer = initializerItr.next();
               String option = initializer.getOptionByAlias(OPA_CHANNEL);
                if(option.contains("DAC")){
                    // Turns a channel option into a DAC instance, e.g. "DAC1_Output" gives "1",
                    // and "DACOUT" gives "", which means an unnumbered DAC. "_Output" must be
                    // removed before "Output"; otherwise "DAC1_Output" would leave "1_". Two
                    // initializers on the same DAC add the same instance twice. The second pass
                    // finds the module already in use and requests nothing.
                    String dacInstance = option.replaceAll("_Output","").replaceAll("OUT","").replaceAll("Output","").replaceAll("DAC","");          
                    dacInstances.add(dacInstance);
                }
        }
        
       if(dacInstances != null){
            Iterator<String> instances = dacInstances.listIterator();
            while(instances.hasNext()){
                String dacInstance = instances.next();
                // dacFlag is true only if this pass requested the numbered DAC and the request
                // succeeded. If the DAC was already in use or the request failed, the unnumbered
                // "DAC" is requested when it is not held.
                boolean dacFlag=false;
                 if(!dacInstance.equals("")){     
                    if (!usesModule("DAC"+dacInstance)){       
                        dacFlag = requestModule("DAC"+dacInstance, null, this);
                    }

                    if (!usesModule("DAC") && !dacFlag) {
                        requestModule("DAC", null, this);
                    }
                }
                else{
                    // With no instance number, "DAC" is tried first, and "DAC1" only when that
                    // request fails.
                    if (!usesModule("DAC")){
                         dacFlag = requestModule("DAC", null, this);
                         
                        if(!dacFlag && (!usesModule("DAC1"))){

                                requestModule("DAC1", null, this);
                         }    
                    }
                }
            }
       }
       
       boolean usesFVR = false;
       
       initializerItr = model.getInitializers().iterator();
       
       // One initializer using the FVR is enough; the loop stops at the first match.
       while (initializerItr.hasNext()) { 
            initializer = initializerItr.next();
               String option = initializer.getOptionByAlias(OPA_CHANNEL);
                if(option.contains("FVR")){     
                    usesFVR = true;
                    break;
                }
       }
       
       if(usesFVR && (!usesModule("FVR"))){

                requestModule("FVR", null, this);

        }    
       
       // Try to pick up the pin from the PCG.
        if (pinOPAOUT == null) {
            // OPAOUT is always requested on reload, whatever the channel.
            String pinName = "OPA"+model.getInstanceNumber() +"OUT";

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                // if successful store the pin
                setOPAOUTPin(pin,pinName);
                removeAlert(ALERT_ID_NO_OUT_PIN);
                removeAlert(ALERT_ID_NO_OUT_PIN_SELECTED);
            }
            else {
                reportAlert(ALERT_ID_NO_OUT_PIN, ALERT_MESSAGE_NO_OUT_PIN);
            }
        }
        // Always returns null.
        return null;
    }

    /**
     * Returns the paths to the template files that should be used when generating
     * code for this module only.
     * @return Path to the source code template
     */
    @Override
    public String getCTemplate() {
        return "/sollatia/templates/template_c.c";
    }

    /**
     * Returns the paths to the template files that should be used when generating
     * code for this module only.
     * @return Path to the header code template
     */
    @Override
    public String getHTemplate() {
        return "/sollatia/templates/template_h.h";
    }

    /* 
     * PCGEventListener interface methods.
     */

    /**
     * Framework event was received.
     * @param evt Received framework event
     */
    @Override
    public void pcgSettingChanged(PCGEvent evt) {
        // Do nothing.
    }
    
    /*
     * ViewerEventListener interface methods.
     */
    
    /**
     * A change has been made in the viewer.
     * @param ve A reference to the ViewerEvent
     */
    @Override
    public void viewerChanged(ViewerEvent ve) {  
        String property = ve.getProperty();
        String type = ve.getType();
        
        // The user has pressed a button or has used a combobox or text field.
        if (type.equals("action")) {
            viewerAction(ve);
        } // The user has changed a setting on the configuration viewer.
        else if (type.equals("setting")) {
            viewerSetting(ve);
        }

        // A property has been changed that would change the generated code so request a new code generation so the code
        // is up-to-date in DMCI.
        if (codeGenerated && (!property.equals("initializerChanged"))) {
            codeGenerated = false;
            addToGenerateList();
        }
    }
    
    /**
     * The user wants to perform an action - add the initializer, remove the initializer, change the initializer.
     * @param ve A reference to the ViewerEvent
     */
    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty();

        // Add a new Initializer
        if(property.equals("addInitializer")) {
            addNewInitializer(Initializer.getInitializerUniqueName("InitializerNew", model.getInitializers()));
            displayCurrentInitializerSettings();
        }
            // Remove the Initializer.
        else if (property.equals("removeInit")) {
            // Resources used by the initializer being removed are released only when no other
            // initializer still uses them. These checks read the selected initializer, so they
            // must run before removeSelectedInitializer.
            if(model.getSelectedInitializer().getOptionByAlias(OPA_CHANNEL).contains("OPA")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(OPA_CHANNEL,"OPA")) {
                    if(pinOPAIN_POS != null) {
                        PCGManager.getManager().releasePin(pinOPAIN_POS); 
                        pinOPAIN_POS = null;
                    }
                }
            }
            else if(model.getSelectedInitializer().getOptionByAlias(OPA_CHANNEL).contains("DAC")) {
                String dacInstance = model.getSelectedInitializer().getOptionByAlias(OPA_CHANNEL);
                // Same derivation as on reload, e.g. "DAC1_Output" gives "1" and "DACOUT" gives
                // "".
                dacInstance = dacInstance.replaceAll("_Output","").replaceAll("OUT","").replaceAll("Output","").replaceAll("DAC","");
                // The match here is on the full channel option, while the OPA and FVR branches
                // match on the substrings "OPA" and "FVR".
                if (!model.anyInitializerExceptSelectedUsesByAlias(OPA_CHANNEL,model.getSelectedInitializer().getOptionByAlias(OPA_CHANNEL))) {
                    if(!dacInstance.equals("")){
                        if (usesModule("DAC" + dacInstance)){
                            releaseModule("DAC" + dacInstance, this);
                        }
                    }else{
                        if (usesModule("DAC")){
                            releaseModule("DAC", this);
                        }   
                        else if (usesModule("DAC1")){
                            releaseModule("DAC1", this);
                        }   
                    }
                }
            }
            else if(model.getSelectedInitializer().getOptionByAlias(OPA_CHANNEL).contains("FVR")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(OPA_CHANNEL,"FVR")) {
                    releaseModule("FVR", this);
                }
            }
            model.removeSelectedInitializer();            
            displayCurrentInitializerSettings();
        }
        
        //Selection of initializer in the list
        else if (property.equals("initializerChanged")) {
            // The event value must be an Integer index. Any other type fails the cast, and null
            // fails when it is unboxed.
            int selectedInitializerIndex = (Integer)ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();
        }
        else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        }
        else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
    }

    /**
     * The user has changed a setting in the viewer.
     * @param ve A reference to the ViewerEvent
     */
    private void viewerSetting(ViewerEvent ve) {
        String property = ve.getProperty();
        String option = ve.getValue().toString();
        
        if(property.equals(OPA_CHANNEL)) {
            // The old channel value must be read before updateSelectedInitializerByAlias at the
            // end overwrites it. Resources for the old channel are released before those for the
            // new one are requested, so switching between two channels that share a module can
            // release the module and then request it again.
            String oldOption = model.getSelectedInitializer().getOptionByAlias(OPA_CHANNEL);
            if(oldOption.contains("FVR")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(OPA_CHANNEL,oldOption)) {
                    releaseModule("FVR", this);
                }
            }
            else if(oldOption.contains("DAC")) {
                String dacInstance = oldOption.replaceAll("_Output","").replaceAll("OUT","").replaceAll("Output","").replaceAll("DAC","");
                if (!model.anyInitializerExceptSelectedUsesByAlias(OPA_CHANNEL,oldOption)) {
                    if(!dacInstance.equals("")){
                        if (usesModule("DAC"+dacInstance)){
                            releaseModule("DAC"+dacInstance, this);
                        }
                    }else {
                        if (usesModule("DAC")){
                            releaseModule("DAC", this);
                        }   
                        else if (usesModule("DAC1")){
                            releaseModule("DAC1", this);
                        }   
                    }  
                }
            }
            else if(oldOption.contains("OPA")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(OPA_CHANNEL,oldOption)) {
                    if(pinOPAIN_POS != null) {
                        PCGManager.getManager().releasePin(pinOPAIN_POS); 
                        pinOPAIN_POS = null;
                    }
                }
                // The OPAIN+ alerts are cleared when leaving an op-amp channel, even when another
                // initializer still holds the pin.
                removeAlert(ALERT_ID_NO_IN_POS_PIN_SELECTED);
                removeAlert(ALERT_ID_NO_IN_POS_PIN);
            }
            
            // The DAC request follows the same rules as on reload: the numbered module first, then
            // "DAC" if that was not obtained. Unnumbered options try "DAC" and then "DAC1".
            if(option.contains("DAC")){
                String dacInstance = option.replaceAll("_Output","").replaceAll("OUT","").replaceAll("Output","").replaceAll("DAC","");
                if(!dacInstance.equals("")){
                    boolean dacFlag=false;
                    if (!usesModule("DAC"+dacInstance)){
                        dacFlag = requestModule("DAC"+dacInstance, null, this);
                    }

                    if (!usesModule("DAC") && !dacFlag) {
                            requestModule("DAC", null, this);
                    }
                }
                else{

                        if (!usesModule("DAC")){
                            boolean dacFlag = requestModule("DAC", null, this);
                            if(!dacFlag && (!usesModule("DAC1"))){
                            	requestModule("DAC1", null, this);
                            }
                        }
                }
            }
            else if(option.contains("FVR")) {
                requestModule("FVR", null, this);
            }
            else if(option.contains("OPA") && pinOPAIN_POS == null) {
                String pinName = "OPA"+model.getInstanceNumber() +"IN+";
                if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                    Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                    // if successful store the pin
                    setOPAINPosPin(pin,pinName);
                }
                else {
                     reportAlert(ALERT_ID_NO_IN_POS_PIN, ALERT_MESSAGE_NO_IN_POS_PIN);
                }
            }
            
        }
        // Runs for every setting, not only the channel. For the channel, it runs after the
        // resource updates above.
        model.updateSelectedInitializerByAlias(property, option);
    }

    /*
     * ModuleEventListener interface methods.
     */
    
    /**
     * Another module was changed.
     * @param me A reference to the ModuleEvent
     */
    public void moduleChanged(ModuleEvent me) {
        
    }
    
    /**
     * Stores and configures the OPAIN- pin
     * @param pin Pin that should be used
     * @param pinName Custom name given to the pin
     */
    private void setOPAINNegPin(Pin pin, String pinName) {
        // Configures OPAIN- as an analog input with no weak pull-up, named after the module
        // instance, e.g. "OPA1IN-".
        pinOPAIN_NEG = pin;
        pinOPAIN_NEG.setCustomName(pinName);
        pinOPAIN_NEG.setDirection(Pin.INPUT);
        pinOPAIN_NEG.setDigital(false);
        pinOPAIN_NEG.setStartingValue(false);
        pinOPAIN_NEG.setWpuEnable(false);
    } 

    
    /**
     * Same configuration as OPAIN-: analog input with no weak pull-up.
     */
    private void setOPAINPosPin(Pin pin,String pinName) {
        pinOPAIN_POS = pin;
        pinOPAIN_POS.setCustomName(pinName);
        pinOPAIN_POS.setDirection(Pin.INPUT);
        pinOPAIN_POS.setDigital(false);
        pinOPAIN_POS.setStartingValue(false);
        pinOPAIN_POS.setWpuEnable(false);
        
    }
    /**
     * The op-amp output is set to analog output, with no weak pull-up and a starting value of
     * false.
     */
    private void setOPAOUTPin(Pin pin,String pinName) {
        pinOPAOUT = pin;
        pinOPAOUT.setCustomName(pinName);
        pinOPAOUT.setDirection(Pin.OUTPUT);
        pinOPAOUT.setDigital(false);
        pinOPAOUT.setStartingValue(false);
        pinOPAOUT.setWpuEnable(false);
    } 
    
    
}

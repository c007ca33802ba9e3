package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

/**
 * Class that contains Information for a an individual Voltage Gauge
 * 
 */
public class Info_Voltage {

    /**
     * Name of the Voltage
     */
    private String voltName_;

    /**
     * Status of the Voltage
     */
    private String voltStatus_;

    /**
     * State of the Voltage
     */
    private String voltState_;

    /**
     * @return True if the voltage is within an OK range
     */
    public boolean isOk(){
        // Case is ignored, and only "pass" or "unconfigured" count as OK. A null status or any
        // other value reports not OK. The state field is not consulted here.
        if((this.voltStatus_ != null) && (this.voltStatus_.equalsIgnoreCase("pass") || this.voltStatus_.equalsIgnoreCase("unconfigured"))) {
            return true;
        }
        return false;
    }

    /**
     * @return the voltName
     */
    public String getVoltName() {
        return voltName_;
    }

    /**
     * @param voltName the voltName to set
     */
    public void setVoltName(String voltName) {
        voltName_ = voltName;
    }

    /**
     * @return the voltStatus
     */
    public String getVoltStatus() {
        return voltStatus_;
    }

    /**
     * @param voltStatus the voltStatus to set
     */
    public void setVoltStatus(String voltStatus) {
        voltStatus_ = voltStatus;
    }

    /**
     * @return the voltState
     */
    public String getVoltState() {
        return voltState_;
    }

    /**
     * @param voltState the voltState to set
     */
    public void setVoltState(String voltState) {
        voltState_ = voltState;
    }

    @Override
    public String toString(){
        // Only the name goes into the "InfoVoltage.displayString" message. Status and state are
        // left out, and a null name is passed on unchanged.
        return ApplicationMessages.getFormattedString("InfoVoltage.displayString", new Object[]{voltName_});
	}
}

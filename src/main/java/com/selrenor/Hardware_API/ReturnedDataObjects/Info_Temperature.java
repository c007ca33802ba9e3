package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

/**
 * Class that contains Information for a an individual Temperature Gauge
 * 
 */
public class Info_Temperature {

    /**
     * Name of the Temperature
     */
    private String tempName_;

    /**
     * Status of the Temperature
     */
    private String tempStatus_;

    /**
     * State of the temperature
     */
    private String tempState_;

    /**
     * @return True if the temperature is within an OK range
     */
    public boolean isOk(){
        // Case is ignored, and only "pass" or "unconfigured" count as OK. A null status or any
        // other value reports not OK. The state field plays no part in this test.
        if((this.tempStatus_ != null) && (this.tempStatus_.equalsIgnoreCase("pass") || this.tempStatus_.equalsIgnoreCase("unconfigured"))) {
            return true;
        }
        return false;
    }

    /**
     * @return the tempName
     */
    public String getTempName() {
        return tempName_;
    }

    /**
     * @param tempName the tempName to set
     */
    public void setTempName(String tempName) {
        tempName_ = tempName;
    }

    /**
     * @return the tempStatus
     */
    public String getTempStatus() {
        return tempStatus_;
    }

    /**
     * @param tempStatus the tempStatus to set
     */
    public void setTempStatus(String tempStatus) {
        tempStatus_ = tempStatus;
    }

    /**
     * @return the tempState
     */
    public String getTempState() {
        return tempState_;
    }

    /**
     * @param tempState the tempState to set
     */
    public void setTempState(String tempState) {
        tempState_ = tempState;
    }

    @Override
    public String toString(){
        // Only the name goes into the "InfoTemperature.displayString" message. Status and state
        // never appear, and a null name is passed to the formatter as is.
        return ApplicationMessages.getFormattedString("InfoTemperature.displayString", new Object[]{tempName_});
	}

}

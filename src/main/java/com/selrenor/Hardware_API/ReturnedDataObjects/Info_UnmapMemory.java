package com.selrenor.Hardware_API.ReturnedDataObjects;

/**
 * Class that contains the following information for memory upgrade
 * 
 */
public class Info_UnmapMemory {

    /**
     * All four values are kept as raw strings and never parsed. Nothing ties memoryToAdd to
     * requiredMemory and currentMemory, so whoever fills this object must keep them consistent.
     * Each field stays null until set.
     */
    private String mktgModelName;
    private String currentMemory;
    private String requiredMemory;
    private String memoryToAdd;

    /**
     * @return the mktgModelName
     */
    public String getMktgModelName() {
        return mktgModelName;
    }
    /**
     * @param mktgModelName the mktgModelName to set
     */
    public void setMktgModelName(String mktgModelName) {
        this.mktgModelName = mktgModelName;
    }
    /**
     * @return the currentMemory
     */
    public String getCurrentMemory() {
        return currentMemory;
    }
    /**
     * @param currentMemory the currentMemory to set
     */
    public void setCurrentMemory(String currentMemory) {
        this.currentMemory = currentMemory;
    }
    /**
     * @return the requiredMemory
     */
    public String getRequiredMemory() {
        return requiredMemory;
    }
    /**
     * @param requiredMemory the requiredMemory to set
     */
    public void setRequiredMemory(String requiredMemory) {
        this.requiredMemory = requiredMemory;
    }
    /**
     * @return the memoryToAdd
     */
    public String getMemoryToAdd() {
        return memoryToAdd;
    }
    /**
     * @param memoryToAdd the memoryToAdd to set
     */
    public void setMemoryToAdd(String memoryToAdd) {
        this.memoryToAdd = memoryToAdd;
    }
}

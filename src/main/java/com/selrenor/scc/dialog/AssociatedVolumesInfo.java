package com.selrenor.scc.dialog;

/**
 * One row of a volume set: a source volume, the application information that the application
 * server reported for it, and the name and description of the snapshot to be taken of it.
 */
public class AssociatedVolumesInfo
{
    private final String _sourceVolume;
    private final String _otherVolumeInfo;
    private String _name;
    private String _description;
    private final boolean _inheritAccess;

    /**
     * @param sourceVolume name of the volume to snapshot
     * @param otherVolumeInfo application information for the volume, or null
     * @param name snapshot name, or null until one is chosen
     * @param description snapshot description
     * @param inheritAccess whether the snapshot takes over the volume's server access
     */
    public AssociatedVolumesInfo(String sourceVolume, String otherVolumeInfo, String name, String description, boolean inheritAccess)
    {
        _sourceVolume = sourceVolume;
        _otherVolumeInfo = otherVolumeInfo;
        _name = name;
        _description = description;
        _inheritAccess = inheritAccess;
    }

    public String getSourceVolume()
    {
        return _sourceVolume;
    }

    public String getOtherVolumeInfo()
    {
        return _otherVolumeInfo;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public boolean getInheritAccess()
    {
        return _inheritAccess;
    }
}

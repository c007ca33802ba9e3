package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;

/*
 * StatisticInfo defines characteristics related to the statistics. In particular, the
 * name of the statistic as used by the display system, as well as the units that this
 * statistic value uses.
 */
public class PerformanceStatisticInfo implements Serializable
{
  private static final long serialVersionUID = 79318169975720821L;

  private String _name;
  private String _units;
  protected String _displayName;
  private double _scale;

  /**
   * Statistics without a secondary id still get a non-null alternateId, the localized "not
   * applicable" text, so lookups keyed on name and alternateId accept them.
   */
  protected String _alternateId = ApplicationMessages.getString("CommonText.notApplicable");

  private String _definition;
  private String _tooltip;
  private PerformanceStatistic.Type _statType;
  private PerformanceObject.Type _objectType;

  private PerformanceStatistic.DataType _dataType;

  /**
   * Constructor
   * 
   * @param name name the java object attribute associated with display name. eg scCpuUtil
   * @param displayName how it displays in the application
   * @param units what units the number should show, eg "%"
   * @param definition the statistics definition
   * @param tooltip the statistics tooltip.
   * @param scale scales numbers by what multiple.
   * @param type the statistic type
   * @param objectType the type of object associated with the statistic.
   * @param dataType the data type of the statistic value
   */
  public PerformanceStatisticInfo(String name, String displayName, String units,
          String definition, String tooltip, double scale, PerformanceStatistic.Type type,
          PerformanceObject.Type objectType, PerformanceStatistic.DataType dataType)
  {
    // Uses the same localized "not applicable" text as the field default, so infos built either
    // way share one alternateId.
    this(name, displayName, units, definition, tooltip,
            ApplicationMessages.getString("CommonText.notApplicable"), scale, type, objectType,
            dataType);
  }

  /**
   * Constructor
   * 
   * @param name name the java object attribute associated with display name. eg
   *        scCpuUtil
   * @param displayName how it displays in the application
   * @param units what units the number should show, eg "%"
   * @param definition the statistics definition
   * @param tooltip the statistics tooltip.
   * @param alternateId some secondary id for this statistic
   * @param scale scales numbers by what multiple.
   */
  public PerformanceStatisticInfo(String name, String displayName, String units,
          String definition, String tooltip, String alternateId, double scale,
          PerformanceStatistic.Type type, PerformanceObject.Type objectType,
          PerformanceStatistic.DataType dataType)
  {
    // Values are assigned as given and not checked; a null name or alternateId makes the statistic
    // unusable by PerformanceObject lookups.
    this._name = name;
    this._displayName = displayName;
    this._units = units;
    this._definition = definition;
    this._tooltip = tooltip;
    this._alternateId = alternateId;
    this._scale = scale;
    this._statType = type;
    this._objectType = objectType;
    this._dataType = dataType;
  }

  /*
   * Creates a new info with the same attributes as the given one.
   */
  public static PerformanceStatisticInfo copyInfo(PerformanceStatisticInfo info)
  {
    return new PerformanceStatisticInfo(info.getName(), info.getDisplayName(), info.getUnits(),
            info.getDefinition(), info.getTooltip(), info.getAlternateId(), info.getScale(),
            info.getStatType(), info.getObjectType(), info.getDataType());
  }

  @Override
  public String toString()
  {
    return _displayName;
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  public String getDisplayName()
  {
    return _displayName;
  }

  public void setDisplayName(String displayName)
  {
    this._displayName = displayName;
  }

  public String getUnits()
  {
    return _units;
  }

  public void setUnits(String units)
  {
    this._units = units;
  }

  public String getAlternateId()
  {
    return _alternateId;
  }

  public void setAlternateId(String alternateId)
  {
    this._alternateId = alternateId;
  }

  public PerformanceStatistic.Type getStatType()
  {
    return _statType;
  }

  public void setStatType(PerformanceStatistic.Type statType)
  {
    this._statType = statType;
  }

  public PerformanceObject.Type getObjectType()
  {
    return _objectType;
  }

  public void setObjectType(PerformanceObject.Type objectType)
  {
    this._objectType = objectType;
  }

  public PerformanceStatistic.DataType getDataType()
  {
    return _dataType;
  }

  public void setDataType(PerformanceStatistic.DataType _dataType)
  {
    this._dataType = _dataType;
  }

  public double getScale()
  {
    return _scale;
  }

  public void setScale(double scale)
  {
    this._scale = scale;
  }

  public String getDefinition()
  {
    return _definition;
  }

  public void setDefinition(String definition)
  {
    this._definition = definition;
  }

  public String getTooltip()
  {
    return _tooltip;
  }

  public void setTooltip(String tooltip)
  {
    this._tooltip = tooltip;
  }

  /**
   * Equality rests on the display name alone. Infos with the same display name but a different
   * name or alternateId count as equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof PerformanceStatisticInfo))
      return false;
    PerformanceStatisticInfo psi = (PerformanceStatisticInfo) obj;
    // Throws NullPointerException when this info has no display name.
    return this.getDisplayName().equals(psi.getDisplayName());
  }

  @Override
  public int hashCode()
  {
    return _displayName == null ? 0 : _displayName.hashCode();
  }

}

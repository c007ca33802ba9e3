package com.selrenor.Hardware_API.ReturnedDataObjects;

/**
 * This class is used in the display of CPU Information on the forms
 */
public class Info_CPU
{
	private String stepping = "";
	private String cpuName = "";
	private String cpuSpeed = "";
	private String cacheSize = "";
	private String fdivBug = "";
	private String hltBug = "";
	private String sepBug = "";
	private String foofBug = "";
	private String comaBug = "";
	private String fpu = "";
	private String fpuExcep = "";
	private String cpuId = "";
	private String wp = "";
	private String flags = "";
	private String bogoMips = "";

	/**
	 * This method returns the stepping of the cpu.
	 * 
	 * @return String containing the stepping.
	 */
	public String getStepping()
	{
		return stepping;
	}

	/**
	 * This method returns the cpuName.
	 * 
	 * @return String
	 */
	public String getCpuName()
	{
		return cpuName;
	}

	/**
	 * This method returns the cpuSpeed.
	 * 
	 * @return String
	 */
	public String getCpuSpeed()
	{
		return cpuSpeed;
	}

	/**
	 * This method returns the cacheSize.
	 * 
	 * @return String
	 */
	public String getCacheSize()
	{
		return cacheSize;
	}

	/**
	 * This method returns the fDivBug.
	 * 
	 * @return String
	 */
	public String getFDivBug()
	{
		return fdivBug;
	}

	/**
	 * This method returns the hltBug.
	 * 
	 * @return String
	 */
	public String getHltBug()
	{
		return hltBug;
	}

	/**
	 * This method returns the sepBug.
	 * 
	 * @return String
	 */
	public String getSepBug()
	{
		return sepBug;
	}

	/**
	 * This method returns the foofBug.
	 * 
	 * @return String
	 */
	public String getFoofBug()
	{
		return foofBug;
	}

	/**
	 * This method returns the comaBug.
	 * 
	 * @return String
	 */
	public String getComaBug()
	{
		return comaBug;
	}

	/**
	 * This method returns the fpu.
	 * 
	 * @return String
	 */
	public String getFpu()
	{
		return fpu;
	}

	/**
	 * This method returns the fpuExcep.
	 * 
	 * @return String
	 */
	public String getFpuExcep()
	{
		return fpuExcep;
	}

	/**
	 * This method returns the cpuId.
	 * 
	 * @return String
	 */
	public String getCpuId()
	{
		return cpuId;
	}

	/**
	 * This method returns the wp.
	 * 
	 * @return String
	 */
	public String getWp()
	{
		return wp;
	}

	/**
	 * This method returns the flags.
	 * 
	 * @return String
	 */
	public String getFlags()
	{
		return flags;
	}

	/**
	 * This method returns the bogoMips.
	 * 
	 * @return String
	 */
	public String getBogoMips()
	{
		return bogoMips;
	}

	/**
	 * This method sets the stepping.
	 * 
	 * @param sStepping
	 *            is the string to set the stepping to
	 */
	public void setStepping(String sStepping)
	{
		this.stepping = sStepping;
	}

	/**
	 * This method sets the cpuName.
	 * 
	 * @param sCpuName
	 *            is the string to set the cpuName to
	 */
	public void setCpuName(String sCpuName)
	{
		this.cpuName = sCpuName;
	}

	/**
	 * This method sets the cpuSpeed.
	 * 
	 * @param sCpuSpeed
	 *            is the string to set the cpuSpeed to
	 */
	public void setCpuSpeed(String sCpuSpeed)
	{
		this.cpuSpeed = sCpuSpeed;
	}

	/**
	 * This method sets the cacheSize.
	 * 
	 * @param sCacheSize
	 *            is the string to set the cacheSize to
	 */
	public void setCacheSize(String sCacheSize)
	{
		this.cacheSize = sCacheSize;
	}

	/**
	 * This method sets the fDivBug.
	 * 
	 * @param sFDivBug
	 *            is the string to set the fDivBug to
	 */
	public void setFDivBug(String sFDivBug)
	{
		this.fdivBug = sFDivBug;
	}

	/**
	 * This method sets the hltBug.
	 * 
	 * @param sHltBug
	 *            is the string to set the hltBug to
	 */
	public void setHltBug(String sHltBug)
	{
		this.hltBug = sHltBug;
	}

	/**
	 * This method sets the sepBug.
	 * 
	 * @param sSepBug
	 *            is the string to set the sepBug to
	 */
	public void setSepBug(String sSepBug)
	{
		this.sepBug = sSepBug;
	}

	/**
	 * This method sets the foofBug.
	 * 
	 * @param sFoofBug
	 *            is the string to set the foofBug to
	 */
	public void setFoofBug(String sFoofBug)
	{
		this.foofBug = sFoofBug;
	}

	/**
	 * This method sets the comaBug.
	 * 
	 * @param sComaBug
	 *            is the string to set the comaBug to
	 */
	public void setComaBug(String sComaBug)
	{
		this.comaBug = sComaBug;
	}

	/**
	 * This method sets the fpu.
	 * 
	 * @param sFpu
	 *            is the string to set the fpu to
	 */
	public void setFpu(String sFpu)
	{
		this.fpu = sFpu;
	}

	/**
	 * This method sets the fpuExcep.
	 * 
	 * @param sFpuExcep
	 *            is the string to set the fpuExcep to
	 */
	public void setFpuExcep(String sFpuExcep)
	{
		this.fpuExcep = sFpuExcep;
	}

	/**
	 * This method sets the cpuId.
	 * 
	 * @param sCpuId
	 *            is the string to set the cpuId to
	 */
	public void setCpuId(String sCpuId)
	{
		this.cpuId = sCpuId;
	}

	/**
	 * This method sets the wp.
	 * 
	 * @param sWp
	 *            is the string to set the wp to
	 */
	public void setWp(String sWp)
	{
		this.wp = sWp;
	}

	/**
	 * This method sets the flags.
	 * 
	 * @param sFlags
	 *            is the string to set the flags to
	 */
	public void setFlags(String sFlags)
	{
		this.flags = sFlags;
	}

	/**
	 * This method sets the bogoMips.
	 * 
	 * @param sBogoMips
	 *            is the string to set the bogoMips to
	 */
	public void SetBogoMips(String sBogoMips)
	{
		this.bogoMips = sBogoMips;
	}

}

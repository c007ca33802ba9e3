/*
 * Holds a float dash pattern and a phase offset, offers ten predefined patterns, and compares two
 * styles by pattern contents and phase.
 */
package com.selrenor.scc.performance;

import java.io.Serializable;
import java.util.Arrays;

public class LineDashStyle implements Serializable
{
    private static final long serialVersionUID = 7183667036089613118L;
    
    private float[] _dashStyle;
    private float _dashPhase = 0.0f;
    
    public final static float[] dash0 = { 20f, 0 };
    public final static float[] dash1 = { 5f, 5f };
    public final static float[] dash2 = { 10f, 5f };
    public final static float[] dash3 = { 20f, 5f };
    public final static float[] dash4 = { 20f, 10f };
    public final static float[] dash5 = { 10f, 5f, 5f, 5f };
    public final static float[] dash6 = { 20f, 5f, 5f, 5f };
    public final static float[] dash7 = { 10f, 5f, 10f, 5f, 5f, 5f };
    public final static float[] dash8 = { 20f, 5f, 10f, 5f, 5f, 5f };
    public final static float[] dash9 = { 20f, 5f, 20f, 5f, 5f, 5f };
    
    
    public LineDashStyle (float[] dashStyle, float dashPhase)
    {
        this.setDashStyle(dashStyle);
        _dashPhase = dashPhase;
    }
    
    public LineDashStyle (float[] dashStyle)
    {
        this(dashStyle, 0.0f);
    }
    
    
    public float[] getDashStyle()
    {
        // Returns the internal array itself, so writes by the caller change this style.
        return this._dashStyle;
    }
    
    public void setDashStyle(float[] dashStyle)
    {
        if (dashStyle != null)
        {
            // The array is copied, so later changes to the caller's array do not affect this
            // style. A null argument keeps the previous pattern, which is null if the constructor
            // was given null.
            this._dashStyle = new float[dashStyle.length];
            System.arraycopy( dashStyle, 0, this._dashStyle, 0, dashStyle.length );
        }
    }
    
    
    public float getDashPhase()
    {
        return this._dashPhase;
    }
    
    public void setDashPhase(float dashPhase)
    {
        this._dashPhase = dashPhase;
    }
    
    
    /**
     * Overloads rather than overrides Object.equals, so callers of equals(Object), including
     * collections, do not use it. Arrays.equals treats two null patterns as equal.
     */
    public boolean equals(LineDashStyle dashStyle)
    {
        if (Arrays.equals(this._dashStyle, dashStyle.getDashStyle()) && this._dashPhase == dashStyle.getDashPhase())
        {
            return true;
        }
        return false;
    }
}

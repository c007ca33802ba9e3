/*
 * A single update() callback that implementing listeners receive.
 */
package com.selrenor.Hardware_API_GUI;

public interface ThreadListener
{
    public void update();
}

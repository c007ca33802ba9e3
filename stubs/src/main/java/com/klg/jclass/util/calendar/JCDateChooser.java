// Stand-in for the closed JClass field library.
package com.klg.jclass.util.calendar;

/**
 * The console's start only checks that this class can be loaded.
 */
public class JCDateChooser
{
}

/*
 * Declares native queries for server, volume, capability and discovery data, and wraps the
 * discovery query so that its XML result fills a caller-supplied list through
 * DiscoveryInformation. The wrapper does nothing unless the static libraryLoaded flag is true.
 * main is a console test that calls the native methods directly.
 */
package com.selrenor.platforminfo;

import com.selrenor.scc.scc_interface.CommandLineDefines;

import java.awt.Component;
import java.util.ArrayList;

public class platforminfo 
{
  public static boolean libraryLoaded = false;

  public static native String getServerInfo(String applicationServerIP);
  public static native String getVolumeInfo(String lockingHostname, String volumeSerialNumber);
  public static native int    getCapabilities();


  /**
   * This private native overload shares its name with the public instance method. The no-argument
   * call inside that method resolves to this native version.
   */
  private static native String getDiscoveryParams();

  public void getDiscoveryParams(Component parent, ArrayList<String> discoveryArray, boolean allowDebugCommandLine)
  {
    String params;

    // Calling a native method whose library has not been loaded throws UnsatisfiedLinkError, so
    // the wrapper returns early and leaves the list untouched.
    if(libraryLoaded == false)
      return;

    boolean autoDiscover = true;
    // Only when debug command-line options are allowed can the CommandLineDefines autoDiscover
    // setting turn discovery off. Otherwise discovery always runs.
    if(allowDebugCommandLine)
      autoDiscover = CommandLineDefines.getCommandLineDefines(parent).autoDiscover;

    if(autoDiscover)
    {
      params = getDiscoveryParams();

      // The object is created only for its side effect of appending entries to discoveryArray.
      new DiscoveryInformation(params, discoveryArray);
    }
  }

  public static void main(String args[])
  {
    platforminfo pmi = new platforminfo();
    String applicationServerIP = null;
    String lockingHostname = null;

    // At least two arguments are required. With fewer, array indexing throws before anything is
    // printed.
    applicationServerIP  = args[0];
    lockingHostname = args[1];

    System.out.println("\nChecking application server at " + applicationServerIP +
                                 " with volume serial number " + lockingHostname);

    String xmldata = getServerInfo(applicationServerIP);
    System.out.println("\n" + xmldata);
    System.out.println("\nTesting discovery for local host");
    String params = getDiscoveryParams();
    System.out.println("\n" + params);

    System.out.print("\nCapabilities are ");
    int caps = getCapabilities();
    System.out.println("\n" + caps);
  }
}

/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: there is no
 * backlight to drive, so setting the lights does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl
{
  /**
   * num and level are ignored; Nokia's call sets that light's brightness.
   */
  public static void setLights(int num, int level)
  { }
}

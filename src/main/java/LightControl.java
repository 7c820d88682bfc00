/*
 * Sets light 0 to level 100 or 0 through DeviceControl.setLights.
 */
import com.nokia.mid.ui.DeviceControl;

public class LightControl
{
  public static void turnLightsOn()
  {
    DeviceControl.setLights(0,100);
  }
  
  public static void turnLightsOff()
  {
    DeviceControl.setLights(0,0);
  }
}

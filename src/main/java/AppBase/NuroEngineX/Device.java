/*
 * Empty class with only a no-argument constructor and no state.
 */
package AppBase.NuroEngineX;

public class Device
{
	public Device()
	{
	}
}

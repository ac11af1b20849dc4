package cn.elrimex.utils.battery;

/**
 * A {@link BatteryListener} is a listener on the battery state, whether the device is
 * low on power or not.
 */
public interface BatteryListener {
    /**
     * Called when the device moves into a low power state when battery is low.
     */
    public void onBatteryLow();
    
	/**
	 * Called when the device moves from a low power state back to normal power state. 
	 */
    public void onBatteryOk();
}

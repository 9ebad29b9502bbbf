/*
 * Keeps one eagerly built instance, reached through a static holder, that stores whichever
 * QNBleKitchenConfig was last passed to setConfig.
 */
package com.qn.device.out;

public class KitchenConfigManager {
	
	private QNBleKitchenConfig config;
	
	public void setConfig(QNBleKitchenConfig config) {
		this.config = config;
	}
	
	public static KitchenConfigManager getInstance() {
		return KitchenConfigManager.InstanceHolder.getInstance();
	}
	
	private KitchenConfigManager() {
		
	}
	
	public static class InstanceHolder {
		private static KitchenConfigManager instance = new KitchenConfigManager();
		public static KitchenConfigManager getInstance() {
			return instance;
		}
	}
}

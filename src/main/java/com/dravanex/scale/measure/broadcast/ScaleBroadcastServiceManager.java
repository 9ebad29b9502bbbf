package com.dravanex.scale.measure.broadcast;

import java.util.HashMap;

/**
 * Stand-in for a device service whose protocol the tree does not hold (broadcast scales); the app
 * never reaches it. It connects to nothing: starts and stops do nothing and every request answers
 * that it was not carried out.
 */
public class ScaleBroadcastServiceManager {
    // Measurements counted per broadcast scale MAC.
    public static HashMap<String, Integer> measureCountMap = new HashMap<>();
}

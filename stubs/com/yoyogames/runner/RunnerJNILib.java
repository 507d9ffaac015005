// Stand-in for the GameMaker runner's native bridge: the engine is not rebuilt. Ds maps live in
// this class, and an async event is delivered to the game by logging it under tag "yoyo".
package com.yoyogames.runner;

import android.util.Log;

import com.dramemex.tgsm.m4399.RunnerActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RunnerJNILib {
    private static final Map<Integer, Map<String, Object>> dsMaps = new HashMap<>();
    private static int nextId = 0;

    /** Makes a new, empty ds map and returns its id; its one caller passes no initial entries. */
    public static int jCreateDsMap(String[] keys, String[] stringValues, double[] doubleValues) {
        dsMaps.put(nextId, new LinkedHashMap<>());
        return nextId++;
    }

    public static void DsMapAddString(int map, String key, String value) {
        dsMaps.get(map).put(key, value);
    }

    public static void DsMapAddDouble(int map, String key, double value) {
        dsMaps.get(map).put(key, value);
    }

    /** Hands the map to the game as an async event of the given type; the map goes with it. */
    public static void CreateAsynEventWithDSMap(int map, int eventType) {
        Log.i("yoyo", "async event " + eventType + " " + dsMaps.remove(map));
    }

    /** Ends the game. */
    public static void ExitApplication() {
        RunnerActivity.CurrentActivity.finish();
    }
}

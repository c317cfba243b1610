/*
 * Copies name and value pairs into a new HashMap; with a repeated name the last value wins, and
 * list order is not kept.
 */
package com.solnenix.opalyer.network.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlParam {
    public static Map<String, String> getHashValues(List<DParamValue> values) {
        Map<String, String> map = new HashMap<String, String>();
        for (DParamValue value : values) {
            map.put(value.name, value.value);
        }
        return map;
    }
}

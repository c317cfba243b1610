/*
 * Immutable name and value pair, turned into a map by UrlParam.
 */
package com.solnenix.opalyer.network.data;

public class DParamValue {
    public final String name;
    public final String value;

    public DParamValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

// Stand-in for the gateway's bundled JsonArray: hands on to Gson's.
package com.inductiveautomation.ignition.common.gson;

public class JsonArray {
    final com.google.gson.JsonArray json = new com.google.gson.JsonArray();

    public void add(String value) {
        json.add(value);
    }
}

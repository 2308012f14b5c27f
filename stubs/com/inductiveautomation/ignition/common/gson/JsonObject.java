// Stand-in for the gateway's bundled JsonObject: hands on to Gson's.
package com.inductiveautomation.ignition.common.gson;

public class JsonObject {
    private final com.google.gson.JsonObject json = new com.google.gson.JsonObject();

    public void addProperty(String name, String value) {
        json.addProperty(name, value);
    }

    public void add(String name, JsonObject value) {
        json.add(name, value.json);
    }

    public void add(String name, JsonArray value) {
        json.add(name, value.json);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

package com.belvebex.library.http;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Request headers by name, one value each; adding a name again replaces its value.
 */
public class HttpHeader {

    private LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

    public void addHeader(String name, String value) {
        // A replaced name keeps its first position in the order.
        headers.put(name, value);
    }

    /**
     * Copies every header of the given one into this one, replacing values of the same name.
     */
    public void addHeader(HttpHeader header) {
        headers.putAll(header.headers);
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public Set<String> nameSet() {
        // A live view: removing a name from it removes the header.
        return headers.keySet();
    }

}

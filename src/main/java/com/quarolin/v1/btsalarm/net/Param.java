/*
 * One key-value pair, fixed at construction, with no setters.
 */
package com.quarolin.v1.btsalarm.net;

/**
 * 네트워크에 전송될 파라메터 (키, 값)
 */
public class Param {
    private String key;
    private String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

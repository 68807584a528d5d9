// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.core;

public class Slot {
    public int index;
    public String userId;
}

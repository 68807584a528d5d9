/*
 * Total and used sizes from a disk usage reply; free space is total minus used.
 */
package com.telribex.client.bean;

/**
 * 磁盘使用情况，单位字节
 */
public class DiskUsageInfo {

    private long total;
    private long used;

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }
}

// Stand-in for the engine's statistics type: the callbacks only name it.
package com.huawei.kp;

public class KPClientStat {
}

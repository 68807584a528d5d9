/*
 * Cluster environment choice; it holds a single constant.
 */
package com.cloudapp.client.api;

public enum CloudAppEnv {
    PRO_CLUSTER
}

/*
 * Empty request params; Gson writes it as an empty object, {}.
 */
package com.telribex.client.bean;

public class GetAppsReq {
}

// A stand-in for the Baidu map SDK's class, which no registry serves: the app names only the type
// (OrderInterface).
package com.baidu.mapapi.model;

/**
 * Empty here, while the real Baidu LatLng holds latitude and longitude fields and is built from
 * both.
 */
public class LatLng {
}

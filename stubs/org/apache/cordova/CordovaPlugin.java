// Stand-in for Apache Cordova's CordovaPlugin: the app uses it only as a parameter type.
package org.apache.cordova;

/**
 * Empty here, unlike Cordova's class, which defines execute() and more.
 */
public class CordovaPlugin {
}

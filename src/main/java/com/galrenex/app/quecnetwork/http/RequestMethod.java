/*
 * Lists the four HTTP methods GET, POST, PUT and DELETE.
 */
package com.galrenex.app.quecnetwork.http;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}

package com.galtedor.ninenine.marker;

/**
 * Event that carries no data; it only signals that something happened.
 */
public class EventMarker {

}

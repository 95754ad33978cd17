/*
 * Declares no methods, so it serves only as a type to implement.
 */
package com.evteria.FileExpress.component;

public interface NotificationCallback {
}

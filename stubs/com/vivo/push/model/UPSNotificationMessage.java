package com.vivo.push.model;

/**
 * Stand-in for the vivo push SDK's notification message; the app reads nothing from it.
 */
public class UPSNotificationMessage {
}

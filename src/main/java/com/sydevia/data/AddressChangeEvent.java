package com.sydevia.data;

/**
 * Posted when the user picks another country/server address, so open pages reload for it.
 */
public class AddressChangeEvent {
}

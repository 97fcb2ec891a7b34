/*
 * Empty event type with no fields, so only its class carries meaning.
 */
package com.sydevia.data.eventbusbean;

public class CheckHomeListEvent {
}

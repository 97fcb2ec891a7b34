package com.sydevia.data.eventbusbean;

/**
 * Posted when a coin task may have been done, so the coin page checks and reports it.
 */
public class CoinTaskCheckEvent {
}

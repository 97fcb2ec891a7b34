package controller;

/** The monitor screen's controller. */
public class MonitorController {
}

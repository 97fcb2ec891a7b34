package util;

public class FirmwareVersionRegistry {
}

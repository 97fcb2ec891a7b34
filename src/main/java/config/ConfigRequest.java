package config;

public class ConfigRequest {
}

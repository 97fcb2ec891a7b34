package config;

public class OnRefreshListener {
}

package api;

public class ApiFactory {
}

package api;

public class CapsApi {
}

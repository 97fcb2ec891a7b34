package api;

public class LoginApi {
}

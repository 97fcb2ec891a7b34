package api;

public class CoinTaskApi {
}

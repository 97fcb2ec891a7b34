package thirdparty;

public class ThirdPartyManager {
}

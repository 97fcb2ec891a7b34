package contract;

/**
 * The phone registration page.
 */
public interface PhoneRegisterView extends PhoneVerifyView {
}

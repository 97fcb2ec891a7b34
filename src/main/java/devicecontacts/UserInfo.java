/*
 * One device user's name, device name and master flag, as parsed from JSON.
 */
package devicecontacts;

public class UserInfo {
    public String name;
    public String devName;
    public boolean master;
}

/**
 * Stand-in for the client of the licence server. It never reaches a server and always refuses:
 * checkLicense never answers "connected", whatever it is given. The constructor does nothing,
 * since the logo screen builds one on every pass of the game loop.
 */
public class LicenseChecker {

    public LicenseChecker() {
    }

    public String checkLicense(String category, String language, String appId, int version) {
        return "offline";
    }
}

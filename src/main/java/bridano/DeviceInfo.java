/*
 * Splits the microedition.platform property at its first dash into manufacturer and model, and
 * reports the current time in whole seconds.
 */
package bridano;

final class DeviceInfo {
    private final String platform = System.getProperty("microedition.platform");
    private final int dash = platform.indexOf('-');

    String getManufacturer() {
        return dash < 0 ? platform : platform.substring(0, dash);
    }

    String getModel() {
        // With no dash, dash is -1, so the whole platform string is returned.
        return platform.substring(dash + 1);
    }

    long currentTime() {
        return System.currentTimeMillis() / 1000;
    }
}

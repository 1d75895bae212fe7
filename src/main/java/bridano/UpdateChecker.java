/*
 * Background thread that runs StartupController.checkForUpdate.
 */
package bridano;

final class UpdateChecker extends Thread {
    public void run() {
        StartupController.checkForUpdate();
    }
}

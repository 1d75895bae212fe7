/*
 * Receives integer command ids from forms, key shortcuts and item changes.
 */
package bridano;

interface CommandHandler {
    void onCommand(int commandId);
}

/*
 * Callback that a Timer task invokes with the action code it was scheduled with.
 */
package bridano;

interface ActionHandler {
    void onTimer(int action);
}

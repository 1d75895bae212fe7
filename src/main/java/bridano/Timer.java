package bridano;

import java.util.TimerTask;

/**
 * Wraps java.util.Timer to call an ActionHandler with a fixed action code, either once after a
 * delay or repeatedly at a period. Each scheduling call starts a new underlying timer, and cancel
 * stops only the latest one.
 */
final class Timer {
    private java.util.Timer timer;

    void schedule(ActionHandler handler, int action, long delayMs) {
        scheduleRepeating(handler, action, delayMs, 0);
    }

    void scheduleRepeating(final ActionHandler handler, final int action, long delayMs, long periodMs) {
        timer = new java.util.Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                handler.onTimer(action);
            }
        };
        // A period of zero or less means the task runs once.
        if (periodMs > 0) {
            timer.schedule(task, delayMs, periodMs);
        } else {
            timer.schedule(task, delayMs);
        }
    }

    void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }
}

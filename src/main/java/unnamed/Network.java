/*
 * Priority queue of AsyncTask objects, shared by static methods and a worker thread. execute
 * places each task after every queued task of equal or higher priority, and starts a worker when
 * none is registered. The worker takes the head, passes the task's current result to fetch and
 * stores what fetch returns. When the task is marked failed, onFailure runs on the UI thread
 * through HttpBase.post. Disabling the queue or emptying it makes the worker return, and the next
 * execute starts a new thread.
 */
package unnamed;

import java.util.Vector;

/**
 * The background worker: one thread runs the queued tasks, higher priority first, in order of
 * arrival within a priority.
 */
public final class Network extends Thread {

    private static final Vector queue = new Vector();
    private static Network worker;
    private static boolean enabled = true;
    private static int current = 2;

    public static void execute(AsyncTask task) {
        execute(task, 2);
    }

    public static void execute(AsyncTask task, int priority) {
        synchronized (queue) {
            // While the queue is disabled, new tasks are dropped, not kept for later.
            if (!enabled) {
                return;
            }
            task.priority = priority;
            int i = 0;
            // Passing every entry of equal or higher priority keeps arrival order among equals.
            // With priorities [3, 2, 2] queued, a new task of priority 2 goes in at index 3.
            while (i < queue.size() && ((AsyncTask) queue.elementAt(i)).priority >= priority) {
                i++;
            }
            queue.insertElementAt(task, i);
            if (worker == null) {
                worker = new Network();
                worker.start();
            }
            queue.notifyAll();
        }
    }

    public static void send(AsyncTask task) {
        execute(task);
    }

    public static void submit(AsyncTask task, int priority) {
        execute(task, priority);
    }

    public static void enqueue(AsyncTask task, int priority) {
        execute(task, priority);
    }

    /**
     * The wrapper has no initial value, so map receives null as its input.
     */
    public static void schedule(final Mapper mapper, int priority) {
        execute(new AsyncTask() {
            protected Object fetch(Object in) {
                return mapper.map(in);
            }
        }, priority);
    }

    /** The priority of the task running now. */
    public static int currentQueue() {
        return current;
    }

    public static void setEnabled(boolean on) {
        synchronized (queue) {
            enabled = on;
            queue.notifyAll();
        }
    }

    /** Drops the queued tasks (unless unconditional, those of mode 0 still run) and ends the worker. */
    public static void shutdown(boolean unconditional) {
        synchronized (queue) {
            for (int i = queue.size() - 1; i >= 0; i--) {
                // An unconditional call removes every task. Otherwise only tasks of mode 0 stay
                // queued.
                if (unconditional || ((AsyncTask) queue.elementAt(i)).mode != 0) {
                    queue.removeElementAt(i);
                }
            }
            // The thread already running is no longer the registered worker. It still takes any
            // tasks left in the queue and returns once the queue is empty. A later execute starts
            // a new thread.
            worker = null;
            queue.notifyAll();
        }
    }

    public void run() {
        while (true) {
            final AsyncTask task;
            synchronized (queue) {
                // The wait sits in a loop, so a wakeup with nothing to do leads back to waiting.
                // It ends when the queue is disabled, work arrives or another thread is
                // registered.
                while (enabled && queue.isEmpty() && worker == this) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                if (!enabled || queue.isEmpty()) {
                    if (worker == this) {
                        // The field is cleared only while it still names this thread, so a newer
                        // worker stays registered.
                        worker = null;
                    }
                    return;
                }
                task = (AsyncTask) queue.elementAt(0);
                queue.removeElementAt(0);
                // Set under the lock before the task runs. It keeps this priority after the queue
                // empties, until another task is taken.
                current = task.priority;
            }
            // A task cancelled while it waited is skipped and gets no onFailure.
            if (task.cancelled) {
                continue;
            }
            try {
                task.setResult(task.fetch(task.getResult()));
            } catch (Throwable t) {
                // Any Throwable, Errors included, marks the task failed. The result keeps its old
                // value, because setResult is never reached.
                task.setSuccess(false);
            }
            // A task cancelled while fetch was running gets no onFailure, even when it failed.
            if (!task.success && !task.cancelled) {
                HttpBase.post(new Runnable() {
                    public void run() {
                        task.onFailure();
                    }
                });
            }
        }
    }
}

package unnamed;

/**
 * A unit of work for the Network worker: fetch(in) runs there with the task's value; a task
 * marked failed gets onFailure() on the UI thread.
 */
public class AsyncTask {

    private Object result;
    /**
     * A task counts as succeeded unless setSuccess(false) is called.
     */
    boolean success = true;
    boolean cancelled;
    int mode;
    int priority;

    public AsyncTask() {
    }

    public AsyncTask(Object initialValue) {
        result = initialValue;
    }

    /**
     * By default the input passes straight through, and subclasses override this to do the work.
     */
    protected Object fetch(Object in) {
        return in;
    }

    public final Object getResult() {
        return result;
    }

    protected final void setResult(Object value) {
        result = value;
    }

    protected final void setSuccess(boolean ok) {
        success = ok;
    }

    public final void setCancelled(boolean c) {
        cancelled = c;
    }

    public final void setMode(int m) {
        mode = m;
    }

    protected void onFailure() {
    }
}

/*
 * Abstract base that is both an AsyncTask and a Runnable and adds no members.
 */
package unnamed;

public abstract class AbstractLoopTask extends AsyncTask implements Runnable {
}

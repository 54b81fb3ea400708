/*
 * Callback contract with two hooks: one receives a string and the other an integer code.
 */
package unnamed;

public interface GameCallback {
    void onText(String textArg);
    
    void onCode(int codeArg);
}

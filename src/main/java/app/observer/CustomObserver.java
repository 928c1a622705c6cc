/*
 * Receives the observable that changed and the data passed to notifyObservers.
 */
package app.observer;

public interface CustomObserver {
    void update(CustomObservable customObservable, Object obj);
}

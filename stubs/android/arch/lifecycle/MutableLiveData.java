/* Stand-in for android.arch.lifecycle.MutableLiveData (not served by the registries here): holds the last value set. */
package android.arch.lifecycle;

public class MutableLiveData<T> {
    private T value;

    /**
     * Unlike the library's setValue, this stub has no main-thread check and notifies no observers.
     */
    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}

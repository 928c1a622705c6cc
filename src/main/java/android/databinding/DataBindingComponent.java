package android.databinding;

/**
 * What the data binding compiler generates for the app: no instance binding adapters are used, so
 * it has no getters.
 */
public interface DataBindingComponent {
}

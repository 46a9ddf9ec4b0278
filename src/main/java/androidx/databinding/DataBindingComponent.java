package androidx.databinding;

/**
 * The data-binding compiler generates this interface for an app from its binding adapters; this build has no
 * data-binding compiler, and the app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}

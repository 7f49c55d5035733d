package androidx.databinding;

/** Data binding's component interface; this app binds no adapters through it. */
public interface DataBindingComponent {
}

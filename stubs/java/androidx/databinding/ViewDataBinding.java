// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime is not served).
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of a layout's binding: holds the root view, and rebinds on the main thread when a variable or an
 * observed field changes.
 */
public abstract class ViewDataBinding extends BaseObservable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final View root;
    private boolean pendingRebind;
    private LifecycleOwner lifecycleOwner;
    private final List<OnRebindCallback> rebindCallbacks = new ArrayList<>();
    /** Each root view's binding, for DataBindingUtil.getBinding. */
    static final Map<View, ViewDataBinding> bindings = new WeakHashMap<>();
    private final Observable.OnPropertyChangedCallback fieldCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            requestRebind();
        }
    };
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        bindings.put(root, this);
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // This is only stored: unlike the library, rebinds are not held back here while the owner
        // is below STARTED.
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public void executePendingBindings() {
        pendingRebind = false;
        mainHandler.removeCallbacks(rebind);
        for (OnRebindCallback callback : new ArrayList<>(rebindCallbacks)) {
            if (!callback.onPreBind(this)) {
                callback.onCanceled(this);
                return;
            }
        }
        executeBindings();
        for (OnRebindCallback callback : new ArrayList<>(rebindCallbacks)) callback.onBound(this);
    }

    public void addOnRebindCallback(OnRebindCallback listener) {
        rebindCallbacks.add(listener);
    }

    protected void requestRebind() {
        if (pendingRebind) return;
        pendingRebind = true;
        mainHandler.post(rebind);
    }

    /** Rebinds whenever the observable changes. */
    protected void updateRegistration(int localFieldId, Observable observable) {
        // Unlike the library, a field's former observable stays registered and a null one
        // unregisters nothing, so old observables still trigger rebinds.
        if (observable != null) observable.addOnPropertyChangedCallback(fieldCallback);
    }

    public void unbind() {
        // The library also unregisters every observed field here, which this stub does not.
        mainHandler.removeCallbacks(rebind);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }
}

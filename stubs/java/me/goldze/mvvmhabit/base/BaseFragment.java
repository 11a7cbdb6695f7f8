// Stand-in for the MVVMHabit library (not served): a fragment that inflates its layout's binding, makes
// its view model, hands the view model to the binding and follows the view model's UI requests.
package me.goldze.mvvmhabit.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Unlike the library's setMode, which throws IllegalArgumentException for any mode but its three,
 * this stub has no MODE_WRAP_CONTENT (1). It also takes any value, and every mode other than
 * MODE_EXACTLY draws as MODE_MATCH_EDGE.
 */
public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {
    protected V binding;
    protected VM viewModel;
    /** Set once lazyLoad() has run. */
    protected boolean isLoaded;
    private Dialog dialog;

    public abstract int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** The binding variable id of the view model. */
    public abstract int initVariableId();

    /** A fragment that makes its own view model returns it; null makes the view model of the type argument. */
    public VM initViewModel() {
        return null;
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    /** Loads the data the first time the fragment is shown. */
    public void lazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, initContentView(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = initViewModel();
        if (viewModel == null) {
            Class<?> modelClass = BaseViewModel.class;
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                modelClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1];
            }
            viewModel = (VM) new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
                    .getInstance(requireActivity().getApplication())).get((Class<BaseViewModel>) modelClass);
        }
        binding.setVariable(initVariableId(), viewModel);
        binding.setLifecycleOwner(this);
        getLifecycle().addObserver(viewModel);
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        uc.showDialogEvent.observe(getViewLifecycleOwner(), title -> showDialog(title));
        uc.dismissDialogEvent.observe(getViewLifecycleOwner(), v -> dismissDialog());
        uc.startActivityEvent.observe(getViewLifecycleOwner(), target -> {
            Intent intent = new Intent(getContext(), (Class<?>) target[0]);
            if (target[1] != null) intent.putExtras((Bundle) target[1]);
            startActivity(intent);
        });
        uc.finishEvent.observe(getViewLifecycleOwner(), v -> requireActivity().finish());
        initData();
        initViewObservable();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) loadOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewModel != null) loadOnce();
    }

    private void loadOnce() {
        if (isLoaded || viewModel == null) return;
        isLoaded = true;
        lazyLoad();
    }

    public void showDialog(String title) {
        if (dialog == null) {
            dialog = new Dialog(requireContext());
            dialog.setContentView(new ProgressBar(requireContext()));
            dialog.setCancelable(false);
        }
        if (title != null) dialog.setTitle(title);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public int getColorCompat(int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }

    public Drawable getDrawableCompat(int res) {
        return ContextCompat.getDrawable(requireContext(), res);
    }

    @Override
    public void onDestroyView() {
        dismissDialog();
        super.onDestroyView();
    }
}

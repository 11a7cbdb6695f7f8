// Stand-in for the MVVMHabit library (not served): an activity that inflates its layout's binding, makes
// its view model, hands the view model to the binding and follows the view model's UI requests.
package me.goldze.mvvmhabit.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseAt<V extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity {
    protected V binding;
    protected VM viewModel;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewDataBinding(savedInstanceState);
        initStatusBar();
        registerUIChangeLiveDataCallBack();
        initViews();
        initData();
        initViewObservable();
    }

    public abstract int getLayoutId(Bundle savedInstanceState);

    /** The binding variable id of the view model. */
    public abstract int initVariableId();

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public void initStatusBar() {
    }

    /** A screen that makes its own view model returns it; null makes the view model of the type argument. */
    public VM initViewModel() {
        return null;
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    public int getTitleBarType() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    private void initViewDataBinding(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, getLayoutId(savedInstanceState));
        viewModel = initViewModel();
        if (viewModel == null) {
            Class<?> modelClass = BaseViewModel.class;
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                modelClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1];
            }
            viewModel = (VM) new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
                    .getInstance(getApplication())).get((Class<BaseViewModel>) modelClass);
        }
        binding.setVariable(initVariableId(), viewModel);
        binding.setLifecycleOwner(this);
        getLifecycle().addObserver(viewModel);
    }

    private void registerUIChangeLiveDataCallBack() {
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        uc.showDialogEvent.observe(this, title -> showDialog(title));
        uc.dismissDialogEvent.observe(this, v -> dismissDialog());
        uc.startActivityEvent.observe(this, target -> navigate((Class<?>) target[0], (Bundle) target[1]));
        uc.finishEvent.observe(this, v -> finish());
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String title) {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setContentView(new ProgressBar(this));
            dialog.setCancelable(false);
        }
        if (title != null) dialog.setTitle(title);
        if (!isFinishing()) dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public int getColorCompat(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public void startActivity(Class<?> clz) {
        navigate(clz, null);
    }

    public void navigate(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        if (binding != null) binding.unbind();
        super.onDestroy();
    }
}

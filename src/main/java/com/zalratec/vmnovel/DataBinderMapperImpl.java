package com.zalratec.vmnovel;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.zalratec.vmnovel.databinding.AtLaunchBinding;
import com.zalratec.vmnovel.databinding.AtUserPrefsBinding;
import com.zalratec.vmnovel.databinding.DetailDrawerBindingImpl;
import com.zalratec.vmnovel.databinding.DetailHeaderBindingImpl;
import com.zalratec.vmnovel.databinding.LayoutBinding;

/** The binding of each of the app's binding layouts. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(Object bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.at_launch) return new AtLaunchBinding(view);
        if (layoutId == R.layout.at_user_prefs) return new AtUserPrefsBinding(view);
        if (layoutId == R.layout.at_detail) return new DetailDrawerBindingImpl(view);
        if (layoutId == R.layout.header_detail_5) return new DetailHeaderBindingImpl(view);
        if (layoutId == R.layout.at_read_settings) return new LayoutBinding(view);
        return null;
    }
}

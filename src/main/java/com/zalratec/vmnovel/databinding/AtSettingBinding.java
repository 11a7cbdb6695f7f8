/*
 * Wires the settings screen's rows to SettingViewModel commands and fills in the version and user
 * id lines. setVariable looks up the rows that have no public field by id from the kept root,
 * attaches a listener to each, and asks for a rebind. executeBindings formats both text lines from
 * app-wide sources rather than from the view model, so it does not depend on any variable being
 * set.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.blankj.utilcode.util.AppUtils;
import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.settings.SettingViewModel;
import com.zalratec.vmnovel.ui.commonViews.TitleView;
import com.zalratec.vmnovel.utils.manager.UserManager;

/** Binding of R.layout.at_setting to SettingViewModel: each row runs its command. */
public class AtSettingBinding extends ViewDataBinding {
    public final TitleView vwTitle;
    public final TextView tvUserId;
    public final TextView tvLogout;
    /**
     * Kept so that rows without a public field can be found by id, both when listeners are set and
     * when the version text is written.
     */
    private final View root;

    public AtSettingBinding(View root) {
        super(null, root, 0);
        this.root = root;
        vwTitle = root.findViewById(R.id.vw_title);
        tvUserId = root.findViewById(R.id.tvUserId);
        tvLogout = root.findViewById(R.id.tvLogout);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        SettingViewModel vm = (SettingViewModel) value;
        // Most row commands run with no argument, while the user id and logout commands receive
        // the clicked view.
        root.findViewById(R.id.tvUserProtocol).setOnClickListener(v -> vm.getOnYHXYClickCommand().execute());
        root.findViewById(R.id.tvPrivateProtocol).setOnClickListener(v -> vm.getOnYSQXYClickCommand().execute());
        root.findViewById(R.id.tvVipProtocol).setOnClickListener(v -> vm.getViewVipProtocal().execute());
        root.findViewById(R.id.tvCopyright).setOnClickListener(v -> vm.getOnBQSMClickCommand().execute());
        root.findViewById(R.id.tvHelp).setOnClickListener(v -> vm.getOnHelpClickCommand().execute());
        root.findViewById(R.id.tvClearCache).setOnClickListener(v -> vm.getOnClearCatchClickCommand().execute());
        root.findViewById(R.id.tvVersion).setOnClickListener(v -> vm.getOnVersionCodeClickCommand().execute());
        root.findViewById(R.id.tvAbout).setOnClickListener(v -> vm.getOnAboutClickCommand().execute());
        tvUserId.setOnClickListener(v -> vm.getOnUserIdClickCommand().execute(v));
        tvLogout.setOnClickListener(v -> vm.getOnLogoutClickCommand().execute(v));
        requestRebind();
        return true;
    }

    @Override
    protected void executeBindings() {
        TextView version = root.findViewById(R.id.tvVersion);
        // The version name from AppUtils fills the placeholder in R.string.setting_version, and
        // the user id from UserManager fills R.string.setting_user_id in the same way.
        version.setText(root.getContext().getString(R.string.setting_version, AppUtils.getAppVersionName()));
        tvUserId.setText(root.getContext().getString(R.string.setting_user_id, UserManager.INSTANCE.getUid()));
    }
}

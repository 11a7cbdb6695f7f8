/*
 * Drives the profile tab from MineViewModel. setViewModel attaches each row's click to a view
 * model command and hands several row views to the model's view commands. It also registers eight
 * observable fields in slots 0 to 7 and requests a rebind. executeBindings then reads all eight to
 * fill the name, account, VIP, coin and avatar views, and a change to any registered field
 * schedules it again.
 */
package com.zalratec.vmnovel.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalratec.vmnovel.BR;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.UserInfoResp;
import com.zalratec.vmnovel.ui.activity.main.mine.MineItemView;
import com.zalratec.vmnovel.ui.activity.main.mine.MineViewModel;
import com.zalratec.vmnovel.utils.imgloader.ImgLoader;

/** Binding of R.layout.fg_mine to MineViewModel: the account, VIP and coin display and the entries' commands. */
public class MineFragmentBindingImpl extends MineFragmentBinding {
    private final TextView tvAccount;
    private final TextView tvPermanentVip;
    private final TextView tvVipTitle;
    private final TextView tvVipExpire;
    private final MineItemView audioHistoryItem;
    private final MineItemView inviteItem;
    private final MineItemView prefsItem;

    public MineFragmentBindingImpl(View root) {
        // The 8 matches the eight slots, 0 to 7, that setViewModel registers.
        super(null, root, 8, root.findViewById(R.id.rootView), root.findViewById(R.id.headerLayout),
                root.findViewById(R.id.avatarImage), root.findViewById(R.id.settingsIcon),
                root.findViewById(R.id.messageIcon), root.findViewById(R.id.profileLayout),
                root.findViewById(R.id.avatarView), root.findViewById(R.id.vipLayout),
                root.findViewById(R.id.scrollView), root.findViewById(R.id.nameText),
                root.findViewById(R.id.menuLayout), root.findViewById(R.id.dividerView),
                root.findViewById(R.id.orderItem), root.findViewById(R.id.walletItem),
                root.findViewById(R.id.coinItem), root.findViewById(R.id.historyItem),
                root.findViewById(R.id.downloadItem), root.findViewById(R.id.feedbackItem),
                root.findViewById(R.id.aboutItem));
        // Views the base class does not expose are looked up here and kept private.
        tvAccount = root.findViewById(R.id.tvAccount);
        tvPermanentVip = root.findViewById(R.id.tvPermanentVip);
        tvVipTitle = root.findViewById(R.id.tvVipTitle);
        tvVipExpire = root.findViewById(R.id.tvVipExpire);
        audioHistoryItem = root.findViewById(R.id.audioHistoryItem);
        inviteItem = root.findViewById(R.id.inviteItem);
        prefsItem = root.findViewById(R.id.prefsItem);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) return false;
        setViewModel((MineViewModel) value);
        return true;
    }

    @Override
    public void setViewModel(MineViewModel viewModel) {
        this.viewModel = viewModel;
        // The lambdas capture this local, so clicks keep going to the model set in this call.
        MineViewModel vm = viewModel;
        profileLayout.setOnClickListener(v -> vm.getCommandLogin().execute());
        settingsIcon.setOnClickListener(v -> vm.getCommandSet().execute());
        // The message icon and the feedback row run the same command, as do the settings icon and
        // the about row.
        messageIcon.setOnClickListener(v -> vm.getCommandFeedback().execute());
        vipLayout.setOnClickListener(v -> vm.getCommandVip().execute());
        walletItem.setOnClickListener(v -> vm.getCommandXWGame().execute());
        orderItem.setOnClickListener(v -> vm.getCommandOrder().execute());
        historyItem.setOnClickListener(v -> vm.getCommandHistory().execute());
        audioHistoryItem.setOnClickListener(v -> vm.getCommandAudioHistory().execute());
        downloadItem.setOnClickListener(v -> vm.getCommandBookCache().execute());
        inviteItem.setOnClickListener(v -> vm.getCommandInvite().execute());
        prefsItem.setOnClickListener(v -> vm.getCommandPrefs().execute());
        feedbackItem.setOnClickListener(v -> vm.getCommandFeedback().execute());
        aboutItem.setOnClickListener(v -> vm.getCommandSet().execute());
        // These commands are run once, with the row views as their argument, rather than on a
        // click.
        vm.getViewCoin().execute(coinItem);
        vm.getViewXWGame().execute(walletItem);
        vm.getViewOrder().execute(orderItem);
        vm.getViewVip().execute(vipLayout);
        vm.getViewCode().execute(inviteItem);
        vm.getViewCache().execute(downloadItem);
        // Each slot index must stay distinct, because registering another observable under a used
        // index drops the earlier one.
        updateRegistration(0, vm.getIslogined());
        updateRegistration(1, vm.getCoinVip());
        updateRegistration(2, vm.isVip());
        updateRegistration(3, vm.getUserId());
        updateRegistration(4, vm.getUserAccount());
        updateRegistration(5, vm.getVip_expire());
        updateRegistration(6, vm.getMineCoin());
        updateRegistration(7, vm.getUserInfo());
        // The rebind is scheduled rather than run at once, so the views fill on the next frame.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        MineViewModel vm = viewModel;
        nameText.setText(vm.getUserId().get());
        // Only a login flag of true shows the account; false or null shows the login hint.
        tvAccount.setText(Boolean.TRUE.equals(vm.getIslogined().get())
                ? vm.getUserAccount().get() : getRoot().getContext().getString(R.string.mine_login_hint));
        Integer coinVip = vm.getCoinVip().get();
        // The integer is used as the visibility value itself, so it must hold a View constant such
        // as View.VISIBLE; null hides the view.
        tvPermanentVip.setVisibility(coinVip == null ? View.GONE : coinVip);
        // A null VIP flag counts as not VIP.
        tvVipTitle.setText(Boolean.TRUE.equals(vm.isVip().get()) ? R.string.mine_vip_member : R.string.mine_vip_open);
        tvVipExpire.setText(vm.getVip_expire().get());
        coinItem.setDesc(vm.getMineCoin().get());
        UserInfoResp.UserInfo user = vm.getUserInfo().get();
        // Without user info or a picture path, the avatar keeps its current image.
        if (user != null && !TextUtils.isEmpty(user.getPic())) ImgLoader.INSTANCE.loadImg(avatarView, user.getPic());
    }
}

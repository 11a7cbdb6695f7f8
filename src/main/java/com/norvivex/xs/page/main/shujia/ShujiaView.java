/*
 * Shows a bookshelf page that switches between shelf books and reading history, with a popup menu
 * and a multi-select delete mode. onShow registers the view with EventBus and onHide unregisters
 * it, so the two refresh events reach it only while it is shown and are handled on the main
 * thread. Tab clicks restyle the two tabs and load the matching list into one ShelfAdapter, whose
 * mode field refreshData checks to reload the right list. Selection mode is driven by the adapter
 * through OnSelectListener. It opens a bottom popup owned by the host MainActivity, and
 * SelectHolder wires that popup's buttons back to the adapter.
 */
package com.norvivex.xs.page.main.shujia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.qubu.xs.R;
import com.norvivex.xs.data.ReadHistoryManager;
import com.norvivex.xs.data.ShelfManager;
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent;
import com.zalratec.vmnovel.data.entity.UpdateShuJiaEvent;
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout;
import com.norvivex.xs.page.main.MainActivity;
import com.norvivex.xs.page.main.view.ContentView;
import com.zalratec.vmnovel.ui.activity.search.SearchAt;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShujiaView extends ContentView implements View.OnClickListener, ShelfAdapter.OnSelectListener {
    /**
     * One adapter serves both tabs. Its mode field, not a separate flag here, records which list
     * is on screen.
     */
    ShelfAdapter adapter;
    RefreshLoadLayout refreshLayout;
    private TextView completeButton;
    private View completeLayout;
    private TextView historyTab;
    private TextView shelfTab;
    private View shelfIndicator;
    private View historyIndicator;
    private RecyclerView recyclerView;
    private ImageView searchButton;
    private ImageView typeButton;
    /**
     * Rebuilt on each showTypePopup call, so it holds only the most recent menu.
     */
    PopupWindow popupWindow;
    private TextView clearHistoryButton;


    public ShujiaView(Context context) {
        super(context);
        initView(context);
    }


    @Override
    public String getViewName() {
        return "书架";
    }


    /**
     * Runs on every show and on each UpdateShuJiaEvent. It reloads ShelfManager before calling
     * onReload.
     */
    final void reloadShelf() {
        ShelfManager.INSTANCE.reload();
        onReload();
    }

    /**
     * Builds a fresh menu on every tap of the type button. The mode row offers the mode not in
     * use: in list mode it shows the cover-mode text with the grid icon, otherwise the list-mode
     * text with the list icon.
     */
    private void showTypePopup() {

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_layout, null);
        LinearLayout llLocalbook = (LinearLayout) contentView.findViewById(R.id.ll_localbook);
        LinearLayout llShelfmode = (LinearLayout) contentView.findViewById(R.id.ll_shelfmode);
        ImageView imgShelfmode = (ImageView) contentView.findViewById(R.id.iv_shelfmode);
        TextView tvShelfmode = (TextView) contentView.findViewById(R.id.tv_shelfmode);
        LinearLayout llShelfmanage = (LinearLayout) contentView.findViewById(R.id.ll_shelfmanage);
        LinearLayout llShelffindbook = (LinearLayout) contentView.findViewById(R.id.ll_shelffindbook);
        if (PrefsManager.INSTANCE.isShelfListMode()) {
            tvShelfmode.setText("封面模式");
            imgShelfmode.setImageResource(R.drawable.mode_grid);
        } else {
            tvShelfmode.setText("列表模式");
            imgShelfmode.setImageResource(R.drawable.mode_list);

        }
        llLocalbook.setOnClickListener(new LocalBookClickListener(this));
        llShelfmanage.setOnClickListener(new ShelfManageClickListener(this));
        llShelffindbook.setOnClickListener(new FindBookClickListener(this));
        llShelfmode.setOnClickListener(new ShelfModeClickListener(this));
        // Focusable is true, so the popup takes key and touch input and can be dismissed by a
        // touch outside it. The transparent background drawable is set as well, and PopupWindow
        // needs a background for outside-touch dismissal on older Android versions.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        popupWindow.showAsDropDown(typeButton);
        // Sets the activity window's alpha to 0.4 while the menu is up. The dismiss listener is
        // set after showAsDropDown and is passed this view.
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) getContext()).getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));

    }


    /**
     * Loads history from ReadHistoryManager each time, so reopening the tab shows current records.
     * It mirrors showShelfTab: the active tab is 20sp, bold and dark, the other is 14sp, normal
     * and gray, and the indicators swap. Clear-history is shown only on this tab, while search and
     * type are hidden.
     */
    final void showHistoryTab() {
        adapter.setHistoryBooks(ReadHistoryManager.INSTANCE.getHistory());
        historyTab.setTextSize(20f);
        historyTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        historyTab.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.text_type, getContext().getTheme()));
        shelfIndicator.setBackgroundResource(android.R.color.transparent);
        historyIndicator.setBackgroundResource(R.color.colorPrimary);
        shelfTab.setTextSize(14f);
        shelfTab.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.text_type_gray, getContext().getTheme()));
        shelfTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        clearHistoryButton.setVisibility(VISIBLE);
        searchButton.setVisibility(GONE);
        typeButton.setVisibility(GONE);
    }

    /**
     * Exact mirror of showHistoryTab. Any change to tab styling must be made in both methods to
     * keep them in step.
     */
    private void showShelfTab() {
        adapter.setShelfBooks(ShelfManager.INSTANCE.getBooks());
        shelfTab.setTextSize(20f);
        shelfTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        shelfTab.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.text_type, getContext().getTheme()));
        historyIndicator.setBackgroundResource(android.R.color.transparent);
        shelfIndicator.setBackgroundResource(R.color.colorPrimary);
        historyTab.setTextSize(14f);
        historyTab.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.text_type_gray, getContext().getTheme()));
        historyTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        clearHistoryButton.setVisibility(GONE);
        searchButton.setVisibility(VISIBLE);
        typeButton.setVisibility(VISIBLE);
    }


    /**
     * onShow and onHide must alternate, because EventBus rejects registering a subscriber that is
     * already registered. refreshData is called directly with null, which works because it never
     * reads its event.
     */
    @Override
    public void onShow() {
        EventBus.getDefault().register(this);
        refreshData(null);
        reloadShelf();
    }


    @Override
    public void onHide() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every resume leaves selection mode, hiding the bottom popup and dropping selectHolder, even
     * if no selection was in progress.
     */
    @Override
    public void onResume() {
        setOperationMode(false);
    }

    @Override
    public void onClick(View view) {
        // Switching on R.id values compiles only where resource ids are constants, as in an app
        // module.
        switch (view.getId()) {
            case R.id.tv_op_complete:
                setOperationMode(false);
                adapter.finishSelect();
                break;
            // The ids tvbt_histroy and iv_serch are spelled as in the layout, and they must match
            // it exactly.
            case R.id.tvbt_histroy:
                showHistoryTab();
                break;
            case R.id.tvbt_shelf:
                showShelfTab();
                break;
            case R.id.iv_serch:
                SearchAt.start((Activity) getContext());
                break;
            case R.id.iv_title_shujia_type:
                showTypePopup();
                break;
            // Clearing asks for confirmation first. The positive button runs
            // ClearHistoryClickListener, and the null negative listener only closes the dialog.
            case R.id.tv_clear_history:
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("提示");
                alertDialogBuilder.setMessage("您确定要清空所有阅读记录吗？");
                alertDialogBuilder.setPositiveButton("确定", new ClearHistoryClickListener(this));
                alertDialogBuilder.setNegativeButton("取消", null);
                alertDialogBuilder.create().show();

                break;

        }
    }


    private void onReload() {
    }

    /**
     * Handles both direct calls and events. If the adapter is in MODE_HISTORY, showHistoryTab
     * reloads history and reapplies the tab styling. Any other mode reloads shelf books from
     * ShelfManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshCollectionListEvent event) {
        if (adapter.mode != ShelfAdapter.MODE_HISTORY) {
            adapter.setShelfBooks(ShelfManager.INSTANCE.getBooks());
        } else {
            showHistoryTab();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshShelfData(UpdateShuJiaEvent event) {
        reloadShelf();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void initStatusBar() {
        ImmersionBar mStatusBar = ImmersionBar.with((Activity) getContext());
        mStatusBar.reset();
        mStatusBar.navigationBarEnable(false);
        mStatusBar.statusBarColor(R.color.white);
        mStatusBar.statusBarDarkFont(true);
        mStatusBar.fitsSystemWindows(true);
        mStatusBar.init();
    }


    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_shujia, this, true);
        this.completeButton = (TextView) findViewById(R.id.tv_op_complete);
        this.completeLayout = findViewById(R.id.fl_op_complete);
        this.searchButton = (ImageView) findViewById(R.id.iv_serch);
        this.historyTab = (TextView) findViewById(R.id.tvbt_histroy);
        this.shelfTab = (TextView) findViewById(R.id.tvbt_shelf);
        this.historyIndicator = findViewById(R.id.view_histroy);
        this.shelfIndicator = findViewById(R.id.view_shelf);
        this.typeButton = (ImageView) findViewById(R.id.iv_title_shujia_type);
        this.clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);

        this.recyclerView = (RecyclerView) findViewById(R.id.rv_shujia);
        this.refreshLayout = (RefreshLoadLayout) findViewById(R.id.rll_sj);

        this.completeButton.setOnClickListener(this);

        this.historyTab.setOnClickListener(this);
        this.shelfTab.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.typeButton.setOnClickListener(this);
        this.clearHistoryButton.setOnClickListener(this);
        this.adapter = new ShelfAdapter(this.getContext(), this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnSelectListener(this);
        refreshLayout.setRefreshLoadListener(new ShelfRefreshListener(this));
    }


    /**
     * Non-null only while selection mode is on, which is how updateCount knows whether a popup
     * exists.
     */
    private SelectHolder selectHolder;

    @Override
    public void onSelectStart() {
        setOperationMode(true);
    }


    /**
     * The adapter may report counts when no popup is open, and the null check ignores those.
     */
    @Override
    public void updateCount(int count) {

        if (selectHolder != null) {
            selectHolder.updateCount(count);
        }
    }

    /**
     * The host must be a MainActivity, and 300 is passed unchanged to both show and hide. Turning
     * off also sets selectHolder to null, so later count updates are ignored until selection
     * starts again.
     */
    private void setOperationMode(boolean on) {
        if (on) {
            completeLayout.setVisibility(VISIBLE);
            View operationLayout = ((MainActivity) getContext()).showBottomPopup(R.layout.view_select_operation_pop_up, 300);
            selectHolder = new SelectHolder(operationLayout);
        } else {
            completeLayout.setVisibility(View.GONE);
            ((MainActivity) getContext()).hideBottomPopup(300);
            selectHolder = null;
        }
    }

    /**
     * Wraps the popup view that showBottomPopup returns. It reads and changes selection through
     * the outer adapter.
     */
    class SelectHolder implements View.OnClickListener {
        View rootView;
        TextView selectButton;
        TextView deleteButton;
        LinearLayout deleteLayout;

        SelectHolder(View v) {
            rootView = v;
            selectButton = (TextView) rootView.findViewById(R.id.tv_sel);
            deleteButton = (TextView) rootView.findViewById(R.id.tv_del);
            deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_set_del);


            selectButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
        }

        /**
         * Example: with 3 of 5 books selected, the delete label shows the count 3 and the select
         * button offers select-all. Once all 5 are selected, it offers cancel.
         */
        void updateCount(int count) {
            deleteButton.setText(String.format("删除(%d)", count));
            if (adapter.isAllSelected()) {
                selectButton.setText("取消");
            } else {
                selectButton.setText("全选");
            }
        }

        /**
         * Only tv_del and tv_sel act. A click on ll_set_del matches neither branch and does
         * nothing.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id != R.id.tv_del) {
                if (id == R.id.tv_sel) {
                    // After unselectAll the label is set to 0 directly. After selectAll it reads
                    // getSelectedCount from the adapter, so a list of 5 shows 5.
                    if (adapter.isAllSelected()) {
                        adapter.unselectAll();
                        deleteButton.setText(String.format("删除(%d)", 0));
                        selectButton.setText("全选");
                    } else {
                        adapter.selectAll();
                        deleteButton.setText(String.format("删除(%d)", adapter.getSelectedCount()));
                        selectButton.setText("取消");
                    }
                }
            } else {
                // Deletes first, then leaves selection mode, so selectHolder is nulled only after
                // the adapter has removed the books.
                adapter.deleteSelected();
                setOperationMode(false);
            }
        }
    }
}

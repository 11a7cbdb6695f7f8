/*
 * Shows a book's detail screen: it gets a DetailViewModel from the app factory, styles the status
 * bar, title and backgrounds by dark theme and FunUtils.tmp_detail, and then passes view-model
 * events on to the drawer, the catalog list and the refresh layout. The book id, the source and
 * the home-guide flag arrive as Intent extras written by startDetail and read in initViews and
 * initData. Chapter picks from the catalog dialog or from navigate open ReadAt with the same
 * source string. Comment events posted on RxBus are added to the view model, which holds the
 * subscription.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.Statistics
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.CommentEvent
import com.zalratec.vmnovel.data.network.AppViewModelFactory
import com.zalratec.vmnovel.databinding.DetailDrawerBinding
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.activity.read.dialog.CatalogDialog
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.SettingManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class DetailAt : BaseAt<DetailDrawerBinding, DetailViewModel>() {
    var adContainer: ViewGroup? = null
    /**
     * Opens the catalog as a dialog instead of the side drawer, and does nothing while the view
     * model holds no book. The catalog view gets the book's word_coin and id before loadCatalog
     * runs, and chapter taps are routed to onItemClick.
     */
    private fun showCatalogsDialog() {
        val book = viewModel.getBookField().get() ?: return
        CatalogDialog(this).also { d ->
            d.getCatalogView().setWordCoin(book.word_coin)
            d.getCatalogView().setBookId(book.book_id)
            d.getCatalogView().loadCatalog(book.book_id, 0, viewModel.getCatalogOption())
            d.getCatalogView().setOnChapterClick { dialog: Dialog, chapter: Int -> onItemClick(book, dialog, chapter) }

        }.showWithTitle(book.book_name)
    }

    /**
     * Saves the chosen chapter as read progress before ReadAt opens. A chapterId of 0 or below
     * leaves the stored progress untouched. The dialog is dismissed only after the reader has been
     * started.
     */
    private fun onItemClick(book: Books.Book, dialog: Dialog, chapterId: Int) {
        if (chapterId > 0) {
            SettingManager.getInstance().saveReadProgress(book.book_id, chapterId, 0, 0)
        }
        ReadAt.startRead(this, book, intent.getStringExtra(FROM_SOURCE_KEY) ?: "")
        dialog.dismiss()
    }

    /**
     * Switches to the main thread before calling addComment. The disposable is handed to
     * addSubscribe so the view model can dispose of the RxBus subscription.
     */
    private fun subscribeCommentEvent() {
        val disposable = RxBus.getDefault().toObservable(CommentEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewModel.addComment(it.comment)
            }
        viewModel.addSubscribe(disposable)

    }

    /**
     * Passes the application-scoped factory so DetailViewModel is built through
     * AppViewModelFactory and not by the default constructor path.
     */
    override fun initViewModel(): DetailViewModel? {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(application))[DetailViewModel::class.java]
    }

    /**
     * Dark theme wins unless tmp_detail is "6". In that case, or when it is "5", the bar is
     * transparent with light text. Otherwise the base class default applies. For example, dark
     * theme with tmp_detail "5" takes the first branch and gets the _2A313A bar.
     */
    override fun initStatusBar() {
        if ((FunUtils.isDarkTheme() && FunUtils.tmp_detail != "6")) {
            ImmersionBar.with(this).reset()
                .statusBarDarkFont(false)
                .statusBarColor(R.color._2A313A)
                .init()
        } else if (FunUtils.tmp_detail == "5" || FunUtils.tmp_detail == "6") {
            ImmersionBar.with(this).reset()
                .statusBarDarkFont(false)
                .statusBarColor(R.color.transparent)
                .init()
        } else {
            super.initStatusBar()
        }
    }

    /**
     * Follows the same branch order as initStatusBar. Dark theme without "6" recolors the panels,
     * "5" hides the title bar and divider, and "6" hides rlTitle and shows rlTitle2 only after
     * scrolling.
     */
    override fun initViews() {
        if (FunUtils.isDarkTheme() && FunUtils.tmp_detail != "6") {
            binding.inMainContainer.contentLayout.setBackgroundColor(getColorCompat(R.color._21272E))
            binding.inMainContainer.footerLayout.setBackgroundColor(getColorCompat(R.color._21272E))
            binding.inMainContainer.rlTitle.setBackgroundColor(getColorCompat(R.color._2A313A))
            binding.inChapterContainer.chapterHeader.setBackgroundColor(getColorCompat(R.color._2A313A))
            binding.inMainContainer.ivBack.setImageResource(R.drawable.ic_login_back)
            (binding.inMainContainer.rlTitle.getLayoutParams() as LinearLayout.LayoutParams).let {
                // Pushes the title down by the status bar height so it sits below the colored
                // status bar.
                it.topMargin = BarUtils.getStatusBarHeight()
            }
            (binding.inChapterContainer.llLayout.getLayoutParams() as LinearLayout.LayoutParams).let {
                it.topMargin = SizeUtils.dp2px(20f)
            }
        } else if (FunUtils.tmp_detail == "5") {
            binding.inMainContainer.rlTitle.setVisibility(View.GONE)
            binding.inMainContainer.divider.setVisibility(View.GONE)
        } else if (FunUtils.tmp_detail == "6") {
            if (FunUtils.isDarkTheme()) {
                binding.inMainContainer.contentLayout.setBackgroundColor(getColorCompat(R.color._21272E))
                binding.inMainContainer.footerLayout.setBackgroundColor(getColorCompat(R.color._21272E))
            }
            binding.inMainContainer.rlTitle.setVisibility(View.GONE)
            // The rlTitle2 background follows a color sent by the view model, and null values are
            // ignored.
            viewModel.getUiEvents().getTitleColorEvent().observe(this) {
                if (it != null) {
                    binding.inMainContainer.rlTitle2.setBackgroundColor(it)
                }
            }
            binding.inMainContainer.rvContent.addOnScrollListener(object: RecyclerView.OnScrollListener( ){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // An offset of 211 pixels or more shows rlTitle2. At 210 or less it is hidden
                    // again, so scrolling back to the top removes it.
                    binding.inMainContainer.rlTitle2.setVisibility(if(recyclerView.computeVerticalScrollOffset() > 210) View.VISIBLE else View.GONE)
                }
            } )
        }

        viewModel.setFromSource(intent.getStringExtra(FROM_SOURCE_KEY) ?: "")

        //平台抽屉无法滑动
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // Lets the view model later change the lock mode set above. The value is passed straight
        // to DrawerLayout.
        viewModel.getUiEvents().getDrawerLockEvent().observe(this) {
            binding.drawerLayout.setDrawerLockMode(it!!)
        }

        // On reverse it scrolls to the last index, for example 4 with five chapters, so the
        // reversed list starts in view. The normal order scrolls to 0.
        viewModel.getUiEvents().getCatalogReverseEvent().observe(this) {
            (binding.inChapterContainer.rvCatalog.layoutManager as LinearLayoutManager).setReverseLayout(it!!)
            (binding.inChapterContainer.rvCatalog.layoutManager as LinearLayoutManager).scrollToPosition(if (it) viewModel.getCatalogList().size - 1 else 0)
        }

        // Only the app id "aiquxs" uses the catalog dialog. Every other id opens the end drawer.
        viewModel.getUiEvents().getShowCatalogEvent().observe(this) {
            if (FunUtils.getAppID() == "aiquxs") {
                showCatalogsDialog()
            } else {
                binding.drawerLayout.openDrawer(GravityCompat.END)
            }
        }

        // startDetail sets this flag when a DetailAt is already in the activity stack.
        if (intent.getBooleanExtra(SHOW_HOME_GUIDE_KEY, false)) {
            binding.inMainContainer.titleHome.setVisibility(View.VISIBLE)
        }

        viewModel.getUiEvents().getLoadMoreEnableEvent().observe(this) {
            binding.inMainContainer.refreshLayout.setEnableLoadMore(it!!)
        }
        // Load-more requests go to the view model together with the RefreshLayout, so the view
        // model can finish the loading state itself.
        binding.inMainContainer.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                viewModel.onLoadMore(it)
            }
        })

        subscribeCommentEvent()
    }

    override fun initData() {
        super.initData()
        viewModel.loadDetail(intent.getIntExtra(BOOK_ID_KEY, 0))
    }

    override fun getPageName(): String {
        return Statistics.BOOK
    }

    /**
     * Back first closes an open catalog drawer and consumes the key. The default back handling
     * runs only while the drawer is closed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Makes sure the catalog drawer is closed whenever the screen comes back into view.
     */
    override fun onResume() {
        super.onResume()
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
        }
    }

    /**
     * Handles navigation requests from the view model. For ReadAt, an index equal to READ_RESUME
     * opens at the stored progress, and any other index opens at that chapter. For DetailAt, the
     * bundle's "bookId" and "form" values open another detail screen through startDetail.
     */
    override fun navigate(clz: Class<*>, bundle: Bundle) {
        if (clz == ReadAt::class.java) {
            val index = bundle.getInt("index")
            val mBook = bundle.getSerializable("book") as Books.Book
            if (index == DetailViewModel.READ_RESUME) {
                ReadAt.startRead(this, mBook,intent.getStringExtra(FROM_SOURCE_KEY) ?: "")
            } else {
                ReadAt.startReadAtChapter(this, mBook, index ,intent.getStringExtra(FROM_SOURCE_KEY))
            }
        } else if (clz == DetailAt::class.java) {
            val bookId = bundle.getInt("bookId")
            val fromSource = bundle.getString("form", "")
            startDetail(this, bookId, fromSource)
        }
    }

    companion object {
        private const val BOOK_ID_KEY = "BOOK_ID"

        private const val FROM_SOURCE_KEY = "FROM_SOURE"

        private const val SHOW_HOME_GUIDE_KEY = "show_home_guide"

        // book_id 书籍id
        // from_source 来源
        // is_player  是否音频版 1 true 0 false
        fun startDetail(activity: Context, book_id: Int, from_source: String = "",is_player:Int = 0) {
            // An is_player value of 1 opens PlayerDetailAt. Any other value, including the default
            // 0, opens this activity.
            val intent = if(is_player == 1){  Intent(activity, PlayerDetailAt::class.java) }else{  Intent(activity, DetailAt::class.java) }

            intent.putExtra(BOOK_ID_KEY, book_id)
            intent.putExtra(FROM_SOURCE_KEY, from_source)
            // Checked before the new activity starts, so it is true only when an earlier DetailAt
            // is still in the stack.
            intent.putExtra(SHOW_HOME_GUIDE_KEY, ActivityUtils.isActivityExistsInStack(DetailAt::class.java))
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(bundle: Bundle?): Int {
        return R.layout.at_detail
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun getTitleBarType(): Int {
        return 2
    }
}

/*
 * Shows the account at once from the stored user, then asks the server for fresh data. A good
 * answer is saved back to UserManager and shown over the first.
 */
package com.zalratec.vmnovel.ui.activity.userinfo

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.commonViews.finishOnBack
import com.zalratec.vmnovel.utils.CircleView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.UserManager
import kotlinx.android.synthetic.main.at_user_info.*

/** The logged-in user's account: avatar, name, id, account, coins and VIP; refreshed from the server. */
class UserInfoAt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_user_info)
        vw_title.finishOnBack(this)
        // The stored copy fills the screen while the request runs.
        show(UserManager.userInfo)
        BookApi.getInstance().userInfo.subscribe(object : ApiObserver<UserInfoResp>() {
            override fun getClassType() = UserInfoResp::class.java

            override fun onSuccess(resp: UserInfoResp) {
                val user = resp.result
                // Skips saving on a failing code or a missing user, and skips drawing if the
                // screen is already destroyed.
                if (FunUtils.isSuccess(resp.code) && user != null && !isDestroyed) {
                    UserManager.saveUserInfo(user)
                    show(user)
                }
            }
        })
    }

    private fun show(user: UserInfoResp.UserInfo) {
        // With no picture, the avatar keeps the layout's image.
        if (!user.pic.isNullOrEmpty()) ImgLoader.loadImg(ivAvatar, user.pic)
        tvNickname.text = user.nickname.orEmpty()
        tvUserId.text = getString(R.string.user_info_id, user.user_id)
        tvAccount.text = getString(R.string.user_info_account, user.account)
        tvCoin.text = getString(R.string.user_info_coin, user.coin)
        // Only is_vip 1 shows the expiry; a null expiry shows as empty in the VIP string.
        tvVip.text = if (user.is_vip == 1)
            getString(R.string.user_info_vip, user.vip_expire.orEmpty()) else getString(R.string.user_info_not_vip)
    }
}

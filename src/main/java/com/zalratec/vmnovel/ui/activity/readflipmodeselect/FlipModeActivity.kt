/*
 * Lists the flip modes from a string array as rows and marks the saved one. A tap saves that row's
 * index as the flip style and closes the screen; the title's back button closes without saving.
 */
package com.zalratec.vmnovel.ui.activity.readflipmodeselect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.manager.PrefsManager

/**
 * Picks how the reader turns pages; the choice is saved and the screen closes.
 */
class FlipModeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_option_list)
        findViewById<TitleView>(R.id.vw_title)!!.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() = finish()
        })
        findViewById<TextView>(R.id.tvOptionTitle)!!.setText(R.string.read_flip_mode)
        val options = findViewById<LinearLayout>(R.id.llOptions)!!
        // The saved style is the index into read_flip_modes, so reordering that array changes what
        // saved values mean.
        resources.getStringArray(R.array.read_flip_modes).forEachIndexed { style, name ->
            val row = layoutInflater.inflate(R.layout.it_option, options, false) as TextView
            row.text = name
            // The selected state marks the current mode.
            row.isSelected = PrefsManager.getFlipStyle() == style
            row.setOnClickListener {
                PrefsManager.setFlipStyle(style)
                finish()
            }
            options.addView(row)
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FlipModeActivity::class.java))
        }
    }
}

/*
 * Empty-state view that inflates vw_no_data into itself and shows a message in that layout's text
 * view. The message can come from the noDataContent XML attribute during construction, or from
 * setText later.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

class NoDataView : FrameLayout {
    fun setText(text:String){
        mNoDataTv.text = text
    }

    val mNoDataTv : TextView
    constructor(context: Context,attrs: AttributeSet?) : super(context,attrs) {
        LayoutInflater.from(context).inflate(R.layout.vw_no_data, this, true)
        mNoDataTv = findViewById(R.id.tv_no_data)

        if (attrs != null) {
            val typeA: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.NoDataView)
            // Without the attribute, the text set in the layout stays. If the attribute is present
            // but resolves to null, the text becomes empty.
            if (typeA != null && typeA.hasValue(R.styleable.NoDataView_noDataContent)) {
                val tip=typeA.getString(R.styleable.NoDataView_noDataContent) ?: ""
                setText(tip)
            }
            typeA?.recycle()

        }
    }

    /**
     * Instances created in code pass null attrs, so no styled attributes are read.
     */
    constructor(context: Context) : this(context,null) {
    }

}

/*
 * Binds YHTemplatePicBean items into a list layout, loading each picture with Glide through a
 * rounded-corner transform and marking selected items. Position 0 always shows a bundled mipmap
 * instead of its URL, and a click reports either that resource id or the item's URL through
 * OnItemClick. A click clears select on every bean in dataList, flips the clicked item and redraws
 * the whole list. setOnItemClick must be called before any click, since itemclick is lateinit.
 */
package com.talleto.camera.galaxy.adapter

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.bean.YHTemplatePicBean
import com.talleto.camera.galaxy.util.CornerTransform

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

class YHTemplatePictureAdapter(activity: Activity, val dataList: MutableList<YHTemplatePicBean>) : BaseQuickAdapter<YHTemplatePicBean, BaseViewHolder>(R.layout.yh_item_select_my_template_pic) {

    /**
     * Returns dp times density plus 0.5 as a Float, not rounded; 10 dp at density 3.0 gives 30.5,
     * which convert uses as the corner radius.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }

    lateinit var itemclick: OnItemClick
    fun setOnItemClick(listener: OnItemClick) {
        this.itemclick = listener
    }

    override fun convert(helper: BaseViewHolder, item: YHTemplatePicBean) {

        val transform: CornerTransform = CornerTransform(context, dip2px(context, 10))
        transform.setExceptCorner(false, false, false, false)
        // The first item shows a fixed local picture, the others load their URL
        if(helper.adapterPosition == 0){
            Glide.with(context)
                .load(R.mipmap.yh_icon_browse_template_edit_rope)
                .transform(transform)
                .into(helper.getView<ImageView>(R.id.mriv));

        }else{
            Glide.with(context)
                .load(item.url)
                .transform(transform)
                .into(helper.getView<ImageView>(R.id.mriv));
        }

        // Selection marker: selected / unselected background
        if(item.select){
            helper.getView<android.view.View>(R.id.iv_select).setBackgroundResource(R.drawable.tile_selected)
        }else{
            helper.getView<android.view.View>(R.id.iv_select).setBackgroundResource(R.color.tile_unselected)
        }

        // If item is one of the beans in dataList, it is cleared with the rest and then flipped,
        // so it always ends selected, even when it was selected before.
        helper.itemView.setOnClickListener {
            if(helper.adapterPosition == 0){
                itemclick.onClick(R.mipmap.yh_icon_browse_template_edit_rope)
            }else{
                itemclick.onClick(item.url)
            }

            // Only one item can be selected at a time
            var mSize = dataList.size
            for (i in 0 until mSize){
                dataList[i].select = false
            }
            item.select = !item.select
            notifyDataSetChanged()
        }

    }

    interface OnItemClick {
        fun onClick(item: String)
        /**
         * Position 0 reports a drawable resource id through this overload, while other positions
         * use the String one.
         */
        fun onClick(item: Int)
    }

}

/*
 * Binds a strip of face-fusion results to image tiles: a successful attempt shows its Base64
 * picture decoded to bytes, a failed one a fixed placeholder. One shared position decides which
 * tile gets the selected frame when a row is bound.
 */
package com.talleto.camera.galaxy.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.bean.YHFaceFusionBean
import com.talleto.camera.galaxy.util.Base64Util

/**
 * The strip of face-fusion attempts: a fused picture, or the no-face placeholder for a failed one;
 * the chosen attempt is framed.
 */
class YHFaceFusionAdapter : BaseQuickAdapter<YHFaceFusionBean, BaseViewHolder>(R.layout.yh_item_face_fusion) {

    /**
     * Starts at 0, so the first tile is framed before any choice is made.
     */
    private var choosePosition = 0

    /**
     * Only stores the index; rows already on screen keep their frame until they are rebound, so
     * the caller must refresh them.
     */
    fun setChooseEffect(position: Int) {
        choosePosition = position
    }

    fun getChooseEffectPosition(): Int = choosePosition

    override fun convert(holder: BaseViewHolder, item: YHFaceFusionBean) {
        val image = holder.getView<ImageView>(R.id.iv_face_fusion_item)
        if (item.isFusion) {
            Glide.with(context).load(Base64Util.decode(item.image)).into(image)
        } else {
            // Clearing cancels any load still pending for a recycled view, so an earlier fused
            // picture can't arrive over the placeholder.
            Glide.with(context).clear(image)
            image.setImageResource(R.mipmap.no_detection_face)
        }
        // Set on every bind, both ways, so a recycled row never keeps a frame from its previous
        // position.
        holder.itemView.setBackgroundResource(
            if (holder.adapterPosition == choosePosition) R.drawable.tile_selected else R.color.tile_unselected
        )
    }
}

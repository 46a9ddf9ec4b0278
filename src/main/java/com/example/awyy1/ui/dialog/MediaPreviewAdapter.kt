/*
 * Binds a list of picked media Uris into preview tiles and chooses every tile's look from one
 * shared contentType rather than per item. Video and image tiles load a center-cropped thumbnail
 * through Glide, while audio tiles show a fixed play drawable. Each tile's remove button reports
 * its bound position to onRemove. The owner changes the list and the type together through
 * updateData, which rebinds all rows.
 */
package com.example.awyy1.ui.dialog

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.awyy1.R

/**
 * 媒体预览适配器
 */
class MediaPreviewAdapter(
    private var mediaUris: List<Uri>,
    private var contentType: String,
    private val onRemove: (Int) -> Unit
) : RecyclerView.Adapter<MediaPreviewAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.ivPreview)
        val btnRemove: ImageView = view.findViewById(R.id.btnRemove)
        val typeIcon: ImageView = view.findViewById(R.id.ivTypeIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_media_preview, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val uri = mediaUris[position]
        
        when (contentType) {
            "audio" -> {
                holder.typeIcon.visibility = View.VISIBLE
                holder.typeIcon.setImageResource(R.drawable.ic_play_circle)
                // Audio gets no thumbnail, and the Uri itself is not loaded.
                holder.imageView.setImageResource(R.drawable.ic_play)
            }
            "video" -> {
                holder.typeIcon.visibility = View.VISIBLE
                holder.typeIcon.setImageResource(R.drawable.ic_play_circle)
                Glide.with(holder.imageView.context)
                    .load(uri)
                    .centerCrop()
                    .into(holder.imageView)
            }
            "image" -> {
                // Hidden here because a recycled holder may have been made visible by an earlier
                // audio or video bind.
                holder.typeIcon.visibility = View.GONE
                Glide.with(holder.imageView.context)
                    .load(uri)
                    .centerCrop()
                    .into(holder.imageView)
            }
        }

        holder.btnRemove.setOnClickListener {
            // The position is captured at bind time; updateData's full rebind refreshes these
            // indices after the owner replaces the list.
            onRemove(position)
        }
    }

    override fun getItemCount(): Int = mediaUris.size

    /**
     * Keeps the given list reference and redraws every row, since a type change can alter every
     * tile.
     */
    fun updateData(newUris: List<Uri>, newType: String) {
        mediaUris = newUris
        contentType = newType
        notifyDataSetChanged()
    }
}

/*
 * Hooks for holder moves, drag start and drag end, plus an item count.
 */
package com.cyvonia.home.adapter

import androidx.recyclerview.widget.RecyclerView

interface ItemMoveCallback {

    fun onItemMoved(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder)

    fun onDragStarted(source: RecyclerView.ViewHolder)

    fun onDragEnded(source: RecyclerView.ViewHolder?)

    fun getSize(): Int

}

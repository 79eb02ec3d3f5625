/*
 * Keeps the set of selected skeleton positions in LiveData, which addPosition grows and
 * clearPositions empties.
 */
package com.cyvonia.cardpack.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SharedSkeletonStateVM : ViewModel() {

    // 使用 LiveData 来存储骨架位置状态
    val selectedPositionsLiveData: MutableLiveData<Set<Int>> = MutableLiveData<Set<Int>>(emptySet())

    /**
     * Sets a new set object each time, even for a duplicate position, using value, so it must be
     * called on the main thread.
     */
    fun addPosition(position: Int) {
        val current = selectedPositionsLiveData.value ?: emptySet()
        val updated = current + position
        selectedPositionsLiveData.value = updated
    }

    fun clearPositions() {
        selectedPositionsLiveData.value = emptySet()
    }
}

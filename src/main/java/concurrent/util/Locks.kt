/*
 * Inline helpers run a block while holding a lock and unlock in finally, even if the block throws.
 * The write-lock helper first releases this thread's read holds, because ReentrantReadWriteLock
 * cannot upgrade a read lock to a write lock.
 */
package concurrent.util

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock

public inline fun <T> ReentrantReadWriteLock.withReadLock(action: () -> T): T {
    this.readLock().apply {
        lock()
        try {
            return action()
        } finally {
            unlock()
        }
    }
}

public inline fun <T> Lock.withLock(action: () -> T): T {
    lock()
    try {
        return action()
    } finally {
        unlock()
    }
}

public inline fun <T> ReentrantReadWriteLock.withWriteLock(action: () -> T): T {
    // Read locks held by this thread are released before taking the write lock and re-acquired afterwards
    val rlk = readLock()
    var readCount = 0
    // This runs only when no write lock is held. For example, two read holds are released and
    // counted as 2, then taken again after the block.
    if (writeHoldCount == 0) {repeat(readHoldCount) { readCount++; rlk.unlock() }}
    val wlk = writeLock()
    wlk.lock()
    try {
        return action()
    } finally {
        // The read holds are taken again before the write lock is released, which
        // ReentrantReadWriteLock allows as a downgrade.
        repeat(readCount) { rlk.lock() }
        wlk.unlock()
    }
}

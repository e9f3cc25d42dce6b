package app.viewmodel

/**
 * A CloseableRegistry holds a list of Closeables that will be closed after [clear] is
 * called.
 *
 * Once this registry is marked as closed, if clients add new Closeables, they'll be closed immediately.
 */
class CloseableRegistry {
    /**
     * Volatile, so the closed flag is read without taking the lock.
     */
    @Volatile
    private var closed = false
    private val lock = Any()

    private val closeables: MutableSet<AutoCloseable?>
    private val closeablesByKey: MutableMap<String?, AutoCloseable?>

    init {
        closeables = LinkedHashSet()
        closeablesByKey = LinkedHashMap()
    }

    /**
     * A null closeable is skipped.
     */
    private fun closeResource(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (exception: Exception) {
            // Any exception thrown by close() is rethrown as a RuntimeException.
            throw RuntimeException(exception)
        }
    }

    /**
     * Associate a new [AutoCloseable] with this CloseableRegistry if not already closed.
     *
     * If a Closeable with the same key is already registered, the old Closeable will
     * be closed.
     *
     * @param key a non-null String key
     * @param closeable a non-null Closeable instance.
     */
    fun addCloseable(key: String, closeable: AutoCloseable) {
        // The check is made outside the lock; after clear, a new closeable is closed at once and
        // never stored.
        if (closed) {
            closeResource(closeable)
            return
        }
        var oldCloseable: AutoCloseable?
        synchronized(lock) {
            // put returns the entry it replaced, which is closed after the lock is released.
            oldCloseable = closeablesByKey.put(key, closeable)
        }

        // A closeable previously registered under the same key is closed
        closeResource(oldCloseable)
    }

    /**
     * Closes all known AutoClosables, and it is safe to call this method multiple times.
     * If a [AutoCloseable] is added after clear is called, it will be immediately closed.
     */
    fun clear() {
        if (closed) {
            return
        }
        // The flag is set before locking, so concurrent adds from then on close their argument
        // instead of registering it.
        closed = true
        synchronized(lock) {
            for (keyedCloseable in closeablesByKey.values) {
                closeResource(keyedCloseable)
            }
            for (closeable in closeables) {
                closeResource(closeable)
            }
            closeables.clear()
        }
    }

    /**
     * Returns a previously added [AutoCloseable], or `null` if not able to find
     * a matching AutoCloseable with that key.
     *
     * @param key a non-null String key
     * @param <T> type of the previously added AutoCloseable.
     */
    fun <T : AutoCloseable?> getCloseable(key: String): T? {
        synchronized(lock) {
            // The cast is unchecked; the wrong T fails only where the caller uses the result.
            return closeablesByKey[key] as T?
        }
    }
}

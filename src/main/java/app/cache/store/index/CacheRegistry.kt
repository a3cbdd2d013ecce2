/*
 * Keeps two public concurrent maps, of cache entries and of slots, each keyed by string.
 */
package app.cache.store.index

import app.cache.store.model.CacheEntry
import app.cache.store.model.CacheSlot
import java.util.concurrent.ConcurrentHashMap

class CacheRegistry {
    val entries = ConcurrentHashMap<String, CacheEntry>()
    val slots = ConcurrentHashMap<String, CacheSlot>()
}

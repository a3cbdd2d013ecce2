/*
 * Declares two empty classes with no members.
 */
package app.cache.store.model

class CacheEntry

class CacheSlot

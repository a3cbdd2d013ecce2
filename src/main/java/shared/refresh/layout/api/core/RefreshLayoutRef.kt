/*
 * Marker type for the layout passed to refresh listeners; it declares nothing.
 */
package shared.refresh.layout.api.core

interface RefreshLayoutRef

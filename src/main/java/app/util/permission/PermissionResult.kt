/*
 * Holds comma-joined permission names and whether all of them were granted.
 */
package app.util.permission

class PermissionResult(val name: String, val granted: Boolean)

/*
 * Version data for an update prompt, and every field may be null.
 */
package com.app.data.bean

data class VersionInfo(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: String?)

/*
 * Gson shapes for the games endpoint: a message plus a list of content and answer pairs.
 */
package com.qacsdr.vsrewffs.iyuesks

data class BrainsBean(val content: String?, val answer: String?)

data class BrainsResult(val list: MutableList<BrainsBean>?)

data class BrainsResponse(val msg: String?, val result: BrainsResult)

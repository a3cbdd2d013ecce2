// Stand-in for the key service SDK's callback (com.ny.key): receives the issued app key, or null.
package com.ny.key

interface AccountCallBack {
    fun jishuInfro(key: String?)
}
